/*
 * Holds pages by name and owns them: removing a name or clearing the registry detaches each page
 * from its parent view and destroys its web view.
 */
package com.uzmap.pkg.uzcore;

import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.control.PageView;

import java.util.LinkedHashMap;

final class ViewRegistry {

    private LinkedHashMap<String, PageView> views = new LinkedHashMap<String, PageView>(
            3);

    final void addView(String viewName, PageView pageView) {
        // A second page under an existing name replaces the first in the map without destroying
        // it.
        views.put(viewName, pageView);
    }

    final boolean removeView(String viewName) {
        PageView pv = views.remove(viewName);
        if (pv != null) {
            destroyView(pv);
            return true;
        }
        // False means no page was registered under that name, so nothing was destroyed.
        return false;
    }

    final boolean containsView(String viewName) {
        return views.containsKey(viewName);
    }

    final boolean isShown(String viewName) {
        PageView pv = views.get(viewName);
        return pv != null && pv.isShown();
    }

    final void clearAll() {
        for (PageView pv : views.values()) {
            destroyView(pv);
        }
        views.clear();
    }

    private void destroyView(PageView pv) {
        ViewGroup vg = ((ViewGroup) pv.getParent());
        if (vg != null) {
            vg.removeView(pv);
        }
        pv.getWebView().destroy();
    }
}
