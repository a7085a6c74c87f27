/*
 * Wraps a page's content with an optional navigation bar at the top and an optional tab bar at the
 * bottom, both built from the WindowFrame passed to initialize. Content children with expanded
 * BarLayoutParams get extra top and bottom margins equal to the visible bar heights. The offsets
 * added to each child are stored in marginRecords so they can be undone when a bar hides or the
 * child is removed. Bar clicks, tab selection and key presses become named script events through
 * an EventDispatcher. Tab frames open as a frame group named "tab_frames" shortly after
 * initialization. A frame with no content view is blank, and its key handling goes straight to the
 * dispatcher.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.device.StatusBarHelper;
import com.uzmap.pkg.widget2.LayoutUtils;
import com.uzmap.pkg.widget2.LockablePager;
import com.uzmap.pkg.uzcore.bar.ActionLinearLayout;
import com.uzmap.pkg.uzcore.bar.ClickListener;
import com.uzmap.pkg.uzcore.bar.SelectionListener;
import com.uzmap.pkg.uzcore.bar.BaseBarLayout.BarLayoutParams;
import com.uzmap.pkg.uzcore.bar.ClickFilter;
import com.uzmap.pkg.uzcore.bar.MarginHelper;
import com.uzmap.pkg.uzcore.bar.NavBarState;
import com.uzmap.pkg.uzcore.bar.NavigationBarView;
import com.uzmap.pkg.uzcore.bar.TabBarView;
import com.uzmap.pkg.uzcore.bar.TabConfig;
import com.uzmap.pkg.uzcore.bar.WindowFrame;
import com.uzmap.pkg.uzcore.control.EventDispatcher;
import com.uzmap.pkg.uzcore.control.PageView;
import com.uzmap.pkg.uzcore.external.CompatUtil;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleParamBase;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleTabParams;
import com.uzmap.pkg.uzcore.uzmodule.options.PageModel;

import java.util.HashMap;
import java.util.List;

public class NavTabFrame extends com.uzmap.pkg.uzcore.PageView {

	private NavigationBarView navBar;
	private TabBarView tabBar;
	/**
	 * Set when attachContentView receives no content view.
	 */
	private boolean blankFrame = false;

	private WindowFrame frameContext;
	private Drawable tabShadow;
	private Drawable navShadow;

	private EventDispatcher eventHandler = new EventDispatcher(getContext());
	/**
	 * Keyed by child.hashCode(). Each entry holds the offsets this class added to that child's
	 * margins, so hiding a bar or removing the child can subtract them again.
	 */
	private HashMap<Integer, MarginHelper> marginRecords = new HashMap<Integer, MarginHelper>();

	/**
	 * Null until setNavBarHidden first runs, so the first call is never skipped as unchanged.
	 */
	private Boolean navHidden;

	public NavTabFrame(Context ctx, WidgetContainer historyEntry) {
		super(ctx, historyEntry);
	}

	@Override
	public void initialize(UZModuleContext frameParam) {
		// frameParam must be a WindowFrame, because it is cast without a check.
		frameContext = (WindowFrame) frameParam;
		if (frameContext.getNavigationBar() != null) {
			navBar = new NavigationBarView(getContext());
			navBar.bindConfig(frameContext.getNavigationBar());

			navBar.setId(View.generateViewId());
			RelativeLayout.LayoutParams params = LayoutUtils.createRelativeParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, navBar.getBarHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			navBar.setLayoutParams(params);
			addView(navBar);
			applyImmerse(frameContext.fullScreen);

			navBar.setClickListener(new ClickListener() {
				@Override
				public void onAction(int which, Object extra) {
					onNavEvent(which, extra);
				}
			});

			navBar.setSelectionListener(new SelectionListener() {
				@Override
				public void onSelect(int which, View target) {
					onNavViewClick(which, target);
				}
			});

			// Hides the bar without animation before any content is added. Content added later
			// then sees the bar as auto-dismissed and gets no top margin for it.
			if (frameContext.isNavigationBarHidden()) {
				animateNavBar(true, false);
			}
		}

		if (frameContext.getTabBar() != null) {
			tabBar = new TabBarView(getContext());
			tabBar.setId(View.generateViewId());
			tabBar.setClickListener(new TabBarView.OnTabSelectedListener() {
				@Override
				public boolean onInterceptSelect(int index) {
					return onTabItemClick(index);
				}

				@Override
				public void onTabSelected(int index) {
					NavTabFrame.this.onTabSelected(index);
				}
			});
			tabBar.bind(frameContext.getTabBar());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, tabBar.getTotalWidth());
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			tabBar.setLayoutParams(params);
			addView(tabBar);
			if (frameContext.isTabBarHidden()) {
				animateTabBar(true, false);
			}
		}

		// The bars exist before the parent initializes, so any content added through addView
		// afterwards already gets margins for them.
		super.initialize(frameParam);

		if (frameContext.getTabBar() != null) {
			// Opens the tab frames in a later message, after initialization has returned, rather
			// than inline.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					addTabFrames(frameContext.getTabBar());
				}
			}, 3);
		}

		// Removing a child undoes its recorded margins. Adding a child with recorded margins
		// brings the bars back above it.
		setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewRemoved(View parent, View child) {
				restoreChildMargins(child);
			}

			@Override
			public void onChildViewAdded(View parent, View child) {
				bringBarsToFront(child);
			}
		});
	}

	@Override
	protected boolean attachContentView(View contentView) {
		if (contentView == null) {
			blankFrame = true;
			return false;
		}
		BarLayoutParams params = LayoutUtils.createRelativeMatchParams();
		// Expanded params make addView apply bar margins. Index 0 keeps the content under the bars
		// in drawing order.
		params.setExpanded(true);
		contentView.setLayoutParams(params);
		addView(contentView, 0);
		CompatUtil.setLayerType(contentView, View.LAYER_TYPE_NONE);
		return true;
	}

	@Override
	public void applyImmerse(boolean hidden) {
		// Acts only when the activity manager is in immersive state. The context must be an
		// Activity.
		if (!ActivityCoreManager.getInstanceSafe((Activity) getContext())
				.isImmerseState()) {
			return;
		}
		setNavBarHidden(hidden);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The bars themselves never receive bar margins.
		if (child != navBar && child != tabBar) {
			applyChildMargins(child, params);
			super.addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public void closeWindow(ModuleParamBase... params) {
		// A blank frame is closed through WindowCloser only when it has a tab bar. Otherwise the
		// call returns without closing anything.
		if (blankFrame) {
			if (tabBar != null) {
				WindowCloser.close(this);
			}
			return;
		}

		ModuleParamBase param = null;
		if (params != null && params.length > 0) {
			param = params[0];
		}
		// A missing or null argument falls back to this frame's own WindowFrame.
		if (param == null || param == frameContext) {
			param = frameContext;
		}
		super.closeWindow(param);
	}

	@Override
	public void applyBarParams(ModuleTabParams param) {
		// 113 sets the title and bar visibility, 114 styles the tab bar, 115 updates one tab item,
		// and 117 styles the navigation bar. Any other action is ignored.
		switch (param.action) {
		case 113:
			updateBars(param);
			break;
		case 114:
			updateTabBar(param);
			break;
		case 115:
			updateTabItem(param);
			break;
		case 117:
			updateNavBar(param);
			break;
		default:
			break;
		}
	}

	@Override
	public NavBarState getNavBarState() {
		if (navBar == null) {
			return null;
		}
		NavBarState rect = new NavBarState();
		rect.hidden = navBar.isAutoDismiss();
		rect.style = navBar.getBarStyle();
		return rect;
	}

	@Override
	public boolean handleEvent(EventContext ctx) {
		// Navigation item events are always registered here. Key events are registered here only
		// for blank frames, and everything else goes to the parent.
		if (EventNames.isNavigationItem(ctx.eventName)) {
			dispatchEvent(ctx);
			return true;
		}
		if (blankFrame && EventNames.isKeyEvent(ctx.eventName)) {
			dispatchEvent(ctx);
			return true;
		}
		return super.handleEvent(ctx);
	}

	@Override
	public boolean handleUrl(String event) {
		// A URL that names a registered listener is passed to fireNamedEvent, which unregisters
		// it, and the URL counts as handled.
		if (hasListener(event)) {
			fireNamedEvent(event);
			return true;
		}
		return super.handleUrl(event);
	}

	@Override
	public boolean handleKeyDown(int keyCode) {
		// Blank frames have no page content, so the dispatcher decides whether the key is
		// consumed.
		if (!blankFrame) {
			return super.handleKeyDown(keyCode);
		}
		return eventHandler.handleKeyEvent(keyCode);
	}

	@Override
	public void onKeyEvent(int keyCode, boolean longClick) {
		// The script event below is still fired for non-blank frames after the parent has handled
		// the key. A null event name means no event.
		if (!blankFrame) {
			super.onKeyEvent(keyCode, longClick);
		}

		String event = EventNames.keyEventName(keyCode);
		if (event != null) {
			JsonBuilder json = new JsonBuilder();
			json.put("keyCode", keyCode);
			json.put("longPress", longClick);
			fireEventWithParams(event, json);
		}
	}

	@Override
	public String getWindowTitle() {
		return frameContext != null ? frameContext.getTitle() : null;
	}

	@Override
	public int getWindowType() {
		final int type = super.getWindowType();
		// Maps TYPE_NONE to 0 and passes every other type through.
		return type == ModuleParamBase.TYPE_NONE ? 0 : type;
	}

	@Override
	public boolean isBlank() {
		return blankFrame ? true : super.isBlank();
	}

	@Override
	public int getContentHeight() {
		// Visual height minus each bar's height converted to dip. A missing or auto-dismissed bar
		// counts as zero. For example, visual height 640 with bars converting to 44 and 50 gives
		// 546.
		return ActivityCoreManager.getInstanceSafe((Activity) getContext())
				.getVisualHeight(true)
				- ScreenInfo.toDip(navBar == null || navBar.isAutoDismiss() ? 0 : navBar
						.getBarHeight())
				- ScreenInfo.toDip(tabBar == null || tabBar.isAutoDismiss() ? 0 : tabBar
						.getPreferredHeight());
	}

	private void restoreChildMargins(View child) {
		HashMap<Integer, MarginHelper> records = this.marginRecords;
		// Shrinks the child's margins by the offsets recorded when they were added, then drops the
		// record.
		int key = child.hashCode();
		if (records.containsKey(key)) {
			MarginHelper removed = records.remove(key);
			removed.shrinkMargins(
					(ViewGroup.MarginLayoutParams) child.getLayoutParams());
		}
	}

	private void bringBarsToFront(View child) {
		// Only children that received bar margins trigger this. The tab bar is raised first and
		// the navigation bar last, so the navigation bar ends up topmost.
		if (!marginRecords.isEmpty() && marginRecords.containsKey(child.hashCode())) {
			if (tabBar != null) {
				tabBar.bringToFront();
			}
			if (navBar != null) {
				navBar.bringToFront();
			}
		}
	}

	////////////// immerse ////////////////////
	private void setNavBarHidden(boolean hidden) {
		if (navBar == null) {
			return;
		}
		if (navHidden != null) {
			if (hidden == navHidden.booleanValue()) {
				return;
			}
		}

		final int statusBarHeight = StatusBarHelper.getStatusBarHeight(getContext());
		navBar.setTopMargin(hidden, statusBarHeight);

		final int pureOffset = navBar.getBarHeight();
		// The bar's layout height is reset to its current bar height after the top margin changes.
		navBar.getLayoutParams().height = pureOffset;

		// Recomputes every child's bar margins, since the navigation bar's layout just changed.
		applyBarMargins();

		if (hidden) {
			// With the bar shown, the frame is padded by the status bar height so the bar sits
			// below the status bar.
			setPadding(0, 0, 0, 0);
		} else {
			setPadding(0, statusBarHeight, 0, 0);
		}

		navHidden = hidden;
	}

	/////////// bar margins adjustment ///////////////////////

	/**
	 * apply margins for each child.
	 * essentially, two bars will take space, and margins are necessary.
	 */
	private void applyChildMargins(View child, ViewGroup.LayoutParams params) {
		// Children without expanded BarLayoutParams keep their margins untouched and get no
		// record.
		if (!(params instanceof BarLayoutParams)) {
			return;
		}
		BarLayoutParams bp = (BarLayoutParams) params;
		if (!bp.isExpanded()) {
			return;
		}
		MarginHelper extra = new MarginHelper();
		// Only visible bars add space. For example, a 100 px navigation bar and a 120 px tab bar
		// raise topMargin by 100 and bottomMargin by 120, and the same offsets are recorded.
		if (navBar != null && !navBar.isAutoDismiss()) {
			int navHeight = navBar.getBarHeight();
			bp.topMargin += navHeight;
			extra.addTopOffset(navHeight);
		}
		if (tabBar != null && !tabBar.isAutoDismiss()) {
			int tabHeight = tabBar.getPreferredHeight();
			bp.bottomMargin += tabHeight;
			extra.addBottomOffset(tabHeight);
		}
		marginRecords.put(child.hashCode(), extra);
	}

	private void applyBarMargins() {
		final int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			if (child == navBar || child == tabBar) {
				continue;
			}
			MarginHelper extra = marginRecords.get(child.hashCode());
			if (extra == null) {
				continue;
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if ((params instanceof BarLayoutParams)) {
				BarLayoutParams bp = (BarLayoutParams) params;
				if (bp.isExpanded()) {
					// The record's applyMargins runs first, and only then are the current visible
					// bar heights added to the margins and the record again.
					extra.applyMargins(bp);
					if (navBar != null && !navBar.isAutoDismiss()) {
						int navHeight = navBar.getBarHeight();
						bp.topMargin += navHeight;
						extra.addTopOffset(navHeight);
					}
					if (tabBar != null && !tabBar.isAutoDismiss()) {
						int tabHeight = tabBar.getPreferredHeight();
						bp.bottomMargin += tabHeight;
						extra.addBottomOffset(tabHeight);
					}
				}
			}
		}
	}

	/**
	 * type: 0 for the navigation bar, 1 for the tab bar
	 */
	private void adjustBarMargins(final int type, final boolean hidden) {
		// Hiding subtracts the bar height from both the margin and the record, and showing adds it
		// back, so the record keeps the total offset. Only children that have a record are
		// changed.
		final int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			if (child == navBar || child == tabBar) {
				continue;
			}
			MarginHelper extra = marginRecords.get(child.hashCode());
			if (extra == null) {
				continue;
			}
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (!(params instanceof BarLayoutParams)) {
				continue;
			}
			BarLayoutParams bp = (BarLayoutParams) params;

			if (type == 0) {
				// navBar is non-null here, because animateNavBar is reached only where a
				// navigation bar exists. The same holds for tabBar below.
				int height = navBar.getBarHeight();
				if (hidden) {
					bp.topMargin -= height;
					extra.removeTopOffset(height);
				} else {
					bp.topMargin += height;
					extra.addTopOffset(height);
				}
			} else if (1 == type) {
				int height = tabBar.getPreferredHeight();
				if (hidden) {
					bp.bottomMargin -= height;
					extra.removeBottomOffset(height);
				} else {
					bp.bottomMargin += height;
					extra.addBottomOffset(height);
				}
			}
		}
	}

	@Override
	public void destroy() {
		// Releases the dispatcher and clears margin records before the parent tears down.
		eventHandler.release();
		marginRecords.clear();
		super.destroy();
	}

	/////////// bars data/////////////////////
	private void onNavEvent(int which, Object extra) {
		// The back button closes this window unless a script listens for "navbackbtn".
		if (which == NavigationBarView.firstViewId) {
			if (!hasListener("navbackbtn")) {
				closeWindow((ModuleParamBase) null);
			} else {
				fireEventWithParams("navbackbtn", null);
			}
		}
		else if (which == NavigationBarView.actionViewId) {
			if (hasListener("navtitle")) {
				fireEventWithParams("navtitle", null);
			}
		}
		else if (hasListener("navitembtn")) {
			JsonBuilder json = new JsonBuilder();
			json.put("index", which);
			json.put("type", extra);
			fireEventWithParams("navitembtn", json);
		}
	}

	private boolean onTabItemClick(int index) {
		// Returning true tells the tab bar that a script listener took the click.
		if (hasListener("tabitembtn")) {
			JsonBuilder json = new JsonBuilder();
			json.put("index", index);
			fireEventWithParams("tabitembtn", json);
			return true;
		}
		return false;
	}

	private void onTabSelected(int index) {
		// Switches the "tab_frames" group to the chosen index and shows that tab's text as the
		// navigation title.
		PageModel m = new PageModel(null);
		m.name = "tab_frames";
		m.selectedIndex = index;
		m.animated = frameContext.getTabBar().animated;
		setFrameGroupIndex(null, m);
		if (navBar != null) {
			navBar.setTitle(tabBar.getItemText(index));
		}
	}

	private void onTabFrameSelected(int index) {
		// Keeps the tab bar in step with swipes in the frame group. The event carries the frame's
		// name taken from the tab configuration.
		tabBar.selectTab(index);
		if (hasListener("tabframe")) {
			JsonBuilder json = new JsonBuilder();
			json.put("name", frameContext.getTabBar().frames.get(index).name);
			json.put("index", index);
			fireEventWithParams("tabframe", json);
		}
	}

	private void updateBars(ModuleTabParams param) {
		if (navBar != null) {
			// Each key applies only when present. "animated" defaults to true.
			if (!param.isNull("title")) {
				navBar.setTitle(param.optString("title"));
			}
			if (!param.isNull("hideNavigationBar")) {
				animateNavBar(param.optBoolean("hideNavigationBar"),
						param.optBoolean("animated", true));
			}
		}
		if (tabBar != null) {
			if (!param.isNull("hideTabBar")) {
				animateTabBar(param.optBoolean("hideTabBar"),
						param.optBoolean("animated", true));
			}
		}
	}

	private void updateTabBar(ModuleTabParams param) {
		if (tabBar == null) {
			return;
		}
		tabBar.applyStyle((ModuleArgument) param);
	}

	private void animateNavBar(boolean hidden, boolean animated) {
		// Skips the call when the bar is already in the requested state. Otherwise margins are
		// adjusted before the bar animates.
		if (hidden == navBar.isAutoDismiss()) {
			return;
		}
		adjustBarMargins(0, hidden);
		navBar.applyAutoDismiss(hidden, animated);
	}

	private void animateTabBar(boolean hidden, boolean animated) {
		if (hidden == tabBar.isAutoDismiss()) {
			return;
		}
		adjustBarMargins(1, hidden);
		tabBar.applyAutoDismiss(hidden, animated);
	}

	private void updateTabItem(ModuleTabParams param) {
		// An item update needs an index.
		if (tabBar == null || param.isNull("index")) {
			return;
		}
		tabBar.setItemOptions(param);
	}

	private void updateNavBar(ModuleTabParams param) {
		if (navBar == null) {
			return;
		}
		navBar.applyStyle(param);
	}

	private void addTabFrames(final TabConfig conf) {
		List frameList = conf.frames;
		// With no frames configured, no group is opened.
		if (frameList == null || frameList.size() == 0) {
			return;
		}

		PageModel m = new PageModel(null);
		m.frames = frameList;
		m.name = "tab_frames";
		m.selectedIndex = conf.index;
		m.scrollEnabled = conf.scrollEnabled;
		m.animated = conf.animated;
		m.preload = conf.preload;
		m.pageListener = new LockablePager.PageListener() {
			@Override
			public void onPageSelected(int position) {
				onTabFrameSelected(position);
			}
		};

		// Expanded params give the frame group the same bar margins as other content.
		BarLayoutParams params = LayoutUtils.createRelativeMatchParams();
		params.setExpanded(true);
		m.layout = new WidgetLayout(params);

		openFrameGroup(null, m);
		if (navBar != null) {
			navBar.setTitle(tabBar.getItemText(conf.index));
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (tabShadow != null && tabBar != null) {
			// Each shadow is a 5-unit strip, converted to screen pixels, drawn just above the tab
			// bar and just below the navigation bar.
			final int shadowSize = ActionLinearLayout.toScreenPixels(5);
			final int right = tabBar.getRight();
			final int left = tabBar.getLeft();
			final int top = tabBar.getTop();

			tabShadow.setBounds(left, top - shadowSize, right, top);
			tabShadow.draw(canvas);
		}
		if (navShadow != null && navBar != null) {
			final int shadowSize = ActionLinearLayout.toScreenPixels(5);
			final int right = navBar.getRight();
			final int left = navBar.getLeft();
			final int bottom = navBar.getBottom();

			navShadow.setBounds(left, bottom, right, bottom + shadowSize);
			navShadow.draw(canvas);
		}
	}

	private void dispatchEvent(EventContext ctx) {
		eventHandler.registerListener(ctx);
	}

	private void fireNamedEvent(String event) {
		eventHandler.unregisterListener(event);
	}

	private boolean hasListener(String event) {
		return eventHandler.hasListener(event);
	}

	private void fireEventWithParams(String event, JsonBuilder json) {
		eventHandler.notifyEvent(event, json);
	}

	private void onNavViewClick(int which, View target) {
		if (which == NavigationBarView.actionViewId) {
			PageView current = getPageView();
			// When the current page can go back, the title click does nothing further. Otherwise
			// it is passed to ClickFilter.containsDoubleClick.
			boolean trap = current != null && current.canGoBack();
			if (trap) {
				return;
			}
			ClickFilter.containsDoubleClick(this);
		}
	}
}
