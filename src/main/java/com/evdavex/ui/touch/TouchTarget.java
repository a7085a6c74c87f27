package com.evdavex.ui.touch;

/**
 * Marks a view that takes touches for the page as a whole (the scroll view).
 */
public interface TouchTarget {
}
