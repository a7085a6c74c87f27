/*
 * Registers the "button" component type. It builds a ButtonView for each element and supplies
 * default padding, border, corner radius and background. Every view is handed the one ButtonBinder
 * created with the component.
 */
package com.dorrobex.core.ui.widget.button;

import android.view.View;
import android.widget.Button;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.ui.component.ViewBridgeComponent;

public class ButtonComponent<T extends Button> extends ViewBridgeComponent<T> {

	private final ButtonBinder binder;

	public ButtonComponent(AppContext c) {
		super(c);
		binder = new ButtonBinder(c);
	}

	@Override
	public String getType() {
		return "button";
	}

	/**
	 * The attributes are ignored here. The ButtonView is cast unchecked to T, so a subclass that
	 * uses another T must override this.
	 */
	public T createButton(JsonMap attrs) {
		return (T) new ButtonView(getAndroidContext());
	}

	@Override
	public T createView(JsonMap attrs) {
		return createButton(attrs);
	}

	@Override
	public ComponentResult getConverter(Object view) {
		return getConverter((T) view);
	}

	@Override
	public JsonMap getDefaultAttributes() {
		JsonMap map = new JsonMap();
		map.put("padding", (Object) "6px 20px");
		map.put("border", (Object) "1px solid #dfdfdf");
		map.put("borderRadius", (Object) "4px");
		map.put("backgroundColor", (Object) "#f8f8f8");
		return map;
	}

	/**
	 * Returns the same shared binder whatever the view is passed.
	 */
	public ButtonBinder getConverter(T view) {
		return binder;
	}

}
