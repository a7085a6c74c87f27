/*
 * Bridges a "picker" component between script and an Android PickerView. Script calls reach
 * invoke, are cast to PickerView and dispatched by name in invokeMethod. The only handled name,
 * "setData", passes its parameters to the shared PickerPropertyHandler, which also serves as the
 * attribute converter.
 */
package com.dorrobex.ui.picker;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.script.CallContext;
import com.dorrobex.ui.component.ViewBridgeComponent;
import com.dorrobex.ui.component.ViewFactory;

public class PickerModule extends ViewBridgeComponent {

	private final PickerPropertyHandler propertyHandler;
	/**
	 * Names exposed on the script proxy; invokeMethod needs a matching case for each one.
	 */
	private static String[] methodNames = {"setData"};

	public PickerModule(AppContext context) {
		super(context);
		this.propertyHandler = new PickerPropertyHandler(context);
	}

	@Override
	public String getType() {
		return "picker";
	}
	
	@Override
	public final Object getBridgeObject() {
		return ViewFactory.buildProxyScript(methodNames);
	}
	
	@Override
	public View createView(JsonMap attrs) {
		return createPickerView(attrs);
	}

	private void applyData(PickerView ins, JsonMap attrs) {
		propertyHandler.applyData(ins, attrs);
	}
	
	@Override
	public Object invoke(View traceView, String method,
			JsonMap params, CallContext cb) {
		return invokeMethod((PickerView) traceView, method, params, cb);
	}
	
	@Override
	public ComponentResult getConverter(Object traceView) {
		return getPropertyHandler((PickerView) traceView);
	}

	/**
	 * The view argument is not used: the one handler built in the constructor serves every picker
	 * this module creates.
	 */
	public PickerPropertyHandler getPropertyHandler(PickerView ins) {
		return propertyHandler;
	}
	
	/**
	 * attrs are not read here, so the view has no adapter until setData or a "range" attribute
	 * supplies one.
	 */
	public PickerView createPickerView(JsonMap attrs) {
		return new PickerView(getContext());
	}

	public Object invokeMethod(PickerView ins, String mn, 
			JsonMap params, CallContext cb) {
		// Unknown method names fall through and, like "setData", return null.
		switch (mn) {
		case "setData":
			applyData(ins, params);
			break;
		}
		return null;
	}

}
