/*
 * A drawer layout that hosts one content page and optional left and right side pages, each a
 * PageView built by initDrawers from a SlidePaneContext. Most PageHost calls are forwarded only to
 * the content page. Lifecycle callbacks (onResume, onPause), events, show, destroy and broadcasts
 * reach every side page that exists. A drawer listener reports opening and closing to the side
 * page itself as onStart and onStop, and the back key closes an open drawer before the content
 * page sees it. initDrawers must run before most other methods, because they use contentView
 * without a null check.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdavex.update.model.IncrementPackage;
import com.uzmap.pkg.uzcore.bar.ActionView;
import com.uzmap.pkg.uzcore.config.WidgetInfo;
import com.uzmap.pkg.uzcore.control.PageHost;
import com.uzmap.pkg.uzcore.control.ViewNode;
import com.uzmap.pkg.uzcore.control.WebViewCallback;
import com.uzmap.pkg.uzcore.uzmodule.ScriptWindow;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.ScriptOptions;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleFrameParams;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleTabParams;
import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;
import com.uzmap.pkg.uzcore.uzmodule.options.SlidePaneContext;
import com.uzmap.pkg.widget2.LockableDrawerLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerContainer extends LockableDrawerLayout implements
		PageHost {
	private Context context;
	private WidgetContainer page;
	/**
	 * Bit set tested by hasFlag, extended by addFlag and zeroed by clearFlags and reset.
	 */
	private int flags;
	private String name;
	/**
	 * Set to 2 by initDrawers; isMode compares against it.
	 */
	private int mode;
	private boolean loaded = false;
	private boolean windowPending = false;
	/**
	 * True between onAnimationStart and onAnimationEnd.
	 */
	private boolean animating;

	/**
	 * One-shot completion callback: notifyFinished clears it right after calling refresh.
	 */
	private Refreshable listener;
	private WebViewCallback contentView;
	private int frameFlag;
	/**
	 * Null when no left pane was configured; every use checks for that.
	 */
	private WebViewCallback leftDrawer;
	private WebViewCallback rightDrawer;
	private boolean destroyed = false;
	private TransitionState window;
	/**
	 * Last URL given to resolvePath, kept even when there is no content view yet.
	 */
	private String pendingUrl;
	private String animationName;

	public DrawerContainer(Context context, WidgetContainer page,
			UZModuleContext initContext) {
		// Only stores the context and the owning page; no child views exist until initDrawers
		// runs.
		super(context, null);
		this.context = context;
		this.page = page;
	}

	public void initDrawers(UZModuleContext initContext) {
		// Assumes initContext is a SlidePaneContext, otherwise the cast throws ClassCastException.
		// Child views are added in order: content first, then left, then right.
		SlidePaneContext panelItem = (SlidePaneContext) initContext;
		this.setName(panelItem.name);
		// The layout comes in, and goes back out, with the animation it was opened with.
		setTransition(panelItem.animation);
		// After this, isMode(2) reports true for this container.
		setMode(2);

		WidgetInfo config = this.page.getConfig();

		PageView contentView = new PageView(context, this.page);
		contentView.setHost((PageHost) this);
		DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,
				DrawerLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(params);
		// A background from the panel parameters takes precedence; otherwise the widget config's
		// default background is used. The side panes below follow the same rule.
		if (panelItem != null && panelItem.hasBackground()) {
			contentView.setDrawable(panelItem.resolveBackground(config));
		} else {
			contentView.setDrawable(config.getBackground());
		}
		addView(contentView);
		contentView.setModuleContext((UZModuleContext) panelItem);
		this.contentView = contentView;

		if (panelItem.leftPane != null) {
			ModuleParamBase leftParams = panelItem.leftPane;
			PageView leftView = new PageView(context, this.page);
			leftView.setHost((PageHost) this);
			DrawerLayout.LayoutParams leftLayoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,
					DrawerLayout.LayoutParams.MATCH_PARENT);
			// The gravity is what makes DrawerLayout treat this view as a drawer; the content view
			// has none, so it stays the main content.
			leftLayoutParams.gravity = Gravity.LEFT;
			leftView.setLayoutParams(leftLayoutParams);
			if (leftParams != null && leftParams.hasBackground()) {
				leftView.setDrawable(leftParams.resolveBackground(config));
			} else {
				leftView.setDrawable(config.getBackground());
			}
			addView(leftView);
			leftView.setModuleContext((UZModuleContext) leftParams);
			// These per-pane flags go to the side PageView itself, not to the layout's gesture
			// settings, which are set at the end of this method.
			leftView.setStartEnabled(leftParams.startEnabled);
			leftView.setEndEnabled(leftParams.endEnabled);
			this.leftDrawer = leftView;
		}

		if (panelItem.rightPane != null) {
			ModuleParamBase rightParams = panelItem.rightPane;
			PageView rightView = new PageView(context, this.page);
			rightView.setHost((PageHost) this);
			DrawerLayout.LayoutParams rightLayoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,
					DrawerLayout.LayoutParams.MATCH_PARENT);
			rightLayoutParams.gravity = Gravity.RIGHT;
			rightView.setLayoutParams(rightLayoutParams);
			if (rightParams != null && rightParams.hasBackground()) {
				rightView.setDrawable(rightParams.resolveBackground(config));
			} else {
				rightView.setDrawable(config.getBackground());
			}
			addView(rightView);
			rightView.setModuleContext((UZModuleContext) rightParams);
			rightView.setStartEnabled(rightParams.startEnabled);
			rightView.setEndEnabled(rightParams.endEnabled);
			this.rightDrawer = rightView;
		}

		// Each drawer view is cast to WebViewCallback, which holds because only PageViews are
		// added as drawers.
		addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

			@Override
			public void onDrawerOpened(View drawerView) {
				((WebViewCallback) drawerView).onStart();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				((WebViewCallback) drawerView).onStop();
			}

		});

		// Calls super so the layout's own swipe settings change; this class's own setStartEnabled
		// and setEndEnabled forward to the content page instead.
		super.setStartEnabled(panelItem.slideToOpen);
		super.setEndEnabled(panelItem.slideToClose);
		setDragEnabled(panelItem.tapToClose);
	}

	// 0: left drawer, 1: right drawer
	public boolean openDrawerAt(int type) {
		// Returns false if the requested side is missing or already open. A type other than 0 or 1
		// matches no case and still returns true without opening anything.
		switch (type) {
		case 0:
			if (isStartDrawerOpen() || leftDrawer == null) {
				return false;
			}
			openDrawer((View) leftDrawer);
			break;
		case 1:
			if (isEndDrawerOpen() || rightDrawer == null) {
				return false;
			}
			openDrawer((View) rightDrawer);
			break;
		}
		return true;
	}

	@Override
	public boolean isMode(int aMode) {
		if (mode == aMode) {
			return true;
		}

		return false;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The soft keyboard is hidden only when this container itself becomes INVISIBLE or GONE;
		// changes reported for other views are ignored.
		if (changedView == this && View.VISIBLE != visibility) {
			UZCoreUtil.hideSoftKeyboard(context, changedView);
		}
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		setAnimating(true);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		setAnimating(false);
		// post runs notifyFinished later on the UI queue, after the layout has finished its
		// animation work. post returns false when the view cannot queue it, for example when it is
		// detached, and then the callback runs at once.
		if (!post(finishRunnable)){
			notifyFinished();
		}
	}

	private void notifyFinished() {
		// The callback fires once: it is cleared right after refresh, so later animations do not
		// call it again until a new one is set.
		if (listener != null) {
			listener.refresh();
			setCompletionCallback(null);
		}
	}
	
	private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			notifyFinished();
		}
	};

	private void setAnimating(boolean animating) {
		this.animating = animating;
	}

	@Override
	public void setCompletionCallback(Refreshable l) {
		listener = l;
	}

	@Override
	public boolean hasFlag(int flag) {
		// True if any bit of flag is set, e.g. flags 0b0101 and flag 0b0100 give true; a flag of 0
		// always gives false.
		if ((flags & flag) != 0) {
			return true;
		}
		return false;
	}

	public void addFlag(int flag) {
		this.flags |= flag;
	}

	@Override
	public void clearFlags() {
		// ANDing with 0 clears every bit.
		flags &= 0;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getUrl() {
		if (contentView != null) {
			return contentView.getUrl();
		}
		return null;
	}

	@Override
	public void resume() {
		// resume and pause reach only the content page, while onResume and onPause also reach the
		// side pages.
		contentView.resume();
	}

	@Override
	public void pause() {
		contentView.pause();
	}

	@Override
	public void dispatchAction(String action, Intent data, String winName) {
		contentView.dispatchAction(action, data, winName);
	}

	@Override
	public void dispatchResult(boolean cancelled, String winName) {
		contentView.dispatchResult(cancelled, winName);
	}

	@Override
	public void dispatchData(boolean serviceStopped, IncrementPackage data) {
		contentView.dispatchData(serviceStopped, data);
	}

	@Override
	public void dispatchIntent(Intent intent) {
		contentView.dispatchIntent(intent);
	}

	@Override
	public void onStart() {
		contentView.onStart();
	}

	@Override
	public void onStop() {
		contentView.onStop();
	}

	@Override
	public void onResume() {
		contentView.onResume();
		if (leftDrawer != null) {
			leftDrawer.onResume();
		}
		if (rightDrawer != null) {
			rightDrawer.onResume();
		}
	}

	@Override
	public void onPause() {
		contentView.onPause();
		if (leftDrawer != null) {
			leftDrawer.onPause();
		}
		if (rightDrawer != null) {
			rightDrawer.onPause();
		}
	}

	@Override
	public boolean handleEvent(EventContext e) {
		contentView.handleEvent(e);
		if (leftDrawer != null) {
			leftDrawer.handleEvent(e);
		}
		if (rightDrawer != null) {
			rightDrawer.handleEvent(e);
		}
		// Always returns false even after forwarding, so callers never treat the event as consumed
		// by this container.
		return false;
	}

	@Override
	public void bindFrame(ModuleFrameParams guage) {

	}

	@Override
	public void receiveEvent(SlideContext slideBinder) {

	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public boolean isWindowPending() {
		return windowPending;
	}

	@Override
	public void setParams(ModuleParamBase... params) {
		// Params are positional: index 0 is for content, 1 for left and 2 for right. For example,
		// two params with both drawers present set content and left only; the right pane gets
		// params only when exactly three are passed.
		if (params == null || params.length == 0) {
			return;
		}
		contentView.setParams(params[0]);

		if (leftDrawer != null && 2 <= params.length) {
			leftDrawer.setParams(params[1]);
		}

		if (rightDrawer != null && 3 == params.length) {
			rightDrawer.setParams(params[2]);
		}
	}

	@Override
	public boolean handleAction(String event, WebViewController controller) {
		return false;
	}

	@Override
	public boolean handleClick(String event, WebViewController controller) {
		return false;
	}

	@Override
	public void setTransition(TransitionState window) {
		this.window = window;
	}

	@Override
	public TransitionState getTransitionState() {
		return window;
	}

	@Override
	public void finishProgress() {
		contentView.finishProgress();
	}

	@Override
	public void setStartEnabled(boolean enabled) {
		contentView.setStartEnabled(enabled);
	}

	@Override
	public void setEndEnabled(boolean enabled) {
		contentView.setEndEnabled(enabled);
	}

	@Override
	public void applyVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	public void setTransitionId(int flag) {
		this.frameFlag = flag;
	}

	@Override
	public int getTransitionId() {
		return frameFlag;
	}

	@Override
	public boolean handleSubmit(String event, WebViewController controller) {
		return false;
	}

	@Override
	public boolean handleLongPress(String event, WebViewController controller) {
		return false;
	}

	@Override
	public void dispatchFlag(int key, boolean on) {
		// With a drawer open, back closes the drawers and the content page never sees the key.
		if (key == KeyEvent.KEYCODE_BACK && isEitherDrawerOpen()) {
			closeDrawers();
			return;
		}
		contentView.dispatchFlag(key, on);
	}

	@Override
	public void onData(Object data) {

	}

	@Override
	public void show() {
		contentView.show();
		if (leftDrawer != null) {
			leftDrawer.show();
		}
		if (rightDrawer != null) {
			rightDrawer.show();
		}
	}

	@Override
	public boolean handleKeyDown(int keyCode) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back is consumed when a drawer is open or the content page handles it; other keys
			// are never consumed here.
			if (!isEitherDrawerOpen() && !contentView.handleKeyDown(keyCode)) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public String getLoadUrl() {
		return contentView.getLoadUrl();
	}

	@Override
	public void resolvePath(String url) {
		// The URL is recorded even before the content view exists.
		pendingUrl = url;
		if (contentView != null) {
			contentView.resolvePath(url);
		}
	}

	@Override
	public void setScriptWindow(ScriptWindow sv) {
	}

	@Override
	public PageHost getParentPage() {
		return null;
	}

	@Override
	public void destroy() {
		// Sequence: mark as destroyed, detach the child views, destroy each page, leave the
		// parent, then drop the page, name and context references.
		destroyed = true;
		removeAllViews();
		contentView.destroy();
		if (leftDrawer != null) {
			leftDrawer.destroy();
		}
		if (rightDrawer != null) {
			rightDrawer.destroy();
		}
		// getParent is null when the container is not attached, and then nothing is removed.
		final ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
		this.page = null;
		this.name = null;
		this.context = null;
	}

	@Override
	public boolean isContentReady() {
		if (contentView != null && contentView.isContentReady()) {
			return true;
		}
		return false;
	}

	@Override
	public List<ViewNode> describe() {
		// Lists only the side pages by name; the content page is not included.
		List<ViewNode> nodes = new ArrayList<ViewNode>();
		if (leftDrawer != null) {
			nodes.add(new ViewNode(leftDrawer.getName()));
		}

		if (rightDrawer != null) {
			nodes.add(new ViewNode(rightDrawer.getName()));
		}
		return nodes;
	}

	@Override
	public void applyBarParams(ModuleTabParams tab) {

	}

	@Override
	public ActionView getCurrentView() {
		return null;
	}

	@Override
	public boolean hasEvent(EventContext ec) {
		return false;
	}

	@Override
	public boolean isTagged(String tag) {
		return false;
	}

	@Override
	public void broadcastEvent(String name, Object data, boolean toParent) {
		contentView.broadcastEvent(name, data, toParent);
		if (leftDrawer != null) {
			leftDrawer.broadcastEvent(name, data, toParent);
		}
		if (rightDrawer != null) {
			rightDrawer.broadcastEvent(name, data, toParent);
		}
	}

	@Override
	protected boolean isStartDrawerOpen() {
		// Overridden so the base layout sees a side as closed when that pane was never configured.
		return leftDrawer != null && isDrawerOpen((View) leftDrawer);
	}

	@Override
	protected boolean isEndDrawerOpen() {
		return rightDrawer != null && isDrawerOpen((View) rightDrawer);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Drawer").append("[").append(name).append("]");
		sb.append("@").append(Integer.toHexString(hashCode()));
		return sb.toString();
	}

	@Override
	public PageHost findPage(String name) {
		return findDrawer(name);
	}

	public WebViewCallback findDrawer(String name) {
		// Checks content, then left, then right, and returns the whole PageView that contains the
		// match, not the matching page itself.
		if (contentView.findPage(name) != null) {
			return contentView;
		}
		if (leftDrawer != null && leftDrawer.findPage(name) != null) {
			return leftDrawer;
		}
		if (rightDrawer != null && rightDrawer.findPage(name) != null) {
			return rightDrawer;
		}
		return null;
	}


	@Override
	public boolean hasName() {
		return name != null && name.length() > 0;
	}

	@Override
	public boolean isRootPage() {
		return false;
	}

	@Override
	public boolean isTransparent() {
		return contentView.isTransparent();
	}

	@Override
	public boolean canShow() {
		return contentView.canShow();
	}

	@Override
	public int getDelay() {
		return contentView.getDelay();
	}

	@Override
	public long getLoadTime() {
		return contentView.getLoadTime();
	}

	@Override
	public void onShown() {
		contentView.onShown();
	}

	@Override
	public void hide() {
		// INVISIBLE keeps the layout space, and it also triggers onVisibilityChanged, which hides
		// the keyboard.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void reset() {
		clearFlags();
	}

	@Override
	public void cleanup() {
		// Drawers are closed before the content page is cleaned up.
		closeDrawers();
		contentView.cleanup();
	}

	@Override
	public void setBackgroundColor(String color) {
		if (color != null) {
			// Only non-null colors are parsed; the CSS text becomes a color int for
			// View.setBackgroundColor(int).
			setBackgroundColor(UZCoreUtil.parseCssColor(color));
		}
	}

	@Override
	public boolean hasFeature(int feature) {
		return contentView.hasFeature(feature);
	}

	@Override
	public void setAnimationName(String name) {
		animationName = name;
	}

	@Override
	public void setAnimationInfo(String info) {
		contentView.setAnimationInfo(info);
	}

	@Override
	public boolean navigateBack(String winName, String frameName) {
		return contentView.navigateBack(winName, frameName);
	}

	@Override
	public boolean canNavigateBack(String winName, String frameName) {
		// An open drawer counts as something to go back from, which matches dispatchFlag closing
		// it on back.
		return isEitherDrawerOpen() || contentView.canNavigateBack(winName, frameName);
	}

	@Override
	public void receiveMessage(ScriptOptions params) {
		contentView.receiveMessage(params);
	}

	public void setTopOffset(int offset) {
		((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = offset;
	}

	public void setBottomOffset(int offset) {
		((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin = offset;
	}
}
