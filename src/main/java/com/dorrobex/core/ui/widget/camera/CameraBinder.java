/*
 * Turns camera attributes into CameraView settings. Every key is visited in turn, and only
 * "device-position", "flash" and "mode" act, each mapping a known word to a number. Missing, empty
 * or unknown values change nothing.
 */
package com.dorrobex.core.ui.widget.camera;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewHelper;
import com.evdavex.util.StringUtils;

public class CameraBinder extends ViewHelper<CameraView> {

	public CameraBinder(AppContext c) {
		super(c);
	}

	@Override
	public void configure(CameraView window, JsonMap attrs) {
		for(String key: attrs.keys()) {
			applyProperty(key, attrs, window);
		}
	}

	protected void applyProperty(String key, JsonMap attrs, CameraView view) {
		switch (key) {
			case "device-position":
				applyDevicePosition(view, attrs);
				break;
			case "flash":
				applyFlash(view, attrs);
				break;
			case "mode":
				applyMode(view, attrs);
				break;
		}
	}

	private void applyMode(CameraView view, JsonMap attrs) {
		String mode = attrs.getString("mode");
		if(StringUtils.isEmpty((CharSequence) mode)) return;
		switch (mode) {
			case "normal":
				view.setCameraState(0);
				break;
			case "scanCode":
				view.setCameraState(1);
				break;
		}

	}

	/**
	 * Front passes 2 and back passes 3. CameraView turns 2 into controller mode 1 and any other
	 * value into 0.
	 */
	private void applyDevicePosition(CameraView view, JsonMap attrs) {
		String position = attrs.getString("device-position");
		if(StringUtils.isEmpty((CharSequence) position)) return;
		switch (position) {
			case "front":
				view.setCameraMode(2);
				break;
			case "back":
				view.setCameraMode(3);
				break;
		}
	}

	/**
	 * Example: "on" passes 2, which CameraView looks up in its flashModes table as 1 for the
	 * controller. "auto" passes 0, which becomes 3.
	 */
	private void applyFlash(CameraView view, JsonMap attrs) {
		String flash = attrs.getString("flash");
		if(StringUtils.isEmpty((CharSequence) flash)) return;
		switch (flash) {
			case "on":
				view.setFlashMode(2);
				break;
			case "off":
				view.setFlashMode(1);
				break;
			case "auto":
				view.setFlashMode(0);
				break;
		}
	}

}
