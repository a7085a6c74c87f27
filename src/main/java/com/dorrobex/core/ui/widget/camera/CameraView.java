/*
 * A container view that owns a CameraController running on its own "camera" handler thread, made
 * in the constructor. Attaching starts the controller after a short delay, and detaching stops it.
 * getState stops the controller, quits the thread and drops both, after which every command does
 * nothing. Settings and commands from CameraBinder and CameraComponent pass to the controller, and
 * controller events go to the CameraState set through setState, or are dropped if none is set.
 */
package com.dorrobex.core.ui.widget.camera;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.image.ReferenceListener;
import com.dorrobex.core.ui.widget.camera.controller.CameraController;
import com.dorrobex.ui.container.ContainerLayout;

public class CameraView extends ContainerLayout implements ReferenceListener, CameraController.Listener {

	// indexed by flash setting: 0 auto, 1 off, 2 on
	private static final int[] flashModes = {3, 0, 1};

	private CameraController controller;
	private Handler handler;

	private CameraState callback;

	public CameraView(AppContext c) {
		super(c);
		initCamera();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// start the camera shortly after the view is attached
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// The controller may already be released by the time the delayed task runs, hence
				// the check.
				if(controller != null)
					controller.start();
			}
		}, 16L);
	}

	@Override
	protected void onDetachedFromWindow() {
		if(controller != null) {
			controller.stop();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Fully releases the camera. Unlike detaching, this cannot be undone, since the controller is
	 * not rebuilt, so reattaching no longer starts a camera.
	 */
	public void getState() {
		if(controller != null)
			controller.stop();
		if(handler != null) {
			// quitSafely, available from API 18, lets messages already due finish; older versions
			// use quit, which drops every pending message.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				handler.getLooper().quitSafely();
			} else {
				handler.getLooper().quit();
			}
			handler = null;
		}
		controller  = null;
	}

	@Override
	public void onActivityResult(int requestCode, Intent data) {
		// Request code 1 restarts the controller and 2 stops it; other codes are ignored.
		switch (requestCode) {
			case 1:
				if(controller != null) controller.start();
				break;
			case 2:
				if(controller != null) controller.stop();
		}
	}

	public void setCameraState(int state) {
	}

	// 2 selects the front camera
	public void setCameraMode(int deviceModeValue) {
		if(controller == null) return;
		controller.setMode(deviceModeValue == 2 ? 1 : 0);
	}

	public void setFlashMode(int flashModeValue) {
		if(controller == null) return;
		// The index must be 0, 1 or 2, as CameraBinder passes; any other value throws
		// ArrayIndexOutOfBoundsException.
		controller.setFlash(flashModes[flashModeValue]);
	}

	public void setState(CameraState state) {
		this.callback = state;
	}

	public CameraState getCameraState() {
		return callback;
	}

	public void takePhoto(int quality) {
		if(controller == null) return;
		controller.takePhoto();
	}

	public void startRecord() {
		if(controller != null) controller.startRecord();
	}

	public void stopRecord() {
		if(controller != null) controller.stopRecord();
	}

	private void initCamera() {
		HandlerThread thread = new HandlerThread("camera");
		thread.start();
		handler = new Handler(thread.getLooper());
		controller = new CameraController(getContext(), this, handler, this);
	}

	@Override
	public void onStarted() {
		if (callback != null) callback.onInitDone();
	}

	@Override
	public void onError(String message) {
		if (callback != null) callback.onError(message);
	}

	@Override
	public void onStopped() {
		if (callback != null) callback.onStop();
	}

	@Override
	public void onPhotoTaken(String path) {
		if (callback != null) callback.onPhotoTaken(path);
	}

	@Override
	public void onRecorded(String path) {
		if (callback != null) callback.onRecorded(path);
	}

	@Override
	public String toString() {
		return "[camera]";
	}


}
