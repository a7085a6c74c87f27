/*
 * Holds a box (position, size and margins) parsed from module arguments as CSS pixel strings, and
 * turns it into RelativeLayout or FrameLayout parameters. merge lets a newer layout override only
 * the attributes its arguments actually contain. A layout built from existing RelativeLayout
 * params hands those params back unchanged.
 */
package com.uzmap.pkg.uzcore;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.bar.BaseBarLayout.BarLayoutParams;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;
import com.uzmap.pkg.widget2.LayoutUtils;

public class WidgetLayout {

	public boolean fixedSize;

	public int marginLeft;
	public int left;
	public int top;
	public int marginTop;
	public int width;
	public int height;
	public int marginBottom;
	public int marginRight;

	private RelativeLayout.LayoutParams relativeParams;
	/**
	 * Null for the no-argument and params constructors; then hasAttribute is false for every key.
	 */
	private com.uzmap.pkg.uzcore.uzmodule.ModuleArgument attributes;

	public WidgetLayout() {
		fixedSize = false;
		// With no attributes, width and height become -1 and every position and margin stays 0.
		parseAttributes();
	}

	public WidgetLayout(ModuleArgument attrs) {
		fixedSize = false;
		this.attributes = attrs;
		parseAttributes();
	}

	public WidgetLayout(RelativeLayout.LayoutParams params) {
		// Fields keep their defaults (width and height 0); toRelativeParams returns these params
		// as they are, while toFrameParams still uses the zero fields.
		this.relativeParams = params;
	}

	public void setFixedSize(boolean fixedSize) {
		this.fixedSize = fixedSize;
	}

	private WidgetLayout parseAttributes() {
		if (!hasAttributes()) {
			width = -1;
			height = -1;
			return this;
		}
		left = parsePixel(attributes.optString("x", "0"));
		top = parsePixel(attributes.optString("y", "0"));
		width = parsePixel(attributes.optString("w", "auto"));
		height = parsePixel(attributes.optString("h", "auto"));
		marginTop = parsePixel(attributes.optString("marginTop", "0"));
		marginLeft = parsePixel(attributes.optString("marginLeft", "0"));
		marginRight = parsePixel(attributes.optString("marginRight", "0"));
		marginBottom = parsePixel(attributes.optString("marginBottom", "0"));
		return this;
	}

	public boolean hasAttribute(String key) {
		// A key counts as set only when attributes exist, the key is non-empty and isNull does not
		// report it; default values filled in by optString do not count.
		return attributes != null && !StringUtils.isEmpty(key)
				&& !attributes.isNull(key);
	}

	public boolean hasAttributes() {
		return attributes != null;
	}

	public WidgetLayout merge(WidgetLayout newChildLayout) {
		// A field is copied only when the newer layout's arguments contain its key. For example,
		// old left 10 merged with a layout that only has w="50" takes the new width and keeps left
		// 10.
		if (newChildLayout == null) {
			return this;
		}
		if (newChildLayout.hasAttribute("x")) {
			left = newChildLayout.left;
		}
		if (newChildLayout.hasAttribute("y")) {
			top = newChildLayout.top;
		}
		if (newChildLayout.hasAttribute("w")) {
			width = newChildLayout.width;
		}
		if (newChildLayout.hasAttribute("h")) {
			height = newChildLayout.height;
		}
		if (newChildLayout.hasAttribute("marginLeft")) {
			marginLeft = newChildLayout.marginLeft;
		}
		if (newChildLayout.hasAttribute("marginTop")) {
			marginTop = newChildLayout.marginTop;
		}
		if (newChildLayout.hasAttribute("marginRight")) {
			marginRight = newChildLayout.marginRight;
		}
		if (newChildLayout.hasAttribute("marginBottom")) {
			marginBottom = newChildLayout.marginBottom;
		}
		return this;
	}

	public boolean isOutside(int width, int height) {
		// Outside when the area is zero or a top/left margin exceeds the given size. For example,
		// width 100 and height 0 give true; width 100, height 50, marginTop 20 and marginLeft 30
		// inside 360x640 give false.
		if ((this.width * this.height != 0) && marginTop <= height
				&& marginLeft <= width) {
			return false;
		}
		return true;
	}

	public RelativeLayout.LayoutParams toRelativeParams(int maxWidth, int maxHeight) {
		if (relativeParams != null) {
			return relativeParams;
		}
		BarLayoutParams params = LayoutUtils.createRelativeParams(width, height);
		params.setExpanded(fixedSize);

		int right = left + width;
		// An overrun gives a negative right margin equal to the overrun and ignores marginRight,
		// e.g. left 300, width 100, maxWidth 360 give rightMargin -40.
		if (right > maxWidth) {
			params.rightMargin = maxWidth - right;
		} else {
			params.rightMargin = 0;
			params.rightMargin += this.marginRight;
		}

		int bottom = top + height;
		if (bottom > maxHeight) {
			params.bottomMargin = maxHeight - bottom;
		} else if (bottom == 0) {
			// This changes the stored top field, so later calls and toFrameParams see the
			// increased value.
			top++;
			params.bottomMargin = 0;
		} else {
			params.bottomMargin = 0;
			params.bottomMargin += this.marginBottom;
		}

		params.leftMargin = left;
		params.leftMargin += this.marginLeft;
		params.topMargin = top;
		params.topMargin += this.marginTop;

		// 仅仅指定bottom而未指定top的情况
		if (!hasAttribute("marginTop") && hasAttribute("marginBottom")) {
			// -1 is RelativeLayout.TRUE, which turns the rule on.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		}

		// 仅仅指定right而未指定left的情况
		if (!hasAttribute("marginLeft") && hasAttribute("marginRight")) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		}
		return params;
	}

	public FrameLayout.LayoutParams toFrameParams() {
		FrameLayout.LayoutParams params = LayoutUtils.createFrameParams(width,
				height);

		// Position and margin add up, e.g. x 10 with marginLeft 5 gives leftMargin 15.
		int leftMargin = left + this.marginLeft;
		int topMargin = top + this.marginTop;

		// 仅仅指定right而未指定left的情况
		if (hasAttribute("marginRight") && !hasAttribute("marginLeft")) {
			// RIGHT is assigned first and BOTTOM is OR-ed in afterwards, so setting both margins
			// alone gives bottom-right.
			params.gravity = Gravity.RIGHT;
		}

		// 仅仅指定bottom而未指定top的情况
		if (hasAttribute("marginBottom") && !hasAttribute("marginTop")) {
			params.gravity |= Gravity.BOTTOM;
		}

		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.rightMargin = this.marginRight;
		params.bottomMargin = this.marginBottom;
		return params;
	}

	private int parsePixel(String value) {
		return UZCoreUtil.parseCssPixel(value);
	}

}
