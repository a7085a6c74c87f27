/*
 * Tracks windows in three places: an ordered list for stacking and broadcasts, a map of named
 * windows, and a map of pending windows that a lookup consumes. findWindow checks pending, then
 * named, then each ordered window and the pages inside it. Most dispatch methods reach only the
 * ordered list; dispatchModule and destroyAll also reach named windows, and pending windows are
 * neither dispatched to nor destroyed here.
 */
package com.uzmap.pkg.uzcore;

import android.content.Intent;

import com.evdavex.update.model.IncrementPackage;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.control.PageHost;
import com.uzmap.pkg.uzcore.control.ViewNode;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class WindowRegistry {
	/**
	 * Iteration runs over a snapshot, so a window may add or remove windows while a dispatch loop
	 * is running.
	 */
	private CopyOnWriteArrayList<PageHost> windows;
	private LinkedHashMap<String, PageHost> namedWindows;
	private LinkedHashMap<String, PageHost> pendingWindows;
	
	WindowRegistry() {
		windows = new CopyOnWriteArrayList<PageHost>();
		namedWindows = new LinkedHashMap<String, PageHost>();
		pendingWindows = new LinkedHashMap<String, PageHost>();
	}
	
	final void addWindow(PageHost w) {
		windows.add(w);
	}
	
	final void removeWindow(PageHost w) {
		windows.remove(w);
	}
	
	final void replaceWindow(PageHost w) {
		// Moves w to the end of the order, or appends it if it was absent; only its first
		// occurrence is removed.
		removeWindow(w);
		addWindow(w);
	}
	
	final PageHost findWindow(String winName) {
		if (StringUtils.isEmpty(winName)) {
			return null;
		}
		// A pending window is returned once and removed from the pending map by that lookup.
		PageHost target = pendingWindows.remove(winName);
		if (target != null) {
			return target;
		}
		target = namedWindows.get(winName);
		if (target != null) {
			return target;
		}
		for (PageHost w : windows) {
			// Each window's findPage also finds pages nested inside it, such as drawer panes; the
			// first match in list order wins.
			target = w.findPage(winName);
			if (target != null) {
				return target;
			}
		}
		return null;
	}
	
	final PageHost getPreviousWindow(PageHost w) {
		int pageIndex = windows.indexOf(w);
		int prevIndex = pageIndex - 1;
		if (prevIndex >= 0) {
			return windows.get(prevIndex);
		}
		return null;
	}
	
	final void registerNamedWindow(PageHost w) {
		// A later window with the same name replaces the earlier entry.
		namedWindows.put(w.getName(), w);
	}
	
	final void registerPendingWindow(PageHost w) {
		pendingWindows.put(w.getName(), w);
	}
	
	final List<PageHost> getWindowsAfter(PageHost w) {
		int pageIndex = windows.indexOf(w);
		// An absent window gives null rather than an empty list; the result is a copy, so changing
		// it does not change the registry.
		if (pageIndex >= 0) {
			int start = pageIndex + 1;
			int size = windows.size();
			List<PageHost> views = windows.subList(start, size);
			return new ArrayList<PageHost>(views);
		} else {
			return null;
		}
	}
	
	final void resumeAll() {
		for (PageHost w : windows) {
			w.resume();
		}
	}
	
	final void pauseAll() {
		for (PageHost w : windows) {
			w.pause();
		}
	}
	
	final void dispatchAction(String action, Intent data, String winName) {
		for (PageHost w : windows) {
			w.dispatchAction(action, data, winName);
		}
	}

	final void dispatchResult(boolean cancelled, String winName) {
		for (PageHost w : windows) {
			w.dispatchResult(cancelled, winName);
		}
	}

	final void dispatchIntent(Intent intent) {
		for (PageHost w : windows) {
			w.dispatchIntent(intent);
		}
	}

	final void dispatchData(boolean serviceStopped, IncrementPackage data) {
		for (PageHost w : windows) {
			w.dispatchData(serviceStopped, data);
		}
	}
	
	/**
	 * Named windows get module events as well as the ordered windows: each hands the event to the
	 * listeners of its pages.
	 */
	final void dispatchModule(EventContext e) {
		for (PageHost w : windows) {
			w.broadcastEvent(e.eventName, e.getExtra(), false);
		}
		
		for (PageHost w : namedWindows.values()) {
			w.broadcastEvent(e.eventName, e.getExtra(), false);
		}
	}
	
	final void dispatchObject(Object data) {
		for (PageHost w : windows) {
			w.onData(data);
		}
	}
	
	final void dispatchShow() {
		for (PageHost fr : windows) {
			fr.show();
		}
	}
	
	final void destroyAll() {
		for (PageHost w : windows) {
			w.destroy();
		}
		windows.clear();
		
		for (PageHost w : namedWindows.values()) {
			w.destroy();
		}
		namedWindows.clear();
	}

	final List<ViewNode> describeWindows() {
		List<ViewNode> nodes = new ArrayList<ViewNode>();
		final int size = windows.size();
		for (int i = 0; i < size; i++) {
			PageHost w = windows.get(i);
			ViewNode node = new ViewNode(w.getName());
			List<ViewNode> children = w.describe();
			// Children are attached only when non-empty, so a window without subpages keeps the
			// node's default children.
			if (children != null && children.size() > 0) {
				node.children = children;
			}
			nodes.add(node);
		}
		return nodes;
	}
	
}
