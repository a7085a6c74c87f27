package com.dorrobex.engine.ui.widget.swiper.pager;

/**
 * What auto play drives: the page count and a turn to the next page.
 */
public interface PagerContainer {
    int getCount();

    void nextPage();
}
