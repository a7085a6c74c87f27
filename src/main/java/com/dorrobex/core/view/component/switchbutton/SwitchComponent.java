/*
 * Builds the "switch" component. createButton makes a SwitchView that starts in the off state.
 * Both getConverter overloads cast the given object to SwitchView and return the one SwitchStyler
 * created with the component.
 */
package com.dorrobex.core.view.component.switchbutton;

import android.widget.Button;
import android.widget.CompoundButton;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.ui.compound.CompoundButtonComponent;
import com.dorrobex.ui.compound.CompoundButtonPropertySetter;

public class SwitchComponent extends CompoundButtonComponent{
	/**
	 * One styler is shared by every switch this component creates, and getStyler returns it
	 * whatever view is passed.
	 */
	private SwitchStyler styler;
	public SwitchComponent(AppContext context) {
		super(context);
		styler = new SwitchStyler(context);
	}

	@Override
	public String getType() {
		return "switch";
	}

	public SwitchStyler getStyler(SwitchView view) {
		return styler;
	}

	@Override
	public JsonMap getDefaultAttributes() {
		JsonMap json = new JsonMap();
		json.put("height", 31);
		json.put("width", 51);
		return json;
	}

	public SwitchView newSwitch(JsonMap json) {
		SwitchView v = new SwitchView(getAndroidContext());
		// The json argument is not read, so each new switch starts unchecked.
		v.setSwitchState(false);
		return v;
	}
	
	@Override
	public Button createButton(JsonMap json) {
		return newSwitch(json);
	}

	@Override
	public ComponentResult getConverter(Object o) {
		return getStyler((SwitchView)o);
	}
	
	@Override
	public CompoundButtonPropertySetter getConverter(CompoundButton button) {
		return getStyler((SwitchView)button);
	}
	
}
