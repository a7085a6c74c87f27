/*
 * Runs an Android service that hands each lifecycle callback to a ServiceManager helper, and
 * offers static helpers that build start intents for it. Each helper puts an integer "operate"
 * code (1, 2 or 4) and optional extras into an Intent. launch then targets this class with
 * PnsAction.ACTION and passes the intent to ServiceManager.startService. The helper is attached in
 * the constructor, so it exists before onCreate runs, and it is dropped after its onDestroy.
 */
package com.uzmap.pkg.uzsocket;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.uzmap.pkg.uzsocket.service.PnsAction;
import com.uzmap.pkg.uzsocket.service.ServiceManager;

public class UPnsService extends Service{
	
	private static final int pid = android.os.Process.myPid();

	private ServiceManager helper = new ServiceManager();
	
	@SuppressWarnings("unused")
	private boolean alive;
	
	public UPnsService() {
		helper.attach(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		helper.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		helper.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service if its process is killed while it
		// is started.
		return START_STICKY;
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
	}
	
	@Override
	public void onDestroy() {
		helper.onDestroy();
		helper = null;
	}
	
	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	
	/**
	 * Operate code 1 carries only the optional bundle under "data"; a null bundle leaves that key
	 * out.
	 */
	public static ComponentName startWithData(Context context, Bundle data) {
		Intent intent = new Intent();
		intent.putExtra("operate", 1);
		if (data != null) {
			intent.putExtra("data", data);
		}
		
        return launch(context, intent);
	}
	
	/**
	 * Operate code 2 adds a boolean "value" alongside the optional bundle.
	 */
	public static ComponentName startWithValue(Context context, boolean value, Bundle data) {
		Intent intent = new Intent();
		intent.putExtra("operate", 2);
		intent.putExtra("value", value);
		if (data != null) {
			intent.putExtra("data", data);
		}
		
		return launch(context, intent);
	}
	
	public static ComponentName startQuery(Context context) {
		Intent intent = new Intent();
		intent.putExtra("operate", 4);
		
		return launch(context, intent);
	}
	
	/**
	 * Each starter ends here, so the target class and the action are set the same way for every
	 * operate code.
	 */
	private static ComponentName launch(Context context, Intent intent) {
		intent.setClass(context, UPnsService.class);
		intent.setAction(PnsAction.ACTION);
		
		return ServiceManager.startService(context, intent);
	}
}
