/*
 * Declares the calls through which page code reaches the frame host. These cover adding and
 * removing views; attaching, detaching and flagging frames tied to a WebViewController; and adding
 * or removing listeners of many kinds (per frame, global, gesture, touch, scroll, key, back,
 * lifecycle, state and named callbacks). They also cover setting frame URLs, toast and debug
 * options, and looking up frames and views by name. The interface holds no state or logic of its
 * own, and the meanings of its flag and state arguments are set by implementations.
 */
package com.uzmap.pkg.uzcore.control;

import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.ResultCallback;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.bar.DraggableDebugView.DebugOption;
import com.uzmap.pkg.uzcore.external.Toaster.ToastOptions;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.options.AnimationRequest;
import com.uzmap.pkg.uzcore.uzmodule.options.DialogContext;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.PageModel;
import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;
import com.uzmap.pkg.uzcore.uzmodule.options.StateListener;

import java.util.List;

public abstract interface FrameBridge {
	/**
	 * The two unnamed booleans line up with the append and fixed parameters of
	 * WebViewCallback.addView, which has the same shape.
	 */
	public abstract void addView(View view, ViewGroup.LayoutParams params,
			String name, boolean firstFlag, boolean secondFlag);

	public abstract void removeView(View view);

	public abstract void invokeCallback(int code,
			WebViewController controller,
			UZModuleContext moduleContext);

	public abstract List<ViewNode> getFrameList();

	public abstract void addFrameListener(WebViewController controller, WebViewCallback frameListener);

	public abstract void setFrameFlag(WebViewController controller, boolean flag);

	public abstract void attachFrame(WebViewController controller);

	public abstract void removeFrameListener(WebViewController controller, WebViewCallback frameListener);

	public abstract void detachFrame(WebViewController controller);

	public abstract void addViewListener(WebViewController controller, ModuleParamBase listener);

	public abstract void addGlobalListener(ModuleParamBase listener);

	public abstract void removeGlobalListener(ModuleParamBase listener);

	public abstract void removeViewListener(ModuleParamBase listener);

	public abstract void addGestureListener(WebViewController controller, SlideContext slideContext);

	/**
	 * Like getFrameList, this returns a list of ViewNode; how the two lists differ is left to
	 * implementations.
	 */
	public abstract List<ViewNode> getFrameStack();

	public abstract void addNamedListener(WebViewController controller, String name,
                                          ResultCallback callback);

	public abstract void removeGestureListener(WebViewController controller, SlideContext slideContext);

	public abstract void addTouchListener(WebViewController controller, SlideContext slideContext);

	public abstract void removeTouchListener(WebViewController controller, SlideContext slideContext);

	public abstract void addScrollListener(WebViewController controller, AnimationRequest animationRequest);

	public abstract void removeScrollListener(WebViewController controller, SlideContext slideContext);

	public abstract void addKeyListener(WebViewController controller, PageModel pageModel);

	public abstract void removeKeyListener(WebViewController controller, PageModel pageModel);

	public abstract void addBackListener(WebViewController controller, PageModel pageModel);

	public abstract void removeBackListener(WebViewController controller, PageModel pageModel);

	public abstract void addLifecycleListener(DialogContext dialogContext);

	public abstract void onDestroyFrames();

	public abstract void setToastOptions(ToastOptions toastOptions);

	public abstract void setDebugOption(DebugOption debugOption);

	public abstract void setFrameUrl(WebViewController controller, String url,
                                     boolean flag, String extra);

	/**
	 * Answers a yes or no query about the given frame for an int state code, whose meaning the
	 * implementation defines.
	 */
	public abstract boolean checkFrameState(WebViewController controller, int state);

	public abstract void addStateListener(WebViewController controller, StateListener stateListener);

	/**
	 * Registers a PagerView under a name, much as putFrameHandler does for a PageView;
	 * findFrameView returns a View by name.
	 */
	public abstract void putFrameValue(String name, PagerView pagerView);

	public abstract void putFrameHandler(String name, PageView pageView);

	public abstract View findFrameView(String name);
}
