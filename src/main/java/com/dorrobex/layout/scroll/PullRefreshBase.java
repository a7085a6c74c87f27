package com.dorrobex.layout.scroll;

import com.dorrobex.engine.ui.view.scrollbase.ScrollChildView;
import com.dorrobex.referer.AppContext;

/**
 * A scroll view's refresher (a scroll child of type 0): hidden until a refresh starts, shown
 * refreshing while it runs, reset and hidden when it ends. A pull moves it by its offset, in the
 * release state (1) once pulled past its own height.
 */
public class PullRefreshBase extends ScrollChildView implements ScrollController {
    private int state;
    private int offset;
    private IntCallback callback;

    public PullRefreshBase(AppContext context) {
        super(context, 0);
        setVisibility(GONE);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        if (callback != null) {
            callback.onValue(offset);
        }
    }

    public void showPull() {
        setVisibility(VISIBLE);
    }

    public void showRefreshing() {
        setVisibility(VISIBLE);
    }

    public void reset() {
        state = 0;
        offset = 0;
        setVisibility(GONE);
    }

    @Override
    public void setCallback(IntCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getOffsetY() {
        return offset;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public void onStart() {
        showRefreshing();
    }

    @Override
    public void onEnd() {
        reset();
    }

    @Override
    public void onCancel() {
        reset();
    }

    @Override
    public void onScrollY(int dy) {
        if (offset == 0) {
            showPull();
        }
        setOffset(offset + dy);
        setState(offset >= ITEM_HEIGHT ? 1 : 0);
    }

    @Override
    public void onScrollX(int dx) {
    }
}
