/*
 * The "text" component. createView builds a plain LineAwareTextView and ignores the passed
 * properties. getConverter casts the given object to LineAwareTextView and returns the single
 * TextStyler made in the constructor, which all its views share.
 */
package com.dorrobex.core.view.component.text;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.ui.component.ViewBridgeComponent;

/**
 * 文本组件, 创建 {@link LineAwareTextView}.
 */
public class TextComponent extends ViewBridgeComponent {
	private final TextStyler styler;

	public TextComponent(AppContext context) {
		super(context);
		styler = new TextStyler(context);
	}
	
	@Override
	public String getType() {
		return "text";
	}

	public TextStyler getStyler(LineAwareTextView view) {
		return styler;
	}

	
	public LineAwareTextView newTextView(JsonMap props) {
		LineAwareTextView textView = new LineAwareTextView(getAndroidContext());
		return textView;
	}

	@Override
	public View createView(JsonMap json) {
		return newTextView(json);
	}

	@Override
	public ComponentResult getConverter(Object o) {
		// An argument that is not a LineAwareTextView fails this cast.
		return getStyler((LineAwareTextView) o);
	}
	
}
