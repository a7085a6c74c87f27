/*
 * Holds, for one CameraView, the flags that decide which controller events reach the page script,
 * and sends those events through a script wrapper of the view. Three of the flags are set by
 * CameraComponent.update and checked by onInitDone, onError and onStop. Photo and recording
 * results are always sent.
 */
package com.dorrobex.core.ui.widget.camera;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;

class CameraState {

	private final CameraView view;
	private boolean photoTaken;
	private boolean recording;

	private boolean flashEnabled;
	private boolean focusEnabled;

	private AppContext engine;
	private ScriptObjectWrapper settings;

	public CameraState(AppContext engine, CameraView view) {
		this.engine = engine;
		this.view = view;
		this.settings = this.engine.getScriptEngine().wrap(this.view);
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public void setPhotoTaken(boolean photoTaken) {
		this.photoTaken = photoTaken;
	}

	public void setFlashEnabled(boolean flashEnabled) {
		this.flashEnabled = flashEnabled;
	}

	public void setFocusEnabled(boolean focusEnabled) {
		this.focusEnabled = focusEnabled;
	}

	/**
	 * Fires only after an "initdone" update set the flag to true.
	 */
	void onInitDone() {
		if (flashEnabled) settings.invokeWithArgs("initdone", null);
	}

	/**
	 * The message is sent under "errMsg", and only when the "error" property was set to true.
	 */
	void onError(String message) {
		if (photoTaken) settings.invokeWithKey("error", "errMsg", message);
	}

	void onStop() {
		if (recording) settings.invokeWithArgs("stop", null);
	}

	/** The photo's file goes to the page's "takephoto" listener. */
	void onPhotoTaken(String path) {
		settings.invokeWithKey("takephoto", "tempImagePath", path);
	}

	/** The recorded video's file goes to the page's "stoprecord" listener. */
	void onRecorded(String path) {
		settings.invokeWithKey("stoprecord", "tempVideoPath", path);
	}
}
