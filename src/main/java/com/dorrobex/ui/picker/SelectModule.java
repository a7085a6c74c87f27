/*
 * Bridges a "select" component between script and a SelectView. Each view it creates gets a
 * TextAdapter and its own SelectItemListener, which later handlers rely on. Script calls are
 * dispatched by name. "setData" converts its list to strings and passes them to the shared
 * SelectPropertyHandler, which also serves as the attribute converter.
 */
package com.dorrobex.ui.picker;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.script.CallContext;
import com.dorrobex.ui.component.ViewBridgeComponent;
import com.dorrobex.ui.component.ViewFactory;

import java.util.ArrayList;
import java.util.List;

public class SelectModule extends ViewBridgeComponent {

	private final SelectPropertyHandler propertyHandler;
	private static String[] methodNames = {"setData"};

	public SelectModule(AppContext context) {
		super(context);
		this.propertyHandler = new SelectPropertyHandler(context);
	}

	@Override
	public String getType() {
		return "select";
	}
	
	@Override
	public final Object getBridgeObject() {
		return ViewFactory.buildProxyScript(methodNames);
	}
	
	@Override
	public View createView(JsonMap attrs) {
		return createSelectView(attrs);
	}

	private void applyData(SelectView ins, JsonMap attrs) {
		// A missing "data" entry leaves the current items untouched.
		List<?> values = attrs.getList("data", null);
		if (values != null) {
			// Elements may be numbers or objects, so each one is converted to a string.
			List<String> items = new ArrayList<>();
			for (Object value : values) {
				// For example, 5 becomes "5", and a null element becomes "null".
				items.add(String.valueOf(value));
			}
			propertyHandler.populateAdapter(ins, items);
		}
	}
	
	@Override
	public Object invoke(View traceView, String method,
			JsonMap params, CallContext cb) {
		return invokeMethod((SelectView) traceView, method, params, cb);
	}
	
	@Override
	public ComponentResult getConverter(Object traceView) {
		return getPropertyHandler((SelectView) traceView);
	}

	/**
	 * The view argument is not used; one handler serves every select view from this module.
	 */
	public SelectPropertyHandler getPropertyHandler(SelectView ins) {
		return propertyHandler;
	}
	
	public SelectView createSelectView(JsonMap attrs) {
		SelectView view = new SelectView(getAndroidContext());
		// This must be a TextAdapter, because SelectPropertyHandler casts getItemAdapter() to that
		// type.
		attachAdapter(view);
		// Each view gets a new listener, so each view's first selection callback is skipped
		// separately.
		view.setOnItemSelectedListener(new SelectItemListener(getContext()));
		return view;
	}
	
	private void attachAdapter(final SelectView view) {
		view.setItemAdapter(new TextAdapter(getAndroidContext()));
	}

	public Object invokeMethod(SelectView ins, String mn, 
			JsonMap params, CallContext cb) {
		switch (mn) {
		case "setData":
			applyData(ins, params);
			break;
		}
		return null;
	}

}
