package com.uzmap.pkg.uzcore;

/**
 * Closes a window as its back button would.
 */
final class WindowCloser {

    private WindowCloser() {
    }

    static void close(PageView window) {
        window.container.navigateTo(window, null);
    }
}
