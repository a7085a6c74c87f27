/*
 * Keeps a registry of pages in two maps keyed by name, one for standalone pages and one for pager
 * views, plus a map of result callbacks keyed by source frame name. Lookups by frame name check
 * the standalone pages first and only then ask each pager in turn. Pause, resume, stop and destroy
 * go to every standalone page's web view and then to every pager, which handles its own pages.
 * Both maps are LinkedHashMaps, so every loop visits entries in the order they were added.
 */
package com.uzmap.pkg.uzcore;

import android.view.ViewGroup;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.control.PageView;
import com.uzmap.pkg.uzcore.control.PagerView;
import com.uzmap.pkg.uzcore.control.ViewNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

final class FrameManager {

    /**
     * Adding under a name already present replaces the earlier page in the map without destroying
     * it.
     */
    private LinkedHashMap<String, PageView> pageViews
            = new LinkedHashMap<String, PageView>(3);

    private LinkedHashMap<String, PagerView> pagers
            = new LinkedHashMap<String, PagerView>();

    /**
     * Holds at most one callback per source frame: a later put replaces the earlier one, and
     * entries stay until destroyAll clears them.
     */
    private HashMap<String, ResultCallback> resultCallbacks;

    FrameManager() {
        resultCallbacks = new HashMap<String, ResultCallback>();
    }

    /**
     * A standalone page wins even when a pager also holds a page of the same name; the result is
     * null for an empty name or no match.
     */
    final PageView findPage(String frame) {
        PageView ret = findPageView(frame);
        if (ret == null) {
            ret = findInPagers(frame);
        }
        return ret;
    }

    /**
     * Standalone pages count only once loaded, but every page a pager has cached is added
     * unfiltered, after the standalone ones.
     */
    public List<PageView> getAllPages() {
        List<PageView> ret = new ArrayList<PageView>();
        for (PageView webView : pageViews.values()) {
            if (webView.isLoaded()) {
                ret.add(webView);
            }
        }
        for (PagerView pager : pagers.values()) {
            Collection<PageView> views = pager.getCachedPages();
            ret.addAll(views);
        }
        return ret;
    }

    final PageView findPageView(String frame) {
        if (StringUtils.isEmpty(frame)) {
            return null;
        } else {
            return pageViews.get(frame);
        }
    }

    final PageView findInPagers(String frame) {
        if (StringUtils.isEmpty(frame)) {
            return null;
        } else {
            PageView v = null;
            Collection<PagerView> values = pagers.values();
            for (PagerView pv : values) {
                // The first pager in insertion order whose search matches wins.
                if ((v = pv.findPageByName(frame)) != null) {
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * A non-empty type is used as the pager's key and the frame is ignored; with no type, the
     * first pager holding a page of that name is returned, or null.
     */
    final PagerView findPager(String type, String frame) {
        if (!StringUtils.isEmpty(type)) {
            return pagers.get(type);
        } else {
            Collection<PagerView> values = pagers.values();
            for (PagerView pv : values) {
                if (pv.findPageByName(frame) != null) {
                    return pv;
                }
            }
            return null;
        }
    }

    final void putResultCallback(String fromFrame, ResultCallback cb) {
        resultCallbacks.put(fromFrame, cb);
    }

    final void addPageView(String frame, PageView pView) {
        this.pageViews.put(frame, pView);
    }

    final void removePageView(String name) {
        this.pageViews.remove(name);
    }

    final void addPager(String name, PagerView pager) {
        this.pagers.put(name, pager);
    }

    final void removePager(String name) {
        this.pagers.remove(name);
    }

    final void dispatchResult(String fromFrame, int requestCode, int data1,
            String type, String extraJson) {
        // Nothing happens when the source frame registered no callback, and the callback is not
        // removed after use.
        ResultCallback cb = resultCallbacks.get(fromFrame);
        if (cb != null) {
            cb.onResult(requestCode, data1, type, extraJson);
        }
    }

    final void broadcastEvent(String name, Object data) {
        for (PageView pageView : pageViews.values()) {
            pageView.getWebView().callJs(name, data);
        }
        for (PagerView pager : pagers.values()) {
            pager.broadcastEvent(name, data);
        }
    }

    public final void pauseAll() {
        for (PageView pageView : pageViews.values()) {
            pageView.getWebView().onPause();
        }
        for (PagerView p : pagers.values()) {
            p.pauseAll();
        }
    }

    public final void resumeAll() {
        for (PageView pageView : pageViews.values()) {
            pageView.getWebView().onResume();
        }
        for (PagerView p : pagers.values()) {
            p.resumeAll();
        }
    }

    /**
     * Only standalone pages are prepared; pagers are not visited here, unlike in pause, resume and
     * stop.
     */
    final void prepareAll() {
        for (PageView pageView : pageViews.values()) {
            pageView.getWebView().prepare();
        }
    }

    /**
     * Released pages (isReady) are skipped; the others load again.
     */
    final void retryAll() {
        for (PageView pageView : pageViews.values()) {
            if (!pageView.getWebView().isReady()) {
                pageView.getWebView().retryLoad();
            }
        }
    }

    final void stopAll() {
        for (PageView pageView : pageViews.values()) {
            pageView.getWebView().stopLoading();
        }
        for (PagerView p : pagers.values()) {
            p.stopAll();
        }
    }

    final void destroyAll() {
        for (PageView pageView : pageViews.values()) {
            // Each page is detached from its parent before its web view is destroyed, so no
            // destroyed view stays in the layout; a page with no parent is just destroyed.
            ViewGroup vg = ((ViewGroup) pageView.getParent());
            if (vg != null) {
                vg.removeView(pageView);
            }
            pageView.getWebView().destroy();
        }
        pageViews.clear();
        resultCallbacks.clear();
        for (PagerView p : pagers.values()) {
            ViewGroup vg = ((ViewGroup) p.getParent());
            if (vg != null) {
                vg.removeView(p);
            }
            p.destroyAll();
        }
        pagers.clear();
    }

    final List<ViewNode> buildViewNodes(String rootName) {
        List<ViewNode> nodes = new ArrayList<ViewNode>();
        Set<String> names = pageViews.keySet();
        for (String name : names) {
            // Standalone pages become nodes under the given root name, while pager pages are
            // listed under their pager's page name; a pager returning null names adds nothing.
            ViewNode n = new ViewNode(name);
            n.parent = rootName;
            nodes.add(n);
        }
        for (PagerView p : pagers.values()) {
            List<String> loadedNames = p.getLoadedPageNames();
            if (loadedNames != null) {
                for (String n : loadedNames) {
                    ViewNode vn = new ViewNode(n);
                    vn.parent = p.getPageName();
                    nodes.add(vn);
                }
            }
        }
        return nodes;
    }
}
