/*
 * A single-line, centered Button with the small text style and no forced capitals. It tells the
 * view-attach hook when it joins a window, and it routes layout requests through its container
 * parent.
 */
package com.dorrobex.core.ui.widget.button;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;

import com.dorrobex.a.style.TextViewStyler;
import com.dorrobex.core.ui.lifecycle.ViewAttacher;
import com.dorrobex.event.SliderValue;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.ui.lookup.Checkable;
import com.dorrobex.ui.lookup.Resettable;

public class ButtonView extends Button implements Checkable, Resettable {
    public ButtonView(Context context) {
        super(context, null, 0);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewAttacher.onViewAttached(this);
    }

    @Override
    public void requestLayout() {
        // Lets the parent ContainerLayout relayout this child before the normal request. The cast
        // requires the parent to be a ContainerLayout; any other parent throws ClassCastException.
        if(getParent() != null) {
            ((ContainerLayout)getParent()).requestChildLayout(this);
        }
        super.requestLayout();
    }

    private void initView(Context context) {
        TextViewStyler.setSmallStyle(this);
        setMaxLines(1);
        setGravity(Gravity.CENTER);
        setAllCaps(false);
    }

    @Override
    public SliderValue getBinder() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public int getState() {
        return 9;
    }

    @Override
    public String toString() {
        return "[button]";
    }
}
