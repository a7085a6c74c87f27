/*
 * Bridge component for "slider" views. createView builds a SliderView with a SliderChangeListener
 * attached, configure applies attributes, and update turns the changing and change events on or
 * off on that listener. One SliderAttributeHandler instance serves every view.
 */
package com.dorrobex.ui.slider;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.ui.component.ViewBridgeComponent;

public class SliderComponent extends ViewBridgeComponent {

	private final SliderAttributeHandler attributeHandler;

	public SliderComponent(AppContext context) {
		super(context);

		this.attributeHandler = new SliderAttributeHandler(context);
	}

	@Override
	public String getType() {
		return "slider";
	}

	public void configure(SliderView bridge, JsonMap attrs) {
		// When backgroundColor is present, the handler applies every attribute here. The key is
		// then removed from the caller's map before the rest goes to the superclass, which never
		// sees it.
		if (attrs.containsKey("backgroundColor")) {
			SliderAttributeHandler componentStyleHandler = getAttributeHandler(bridge);
			componentStyleHandler.configure(bridge, attrs);
			attrs.remove("backgroundColor");
		}
		super.configure(bridge, attrs);
	}

	public SliderAttributeHandler getAttributeHandler(SliderView view) {
		return this.attributeHandler;
	}

	@Override
	public JsonMap getDefaultAttributes() {
		// Built fresh on each call, so callers may change the map.
		JsonMap defAttrs = new JsonMap();

		defAttrs.put("height", Integer.valueOf(31));
		defAttrs.put("width", Integer.valueOf(160));

		return defAttrs;
	}

	public SliderView createSliderView(JsonMap attrs) {
		SliderView newInstance = new SliderView(getAndroidContext());
		SliderChangeListener listener = new SliderChangeListener(getContext());
		// SliderView.getChangeListener later casts the stored listener, so this must stay a
		// SliderChangeListener.
		newInstance.setOnSeekBarChangeListener(listener);

		return newInstance;
	}

	public void updateEventEnabled(String key, SliderView bridge, String eventType, boolean enabled) {
		this.setEventEnabled(bridge, eventType, enabled);
	}

	protected void setEventEnabled(SliderView bridge, String eventType, boolean enable) {
		SliderChangeListener changeListener = bridge.getChangeListener();
		// Event types other than changing and change are ignored.
		switch (eventType) {
		case "changing":
			changeListener.setChangingEnabled(enable);
			break;
		case "change":
			changeListener.setChangeEnabled(enable);
			break;
		}
	}

	@Override
	public View createView(JsonMap attrs) {
		return createSliderView(attrs);
	}

	@Override
	public void update(String key, View bridge, String eventType, boolean enabled) {
		updateEventEnabled(key, (SliderView) bridge, eventType, enabled);
	}

	@Override
	public ComponentResult getConverter(Object source) {
		return getAttributeHandler((SliderView) source);
	}

	@Override
	public void configure(View bridge, JsonMap attrs) {
		configure((SliderView) bridge, attrs);
	}

}
