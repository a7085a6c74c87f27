/*
 * Multi-line text input view. init turns off single-line mode, aligns text to the top-left,
 * enables multi-line text input and wraps text instead of scrolling it horizontally. Layout
 * requests are also forwarded to the parent container, and an autoHeight flag is kept for
 * measurement.
 */
package com.dorrobex.ui.textarea;

import android.text.InputType;
import android.view.Gravity;

import com.dorrobex.input.edit.InputField;
import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.container.ContainerLayout;

public class TextAreaView extends InputField {
    /**
     * Set through setFocusableState by the textarea attribute handler when auto height is turned
     * on.
     */
    private boolean autoHeight;

    public TextAreaView(AppContext context) {
        super(context);
    }

    public void setFocusableState(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    @Override
    public void requestLayout() {
        // The parent must be a ContainerLayout; it is told about this child before the normal
        // layout request runs.
        if (getParent() != null) {
            ((ContainerLayout) getParent()).requestChildLayout(this);
        }
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!autoHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void init(AppContext context) {
        super.init(context);
        setSingleLine(false);
        setGravity(Gravity.LEFT | Gravity.TOP);
        setConfirmType(0);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        setHorizontallyScrolling(false);
    }

    @Override
    public String toString() {
        return "[textarea]";
    }
}
