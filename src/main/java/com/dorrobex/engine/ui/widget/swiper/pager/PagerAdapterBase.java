package com.dorrobex.engine.ui.widget.swiper.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are views: bindView gives the view of a position (view is null when
 * the page is new), and the adapter adds it to and removes it from the pager.
 */
public abstract class PagerAdapterBase extends PagerAdapter {

    public abstract int getRealCount();

    public abstract View bindView(ViewGroup container, View view, int position);

    @Override
    public int getCount() {
        return getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = bindView(container, null, position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
