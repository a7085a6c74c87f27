/*
 * Attribute handler for textarea views that adds auto height and a textAlign mapping on top of the
 * general input handling. configure runs the base configuration first. It then applies auto height
 * once if either spelling of the key is present.
 */
package com.dorrobex.ui.textarea;

import android.view.Gravity;
import android.view.View;

import com.dorrobex.input.edit.InputViewHandler;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewHelper;
import com.dorrobex.ui.component.widget.layout.BaseLayout.LayoutParams;

public class TextAreaAttrs<T> extends InputViewHandler<TextAreaView> {
    public TextAreaAttrs(AppContext context) {
        super(context);
    }

    @Override
    public void configure(TextAreaView view, JsonMap attrs) {
        super.configure(view, attrs);
        for (String key : attrs.keys()) {
            switch (key) {
                case "autoHeight":
                case "auto-height":
                    // Returns after the first matching key, so auto height is applied at most once
                    // even when both spellings are given.
                    applyAutoHeight(view, attrs);
                    return;
            }
        }
    }

    @Override
    protected void applyTextAlign(TextAreaView view, JsonMap attrs) {
        String result = attrs.getString("textAlign");
        // Only left, center and right change gravity; other values leave it alone. Each call
        // replaces the whole gravity, dropping the TOP flag set in the view's init.
        switch (result) {
            case "left":
                view.setGravity(Gravity.LEFT);
                return;
            case "center":
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                return;
            case "right":
                view.setGravity(Gravity.RIGHT);
                return;
        }
    }

    protected void applyAutoHeight(TextAreaView view, JsonMap attrs) {
        Boolean autoHeight = null;
        // The hyphenated key takes precedence over autoHeight when both exist.
        if (attrs.hasKey("auto-height"))
            autoHeight = attrs.getBoolean("auto-height");
        else
            autoHeight = attrs.getBoolean("autoHeight");
        // A null value or false changes nothing, so turning auto height off does not restore a
        // fixed height.
        if (autoHeight == null) {
            return;
        }
        if (autoHeight) {
            // The cast requires the view's layout params to be BaseLayout.LayoutParams.
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Height switches to WRAP_CONTENT, the view holder records "auto", and the view's own
            // autoHeight flag is set.
            lp.height = LayoutParams.WRAP_CONTENT;
            ViewHelper.getViewHolder((View) view).setHeightString("auto");
            view.setFocusableState(true);
        }
    }
}
