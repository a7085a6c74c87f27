/*
 * A horizontal bar base view that sends child clicks to one of two listeners. A click on a view
 * whose id is actionViewId, when ClickFilter.isDoubleClick accepts it, goes through dispatchAction
 * to the SelectionListener. Other clicks go to the ClickListener, if one is set, with the view's
 * id and tag. Subclasses fill in applyStyle and setProperty, while the auto-dismiss flag, the
 * height and the dp conversions live here.
 */
package com.uzmap.pkg.uzcore.bar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

public class ActionLinearLayout extends LinearLayout implements
        ActionView {

    /**
     * These are assigned once when the class loads, so all instances share the same two ids.
     */
    public static final int firstViewId = IdGenerator.nextId();
    public static final int actionViewId = IdGenerator.nextId();

    private int viewId;

    private ClickListener clickListener;
    private SelectionListener selectionListener;
    private boolean autoDismiss;

    {
        // This runs after the LinearLayout constructor and before the constructor body. getId
        // returns this value, so a later setId does not change what getId reports.
        viewId = ViewUtil.generateViewId(this);
    }

    public ActionLinearLayout(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == actionViewId) {
            if (ClickFilter.isDoubleClick(v)) {
                // This returns even when no SelectionListener is set, so such a double click never
                // reaches the ClickListener.
                dispatchAction(v);
                return;
            }
        }
        if (clickListener != null) {
            clickListener.onAction(id, v.getTag());
        }
    }

    public boolean dispatchAction(View v) {
        if (selectionListener != null) {
            selectionListener.onSelect(v.getId(), v);
            return true;
        }
        return false;
    }

    @Override
    public final void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void applyStyle(ModuleArgument config) {
        //overridden by subclasses
    }

    public void setProperty(String key, String value) {
        //overridden by subclasses
    }

    public final void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public final boolean isAutoDismiss() {
        return autoDismiss;
    }

    @Override
    public void applyAutoDismiss(boolean dismiss, boolean animated) {
        setAutoDismiss(dismiss);
    }

    @Override
    public int getPreferredHeight() {
        return getDefaultHeight();
    }

    public int getDefaultHeight() {
        // The default height is 45 dp, converted to pixels through ScreenInfo.
        return ActionLinearLayout.toScreenPixels(45);
    }

    @Override
    public int getId() {
        return viewId;
    }

    public static final int toScreenPixels(int dp) {
        return ScreenInfo.toScreenPixels(dp);
    }

    public static final int toDesignPixels(int pixels) {
        return ScreenInfo.toDesignPixels(pixels);
    }
}
