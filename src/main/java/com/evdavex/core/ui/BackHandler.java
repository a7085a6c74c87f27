package com.evdavex.core.ui;

/**
 * A view that can take the back key: true when it used it.
 */
public interface BackHandler {

    boolean onBackPressed();
}
