/*
 * Process-wide registry for native listeners of page events and for push listeners. Page-event
 * listeners are grouped in lists keyed by a string made from an activity, so each activity, or the
 * null activity, has its own group. Events sent from native code go to the activity's
 * ActivityCoreManager and, when its listener is a ViewClient, also to that client. Adding a push
 * listener also asks the platform bridge to register for push. init must run before get returns
 * anything other than null.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.content.Context;

import com.uzmap.pkg.debug.LogUtils;
import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZPlatformBridge;
import com.uzmap.pkg.uzsocket.api.UPnsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class APIEventCenter {

	Context context;

	private static APIEventCenter instance;

	private ArrayList<UPnsListener> pushListeners = new ArrayList<UPnsListener>();

	/**
	 * The key is what UZCoreUtil.activityToStr gives for the activity; the value holds the
	 * listeners added for it, in order of adding.
	 */
	private HashMap<String, List<Html5EventListener>> eventListenerMap = new HashMap<String, List<Html5EventListener>>();

	private APIEventCenter(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new APIEventCenter(context.getApplicationContext());
		}
	}

	/**
	 * Returns null until init has run, so every caller, such as
	 * SuperWebview.addHtml5EventListener, needs init first.
	 */
	public static APIEventCenter get() {
		return instance;
	}

	public List<Html5EventListener> getEventListeners(Activity activity) {
		return eventListeners(activity);
	}

	/**
	 * Files the listener under the key made from a null activity.
	 */
	public final void addHtml5EventListener(Html5EventListener listener) {
		if (listener != null) {
			addH5EventListener(null, listener);
		}
	}

	public final void addHtml5EventListener(Activity activity,
			Html5EventListener listener) {
		if (listener != null) {
			addH5EventListener(activity, listener);
		}
	}

	public final void removeHtml5EventListener(Activity activity,
			Html5EventListener listener) {
		if (listener == null) {
			return;
		}
		removeH5EventListener(activity, listener);
	}

	public final void removeAllHtml5EventListener(Activity activity) {
		removeH5EventListener(activity, null);
	}

	public final void sendEvent(Activity activity, EventEntity event) {
		sendEventToHtml5(activity, event);
	}

	@Deprecated
	public final void sendEventToHtml5(Activity activity, EventEntity event) {
		sendEventToH5(activity, event);
	}

	private final void addH5EventListener(Activity activity,
			Html5EventListener listener) {
		eventListeners(activity).add(listener);
	}

	/**
	 * A null listener drops the activity's whole entry. Otherwise only that listener is removed,
	 * and a missing entry is first created empty by eventListeners.
	 */
	private final void removeH5EventListener(Activity activity,
			Html5EventListener listener) {
		String tag = toStr(activity);
		if (listener == null) {
			eventListenerMap.remove(tag);
		} else {
			eventListeners(activity).remove(listener);
		}
	}

	/**
	 * With a null activity this only logs a warning. Otherwise it fires on the activity's core
	 * manager and does nothing if getInstanceSafe returns none.
	 */
	private final void sendEventToH5(Activity activity, EventEntity event) {
		if (activity == null) {
			LogUtils.logWarn("sendEventToH5 activity is null！");
			return;
		}

		ActivityCoreManager manager = ActivityCoreManager
				.getInstanceSafe(activity);
		if (manager != null) {
			manager.fireEvent(event.name, event.extra);
			// A host's own layout holding a SuperWebview has no page delegate: the view's client
			// hands the event to it.
			if (manager.getListener() instanceof ViewClient) {
				((ViewClient) manager.getListener()).sendEvent(event);
			}
		}
	}

	public List<UPnsListener> getPushListeners() {
		return pushListeners;
	}

	public final void registerPushListener(PushListener listener) {
		addUPnsListener(listener);
	}

	public final void unregisterPushListener(PushListener listener) {
		removeUPnsListener(listener);
	}

	/**
	 * Duplicates are not checked, so adding the same listener twice stores it twice. Each call
	 * asks the platform bridge, when there is one, to register for push.
	 */
	public final void addUPnsListener(UPnsListener listener) {
		this.pushListeners.add(listener);

		// 添加监听时即执行注册接口
		UZPlatformBridge gateway = SuperWebview.getInstance()
				.getPlatformBridge();
		if (gateway != null) {
			gateway.registerPush();
		}
	}

	public final void removeUPnsListener(UPnsListener listener) {
		this.pushListeners.remove(listener);
	}

	/**
	 * Creates and stores a list (initial capacity 5) for a key seen for the first time, so callers
	 * can add to the result directly.
	 */
	private List<Html5EventListener> eventListeners(Activity activity) {
		String tag = toStr(activity);
		List<Html5EventListener> listeners = eventListenerMap.get(tag);
		if (listeners == null) {
			listeners = new ArrayList<Html5EventListener>(5);
			eventListenerMap.put(tag, listeners);
		}

		return listeners;
	}

	private String toStr(Activity activity) {
		return UZCoreUtil.activityToStr(activity);
	}

}
