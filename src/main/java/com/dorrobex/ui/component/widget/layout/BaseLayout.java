package com.dorrobex.ui.component.widget.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.layout.FlexLayout;
import com.dorrobex.layout.flex.FlexStyleable;
import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.view.component.flex.ViewFlexHelper;

/**
 * The flex container of a page's views. Its children carry BaseLayout.LayoutParams, which also
 * keep the child's index for z-index ordering.
 */
public class BaseLayout extends FlexLayout {

    private AppContext appContext;

    public BaseLayout(AppContext context) {
        super(context.getContext());
        this.appContext = context;
    }

    public BaseLayout(Context context) {
        super(context);
    }

    /** The page this container belongs to; null when built from a bare Context. */
    public final AppContext getAppContext() {
        return appContext;
    }

    public static FlexStyleable getFlexStyle(View child) {
        return ViewFlexHelper.getStyleable(child);
    }

    /** A child's content changed size: lays the tree out again. */
    public void requestChildLayout(View child) {
        FlexStyleable style = getFlexStyle(child);
        style.markDirty(true);
        requestLayout();
    }

    /** A text child's text changed: lays the tree out again. */
    public void onTextChanged(TextView child) {
        requestChildLayout(child);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends FlexLayout.FlexLayoutParams {

        /** The child's position when its container last sorted its children. */
        public int index;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
