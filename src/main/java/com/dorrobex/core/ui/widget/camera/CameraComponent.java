/*
 * Registers the "camera" component. It creates and registers a CameraView, lends it the shared
 * CameraBinder for attributes, exposes takePhoto, startRecord and stopRecord to scripts, and turns
 * boolean listener properties into flags on a per-view CameraState. That state is made lazily and
 * stored on the view, and CameraView forwards controller events only once it exists. Destroying a
 * view unregisters it and releases its camera thread before the base cleanup.
 */
package com.dorrobex.core.ui.widget.camera;

import android.support.annotation.CallSuper;
import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.script.CallContext;
import com.dorrobex.ui.component.ViewBridgeComponent;
import com.dorrobex.ui.component.ViewFactory;
import com.evdavex.util.StringUtils;

public class CameraComponent extends ViewBridgeComponent {

	private final CameraBinder binder;
	/**
	 * These names are the list given to the script proxy, so they must match the cases handled in
	 * invoke.
	 */
	private static String[] methodNames = {"takePhoto", "startRecord", "stopRecord"};

	public CameraComponent(AppContext c) {
		super(c);
		binder = new CameraBinder(c);
	}

	@Override
	public String getType() {
		return "camera";
	}

	public CameraView createCamera(JsonMap attrs) {
		CameraView view = new CameraView(getContext());
		getContext().registerView(view);
		return view;
	}

	@Override
	public View createView(JsonMap attrs) {
		return createCamera(attrs);
	}

	@Override
	public ComponentResult getConverter(Object view) {
		return getCameraState((CameraView)view);
	}

	public CameraBinder getCameraState(CameraView view) {
		return binder;
	}

	@Override
	public final Object getBridgeObject() {
		return ViewFactory.buildProxyScript(methodNames);
	}

	/**
	 * Each known property sets one flag. "initdone" gates the initdone event, "error" the error
	 * event and "stop" the stop event, while "scancode" is stored as focusEnabled. Any other name
	 * goes to the base class.
	 */
	@CallSuper
	public void update(String referer, CameraView view, String property, boolean v) {
		switch (property) {
			case "initdone":
				setInitDone(view, v);
				break;
			case "scancode":
				setScanCode(view, v);
				break;
			case "error":
				setError(view, v);
				break;
			case "stop":
				setStop(view, v);
				break;
			default:
				super.update(referer, view, property, v);
		}
	}

	/**
	 * Always returns null; an unknown method name does nothing.
	 */
	public Object invoke(CameraView window, String method, JsonMap args, CallContext context) {
		switch (method) {
			case "takePhoto":
				window.takePhoto(addClickListener(args.getString("quality")));
				break;
			case "startRecord":
				window.startRecord();
				break;
			case "stopRecord":
				window.stopRecord();
				break;
		}
		return null;
	}

	private void setStop(CameraView window, boolean v) {
		getOrCreateState(window).setRecording(v);
	}

	private void setError(CameraView window, boolean v) {
		getOrCreateState(window).setPhotoTaken(v);
	}

	private void setInitDone(CameraView window, boolean v) {
		getOrCreateState(window).setFlashEnabled(v);
	}

	private void setScanCode(CameraView window, boolean v) {
		getOrCreateState(window).setFocusEnabled(v);
	}

	/**
	 * Only the first call for a view creates a state, so flags from earlier updates are kept.
	 */
	private CameraState getOrCreateState(CameraView window) {
		CameraState state = window.getCameraState();
		if(state == null) {
			state = new CameraState(getContext(), window);
			window.setState(state);
		}
		return state;
	}

	@Override
	public void destroy(View view) {
		destroy((CameraView)view);
	}

	public void destroy(CameraView view) {
		getContext().unregisterView(view);
		// Stops the controller and quits the camera thread before the base cleanup.
		view.getState();
		super.destroy(view);
	}

	// maps the quality name to its level: normal 0, high 1, low 2
	private int addClickListener(String key) {
		// Example: "high" returns 1. Empty, null or unrecognized names fall back to 0.
		if(StringUtils.isEmpty((CharSequence) key)) return 0;
		switch (key) {
			case "normal":
				return 0;
			case "high":
				return 1;
			case "low":
				return 2;
		}
		return 0;
	}

	@Override
	public Object invoke(View view, String method, JsonMap args, CallContext context) {
		return invoke((CameraView) view, method, args, context);
	}

	@Override
	public void update(String referer, View view, String property, boolean v) {
		update(referer, (CameraView) view, property, v);
	}
}
