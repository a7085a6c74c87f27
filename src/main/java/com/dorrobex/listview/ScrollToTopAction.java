package com.dorrobex.listview;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The list's item animation: the support library's default one (a cell added fades in).
 */
final class ScrollToTopAction extends DefaultItemAnimator {

    static ScrollToTopAction create() {
        return new ScrollToTopAction();
    }
}
