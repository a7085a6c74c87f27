package com.dorrobex.listview;

import android.view.View;

import com.dorrobex.support.view.recycler.RecyclingView;

/**
 * The list's item animation: a cell shown for the first time fades in.
 */
final class ScrollToTopAction extends RecyclingView.ItemAnimator {

    static ScrollToTopAction create() {
        return new ScrollToTopAction();
    }

    @Override
    public void animateAdd(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(150).start();
    }
}
