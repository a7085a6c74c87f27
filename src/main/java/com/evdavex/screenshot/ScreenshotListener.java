package com.evdavex.screenshot;

/**
 * Hears of a screenshot the user took: the url of its image.
 */
public interface ScreenshotListener {

    void onScreenshot(String path);
}
