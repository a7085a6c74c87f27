/*
 * A BaseLayout that draws its children in z-index order and turns on a layer when a child asks for
 * one. addView gives each child an id and aligns its enabled state. It then switches on
 * ChildOrderer or LayerTypeHelper based on the child's flex style. onMeasure re-sorts and
 * getChildDrawingOrder reads the sorted result, so drawing order reflects the last measure.
 */
package com.dorrobex.ui.container;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ui.style.layout.LayoutHelper;
import com.dorrobex.ui.component.widget.layout.BaseLayout;
import com.dorrobex.layout.flex.FlexStyleable;
import com.dorrobex.referer.AppContext;

public class ContainerLayout extends BaseLayout {
    private LayerTypeHelper layerHelper;
    private ChildOrderer orderer;

    public ContainerLayout(AppContext context) {
        super(context);
        initialize();
    }

    public ContainerLayout(Context context) {
        super(context);
        initialize();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams layoutParams) {
        if (child.getId() == View.NO_ID) {
            child.setId(View.generateViewId());
        }
        super.addView(child, index, layoutParams);

        // Only enabled children are touched, so a child added disabled stays disabled inside an
        // enabled container.
        if (child.isEnabled()) {
            child.setEnabled(this.isEnabled());
        }

        FlexStyleable sp = getFlexStyle(child);
        // Once any child has a non-zero z-index, ordering stays on; nothing here turns it off
        // again.
        if (sp.getZIndex() != 0) {
            orderer.setOrderingEnabled(true);
        }

        if (sp.isLayerNeeded()) {
            layerHelper.applyLayer();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sorting after measuring means children added since the last pass are ordered before the
        // next draw.
        orderer.sortChildren();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return orderer.getChildIndex(childCount, drawingPosition);
    }

    @Override
    public void requestLayout() {
        // The dirty mark is set on every request, before the framework schedules the layout pass.
        LayoutHelper.markDirty((View) this);
        super.requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public String toString() {
        return "[container]";
    }

    private void initialize() {
        setClipChildren(false);
        setFocusableInTouchMode(false);
        // Without this flag Android never calls getChildDrawingOrder, so z-index ordering would
        // have no effect.
        setChildrenDrawingOrderEnabled(true);

        // Both helpers are created right after the super constructor, and addView depends on them
        // being non-null.
        this.orderer = new ChildOrderer(this);
        this.layerHelper = new LayerTypeHelper(this);
    }

}
