package com.dorrobex.ui.scroll;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.referer.AppContext;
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

}
