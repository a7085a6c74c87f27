/*
 * Connects the web view core to the host. It passes page, console, progress, error and access
 * events to an optional APIListener, and pushes HTML5 events to the hosting SuperWebview. It also
 * answers the core's layout and activity requests from the content view, and many app-level
 * requests are declined by returning false. Visual height, width and window rect are measured
 * lazily and cached. A successful requestOrientation clears those caches.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ConsoleMessage;

import com.uzmap.pkg.uzcore.AnimationPair;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.ViewBounds;
import com.uzmap.pkg.uzcore.ActivityCoreManager;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.webview.TouchBlockingLayout;

import org.json.JSONObject;

import java.util.List;

final class ViewClient implements ActivityCoreManager.WebEventListener {
	
	/**
	 * Every layout and activity request reads this view; requestOrientation and
	 * requestStartActivity cast its context to Activity, so it must live in an Activity.
	 */
	private final View contentView;
	
	/**
	 * Cached window rect, shared with callers; it is refilled in place when empty or when a
	 * different unit is asked for.
	 */
	private ViewBounds visualWinRect;
	
	/**
	 * Unit the cached rect was last filled in: true for dip, false for pixels.
	 */
	private boolean visualWinRectDip;
	
	private APIListener apiListener;
	
	/**
	 * -1 means not yet measured; any value not above 0 forces a new measurement, so a 0 read
	 * before layout is retried on the next call.
	 */
	private int visualHeight = -1;
	private int visualWidth = -1;
	
	/**
	 * null means immersion is inferred from the content view's position; a non-null value
	 * overrides that check.
	 */
	private Boolean immerseState = null;
	
	public ViewClient(View view) {
		contentView = view;
		visualWinRect = new ViewBounds(ScreenInfo.density);
	}
	
	public void setApiClient(APIListener core) {
		apiListener = core;
	}
	
	public void setImmerseState(Boolean state) {
		immerseState = state;
	}

	@Override
	public void onReceivedPageTitle(WebViewProvider webView, String title) {
		// Until setApiClient is called, listener events are dropped, and the request hooks below
		// that need the listener return false.
		if (null == apiListener) {
			return;
		}
		apiListener.onReceivedTitle(webView, title);
	}
	
	@Override
	public void deliverConsoleMessage(ConsoleMessage cmsg) {
		if (null == apiListener) {
			return;
		}
		apiListener.onConsoleMessage(cmsg);
	}
	
	@Override
	public void deliverProgressChanged(WebViewProvider webView, int progress) {
		if (null == apiListener) {
			return;
		}
		apiListener.onProgressChanged(webView, progress);
	}
	
	@Override
	public void deliverPageStarted(WebViewProvider webView, String url,
			Bitmap favicon) {
		if (null == apiListener) {
			return;
		}
		apiListener.onPageStarted(webView, url, favicon);
	}
	
	@Override
	public void deliverPageFinished(WebViewProvider webView, String url) {
		if (null == apiListener) {
			return;
		}
		apiListener.onPageFinished(webView, url);
	}
	
	@Override
	public void deliverHtml5Event(WebViewController view, String type, Object obj) {
		WebViewProvider web = view.getViewProvider();
		// Every Html5EventListener registered for this activity whose matching accepts the type
		// receives the event first, whatever the host view is.
		List<Html5EventListener> listeners = APIEventCenter.get().getEventListeners((Activity) view.getContext());
		for (Html5EventListener l : listeners) {
			if (l.matching(type)) {
				l.onReceive(web, obj);
			}
		}
		
		// Only a SuperWebview host also gets the event; a payload that is not a JSONObject, such
		// as a String, is forwarded as null data.
		if (null != contentView && (contentView instanceof SuperWebview)) {
			JSONObject data = null;
			if (null != obj) {
				if (obj instanceof JSONObject) {
					data = (JSONObject)obj;
				}
			}
			// A null type has already reached the listeners above but is never pushed to the page.
			if (null == type) {
				return;
			}
			((SuperWebview)contentView).sendEventToHtml5(type, data);
		}
	}
	
	/** An event the host sends to the pages of this view (APIEventCenter.sendEvent). */
	void sendEvent(EventEntity event) {
		// Hosts that are not a SuperWebview ignore the event.
		if (contentView instanceof SuperWebview) {
			((SuperWebview) contentView).sendEvent(event);
		}
	}

	@Override
	public boolean requestShouldOverrideUrlLoading(WebViewProvider webView,
			String url) {
		if (null == apiListener) {
			return false;
		}
		return apiListener.shouldOverrideUrlLoading(webView, url);
	}
	
	@Override
	public boolean requestShouldForbiddenAccess(String host, String module,
			String api) {
		if (null == apiListener) {
			return false;
		}
		return apiListener.shouldForbiddenAccess(host, module, api);
	}
	
	@Override
	public boolean requestNativeAccess(WebViewProvider web, UZModuleContext moduleContext) {
		if (null == apiListener) {
			return false;
		}
		return apiListener.onHtml5AccessRequest(web, moduleContext);
	}
	
	@Override
	public void deliverJsError(String script) {

	}
	
	@Override
	public boolean deliverReceivedError(WebViewController view, int errorCode,
			String description, String failingUrl) {
		if (null == apiListener) {
			return false;
		}
		// The listener receives the controller's WebViewProvider rather than the controller
		// itself.
		return apiListener.onReceivedError(view.getViewProvider(), errorCode, description, failingUrl);
	}
	
	@Override
	public void onFirstPageFinish() {
		
	}
	
	@Override
	public boolean requestFinishApp(boolean bQuit) {
		return false;
	}
	
	@Override
	public boolean requestRebootApp(String div) {
		return false;
	}
	
	@Override
	public void requestAppidle(boolean bIdle, int timeout) {
		
	}
	
	@Override
	public boolean requestAppInImmerseState() {
		// An explicit state set through setImmerseState always wins over the position check.
		if (null != immerseState) {
			return immerseState;
		}
		// Content laid out at the very top of the window is treated as immersive
		int[] values = new int[2];
		contentView.getLocationInWindow(values);
		// A window y of 0 to 5 pixels counts as immersive; a view at y=72, below a status bar,
		// returns false.
		if (values[1] <= 5) {
			return true;
		}
		return false;
	}

	@Override
	public boolean requestShowCustomView(TouchBlockingLayout view, int requestedOrientation) {
		return false;
	}

	@Override
	public boolean requestHideCustomView() {
		return false;
	}
	
	@Override
	public boolean requestOrientation(int orientation) {
		// Only a SuperWebview host handles orientation requests; others report false.
		if (null == contentView || !(contentView instanceof SuperWebview)) {
			return false;
		}
		
		Activity activity = (Activity)contentView.getContext();
		
		// Asking for the current orientation changes nothing and keeps the cached sizes.
		if (activity.getRequestedOrientation() == orientation) {
			return false;
		}
		
		activity.setRequestedOrientation(orientation);
		
		// Width and height swap on rotation, so the cached measurements must be dropped.
		onScreenOrientationChanged();
		return true;
	}
	
	@Override
	public boolean requestFullScreen(boolean bFullScreen, boolean hideNavigation) {
		return false;
	}
	
	@Override
	public boolean requestKeepScreenOn(boolean keepOn) {
		return false;
	}
	
	@Override
	public boolean requestForceFinishAppWidthAlert(String title, String content, String confirmTxt) {
		return false;
	}
	
	@Override
	public boolean requestRemoveLaunchView(boolean force, AnimationPair ape) {
		return false;
	}
	
	@Override
	public boolean requestShowLaunchView(boolean force, AnimationPair ape) {
		return false;
	}
	
	@Override
	public boolean requestHandlderIntent(String appParam) {
		return false;
	}

	public boolean requestAppInForceground() {
		return false;
	}
	
	@Override
	public boolean requestStartActivity(Intent intent, int requestCode, boolean hasRet) {
		// With no content view nothing starts; the result is false in every case.
		if (null != contentView) {
			Activity ac = (Activity)contentView.getContext();
			// With hasRet, startActivityForResult is used so the activity gets requestCode back in
			// its result callback.
			if (!hasRet) {
				ac.startActivity(intent);
			} else {
				ac.startActivityForResult(intent, requestCode);
			}
		}
		return false;
	}
	
	@Override
	public int requestVisualHeight(boolean dip) {
		int height = 0;
		// The cache always holds pixels, measured once as bottom minus top; dip requests convert
		// that value through UZCoreUtil.pixToDip on each call.
		if (visualHeight > 0) {
			height = visualHeight;
		} else {
			height = contentView.getBottom() - contentView.getTop();
			visualHeight = height;
		}
		if (dip) {
			return UZCoreUtil.pixToDip(height);
		}
		return height;
	}

	@Override
	public int requestVisualWidth(boolean dip) {
		int width = 0;
		// Same caching as requestVisualHeight, with width measured as right minus left.
		if (visualWidth > 0) {
			width = visualWidth;
		} else {
			width = contentView.getRight() - contentView.getLeft();
			visualWidth = width;
		}
		if (dip) {
			return UZCoreUtil.pixToDip(width);
		}
		return width;
	}
	
	public ViewBounds requestVisualWinRect(boolean dip) {
		// The rect is reused only for the unit it was filled in, and an orientation change
		// resets it.
		if (!visualWinRect.isEmpty() && visualWinRectDip == dip) {
			return visualWinRect;
		}
		visualWinRectDip = dip;
		// Pixel requests use scale 0 and dip requests use screen density before the rect is
		// refilled from the content view.
		if (!dip) {
			visualWinRect.setScale(0);
		} else {
			visualWinRect.setScale(ScreenInfo.density);
		}
		visualWinRect.setFromView(contentView);
		return visualWinRect;
	}

	/**
	 * Resets all three caches; the next size or rect request measures the view again.
	 */
	private void onScreenOrientationChanged() {
		visualHeight = -1;
		visualWidth = -1;
		visualWinRect = new ViewBounds(ScreenInfo.density);
	}
}
