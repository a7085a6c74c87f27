/*
 * Keeps one process-wide instance that wraps the core SuperWebview manager and starts it. Either
 * initialize (create, then start) or initializeOnAttachBaseContext (create and forward the attach,
 * without starting) makes the instance. After the second, onCreate must still be called to start
 * the app, because a later initialize finds the instance and skips it. get throws until one of
 * them has run.
 */
package com.uzmap.pkg.openapi;

import android.app.Application;
import android.content.Context;

import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.UZCoreUtil;

public class APICloud {

	private SuperWebview coreManager;

	private static APICloud instance;

	static boolean debugMode = false;

	private Context appContext;

	private APICloud(Context context) {
		appContext = (Application) context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		coreManager = SuperWebview.init(appContext);
	}

	public static APICloud initialize(Context context) {
		if (instance == null) {
			instance = new APICloud(context);
			instance.onCreate(context);
		}
		return instance;
	}

	public final static APICloud initializeOnAttachBaseContext(
			Context app) {
		if (instance == null) {
			instance = new APICloud(app);
			instance.coreManager.dispatchAttachBaseContext(app);
		}
		return instance;
	}

	/**
	 * Re-reads the application context and tells the core whether this is the main process as it
	 * starts the app.
	 */
	public final void onCreate(Context context) {
		appContext = (Application) context.getApplicationContext();
		boolean isMain = UZCoreUtil.isMainProcess(context);
		coreManager.startApp(appContext, isMain);
	}

	public void onResume() {

	}

	public void onPause() {

	}

	public static void setDebug(boolean isDebug) {
		debugMode = isDebug;
	}

	public static APICloud get() {
		if (instance == null) {
			throw new RuntimeException(
					"You must call APICloud.initialize at first!");
		}
		return instance;
	}

	public Context getContext() {
		return appContext;
	}

}
