/*
 * Reports whether the entrance activity is currently resumed, using a lifecycle callback that is
 * registered on the Application once. A single shared instance holds the callback, and
 * isInForeground reads its flag. On API levels below 14 nothing is registered and the app always
 * counts as foreground.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.uzmap.pkg.EntranceActivity;

public class ActivityTracker{

	/**
	 * Created lazily by getInstance with no locking.
	 */
	private static ActivityTracker instance;

	private static final Class<?> entranceClass = EntranceActivity.class;

	class ActivityCallbacks implements Application.ActivityLifecycleCallbacks{

		/**
		 * Flipped only by the entrance activity's resume and pause, so other activities never
		 * change it.
		 */
		private boolean resumed = false;

		public boolean isResumed(){
			return resumed;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState){
			logLifecycle("onActivityCreated", activity);
		}

		@Override
		public void onActivityStarted(Activity activity){
			logLifecycle("onActivityStarted", activity);
		}

		@Override
		public void onActivityResumed(Activity activity){
			if(isEntranceActivity(activity)){
				this.resumed = true;
			}
			logLifecycle("onActivityResumed", activity);
		}

		@Override
		public void onActivityPaused(Activity activity){
			if(isEntranceActivity(activity)){
				this.resumed = false;
			}
			logLifecycle("onActivityPaused", activity);
		}

		@Override
		public void onActivityStopped(Activity activity){
			logLifecycle("onActivityStopped", activity);
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState){
			logLifecycle("onActivitySaveInstanceState", activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity){
			logLifecycle("onActivityDestroyed", activity);
		}
	}

	private ActivityCallbacks callbacks;

	private Application application;

	private ActivityTracker(){

	}

	public static ActivityTracker getInstance(){
		if(instance == null){
			instance = new ActivityTracker();
		}
		return instance;
	}

	/**
	 * The context must be the Application itself, because it is cast directly. Once callbacks is
	 * set, later calls do nothing, so the listener is registered at most once.
	 */
	public void register(Context context){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			return;
		}
		if(callbacks == null){
			callbacks = new ActivityCallbacks();
			application = (Application)context;
			application.registerActivityLifecycleCallbacks(callbacks);
		}
	}

	public boolean isInForeground(){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			return true;
		}
		// Until register has run, this reports true.
		return callbacks != null ? callbacks.isResumed() : true;
	}

	static boolean isEntranceActivity(Object activity){
		// Compares exact classes, so a subclass of the entrance activity does not count.
		if(entranceClass == activity.getClass()){
			return true;
		}
		return false;
	}

	// Lifecycle tracing hook; intentionally does nothing.
	static void logLifecycle(String action, Object activity){}
}
