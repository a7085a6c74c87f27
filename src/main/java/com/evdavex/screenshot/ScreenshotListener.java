package com.evdavex.screenshot;

/**
 * Told the file path of each new screenshot the user takes.
 */
public interface ScreenshotListener {
    void onScreenshot(String path);
}
