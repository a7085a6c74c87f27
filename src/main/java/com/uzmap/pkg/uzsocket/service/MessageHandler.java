/*
 * Schedules heartbeat and timeout events on the main thread and calls back into ServiceManager
 * when they fire. A heartbeat (what 0) reschedules itself every 60 seconds until it is cancelled;
 * a timeout (what 1) fires once.
 */
package com.uzmap.pkg.uzsocket.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {

	private ServiceManager service;
	
	public MessageHandler(ServiceManager service) {
		super(Looper.getMainLooper());
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			service.onHeartbeat();
			scheduleHeartbeat();
			break;
		case 1:
			service.onTimeout();
			break;
		}
	}
	
	public void scheduleHeartbeat() {
		sendEmptyMessageDelayed(0, 60 * 1000L);
	}
	
	public void cancelHeartbeat() {
		removeMessages(0);
	}
	
	public boolean scheduleTimeout(int second) {
		// Returns false if the message could not be queued; 5 seconds becomes 5000 ms.
		return sendEmptyMessageDelayed(1, second * 1000L);
	}
	
	public void cancelTimeout() {
		removeMessages(1);
	}
	
	public void cancelAll() {
		removeMessages(1);
		removeMessages(0);
	}
	
	public void postTask(Runnable r) {
		post(r);
	}
}
