/*
 * Acts as the screen's single full-size content holder. It rejects a second child and stretches
 * the one child to fill it. When that child is a container with no flex width set, it gives it a
 * 100% width.
 */
package com.dorrobex.ui.body;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.layout.flex.FlexStyleable;
import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.container.ContainerLayout;

public class BodyView extends ContainerLayout {

    public BodyView(AppContext appContext) {
        super(appContext);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A second add throws, so to replace the child, remove the current one first.
        if (getChildCount() != 0) {
            throw new IllegalStateException("Body view only one child allowed.");
        }

        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;

        try {
            // If reading or setting the flex style throws, the exception is swallowed and the
            // child is still added with its match-parent params.
            FlexStyleable flexStyle = getFlexStyle(child);
            if (child instanceof ViewGroup && !flexStyle.hasWidth()) {
                flexStyle.setWidth("100%");
            }
        } catch (Exception ignored) {
        }

        super.addView(child, index, params);
    }

    @Override
    public String toString() {
        return "[body]";
    }

}
