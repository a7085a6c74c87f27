package com.dorrobex.ui.scroll;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.referer.AppContext;
import com.dorrobex.third.yoga.YogaFlexDirection;
import com.dorrobex.third.yoga.YogaWrap;
import com.dorrobex.ui.container.ContainerLayout;

/**
 * Content layout of ScrollContainer.
 */
class ScrollContent extends ContainerLayout {

	public ScrollContent(AppContext context) {
		super(context);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// An index past the end appends instead of failing.
		if (index >= getChildCount()) {
			index = getChildCount();
		}
		super.addView(child, index, params);
		// Children keep their size instead of shrinking to fit the viewport.
		getLayoutNode(child).setFlexShrink(0.0F);
	}

	/**
	 * The content's direction at start: 2 lays the children out in a column.
	 */
	public void setOrientation(int orientation) {
		setHeaderType(orientation);
	}

	/**
	 * The content's direction for the delegate's axis: 2 (vertical) a column, 0 (horizontal) a row.
	 */
	public void setHeaderType(int type) {
		getYogaNode().setFlexDirection(type == 0 ? YogaFlexDirection.ROW : YogaFlexDirection.COLUMN);
		requestLayout();
	}

	/**
	 * 0: the row of a horizontal delegate does not wrap.
	 */
	public void setFooterType(int type) {
		getYogaNode().setWrap(type == 0 ? YogaWrap.NO_WRAP : YogaWrap.WRAP);
	}

}
