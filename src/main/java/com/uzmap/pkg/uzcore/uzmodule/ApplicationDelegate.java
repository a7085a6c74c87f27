/*
 * Base class of application and activity lifecycle hooks; each hook is an empty no-op by default,
 * so a subclass overrides only what it needs, and supportMulti defaults to false.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public abstract class ApplicationDelegate {
	
	@Deprecated
	public void onApplicationCreate(Context context) {}
	
	/**
	 * Forwards to the deprecated overload so subclasses that still override only that one keep
	 * being called.
	 */
	public void onApplicationCreate(Context context, AppInfo appInfo) {
		onApplicationCreate(context);
	}
	
	public void attachBaseContext(Context base) {}
	
	public void onConfigurationChanged(Configuration newConfig) {}
	
	public void onActivityCreate(Activity activity, AppInfo appInfo) {}
	
	@Deprecated
	public void onActivityResume(Activity activity) {}
	
	public void onActivityResume(Activity activity, AppInfo appInfo) {}
	
	@Deprecated
	public void onActivityPause(Activity activity) {}
	
	public void onActivityPause(Activity activity, AppInfo appInfo) {}
	
	@Deprecated
	public void onActivityFinish(Activity activity) {}
	
	public void onActivityFinish(Activity activity, AppInfo appInfo) {}
	
	public boolean supportMulti() {
		return false;
	}
	
}
