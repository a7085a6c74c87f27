/*
 * Keeps widget containers in push order on a Stack, with a name index beside it for lookup.
 * Pushing a second page under the same name replaces the index entry, but both pages stay on the
 * stack. remove deletes the index entry only if it still points at that page, so the newer
 * same-named page stays findable.
 */
package com.uzmap.pkg.uzcore;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.uzmodule.options.EventContext;

import java.util.Hashtable;
import java.util.Stack;

public class PageStack {
	private Stack<WidgetContainer> pages;
	private Hashtable<String, WidgetContainer> pagesByName;
	
	public PageStack() {
		pages = new Stack<WidgetContainer>();
		pagesByName = new Hashtable<String, WidgetContainer>();
	}

	public void push(WidgetContainer webViewFrame){
		String name = webViewFrame.getName();
		// Hashtable rejects null keys, so push throws NullPointerException for a page whose name
		// is null.
		pagesByName.put(name, webViewFrame);
		pages.push(webViewFrame);	
	}
		
	public WidgetContainer getPage(String name){
		WidgetContainer frame = null;
		// A null or empty name returns null without touching the Hashtable, which would throw on a
		// null key.
		if (!StringUtils.isEmpty(name)) {
			frame = pagesByName.get(name);
		}
		return frame;
	}

	public WidgetContainer getPrevious(WidgetContainer page) {
		// indexOf compares with equals; an absent page gives -1, so prevIndex is -2 and the result
		// is null, the same as for the bottom page.
		int pageIndex = pages.indexOf(page);
		int prevIndex = pageIndex - 1;
		if (prevIndex >= 0) {
			return pages.get(prevIndex);
		}
		return null;
	}

	public void remove(WidgetContainer page) {
		String name = page.getName();
		if (pagesByName.get(name) == page) {
			pagesByName.remove(name);
		}
		pages.remove(page);	
	}

	public void dispatchEvent(EventContext e) {
		for (WidgetContainer page : pages) {
			page.dispatchModuleEvent(e);
		}
	}

	public void clear() {
		for (WidgetContainer page : pages) {
			// Each page is released before both collections are emptied.
			page.release();
		}
		pages.clear();
		pagesByName.clear();
	}
	
}
