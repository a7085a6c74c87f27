package com.dorrobex.ui.view.component.flex;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.layout.FlexLayout;
import com.dorrobex.layout.flex.FlexStyleable;

/**
 * Finds where a view's flex style lives: a container holds its own, any other view its
 * FlexLayoutParams, which are given to it here when it has none yet.
 */
public class ViewFlexHelper {

    public static FlexStyleable getStyleable(View view) {
        if (view instanceof FlexStyleable) {
            return (FlexStyleable) view;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof FlexLayout.FlexLayoutParams)) {
            lp = lp == null
                    ? new FlexLayout.FlexLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new FlexLayout.FlexLayoutParams(lp);
            view.setLayoutParams(lp);
        }
        return (FlexStyleable) lp;
    }
}
