/*
 * Abstract pager that shows one PageView per frame of a PageModel and owns those pages in a
 * copy-on-write list. loadPageModel drops the old pages, asks the subclass for a page per frame,
 * sets the offscreen limit and selects the first page. Loading happens in one of two places: when
 * the preload count is non-zero the adapter loads a page as it is attached, otherwise
 * onSelectedPageChanged loads it on first selection. Each selection is reported to the subclass
 * through onPageSwitched with a delay, and lastPosition carries the previous index between
 * selections. The remaining methods look up, pause, resume, stop or destroy every page.
 */
package com.uzmap.pkg.uzcore.control;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.device.DeviceUtil;
import com.uzmap.pkg.widget2.LockablePager;
import com.uzmap.pkg.uzcore.WidgetLayout;
import com.uzmap.pkg.uzcore.uzmodule.options.PageModel;
import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PagerView extends LockablePager {

    /**
     * True loads pages in instantiateItem; false defers loading to onSelectedPageChanged.
     */
    private boolean eagerLoad = true;
    private String pageName;
    private PageAdapter adapter;
    private WidgetLayout listener;
    /**
     * Index of the last selected page; passed as prevIndex to onPageSwitched and reused as the
     * start page when a new model has no selectedIndex.
     */
    private int lastPosition;

    /**
     * Copy-on-write, so the loops below iterate over a snapshot and do not fail if pages are added
     * or removed meanwhile.
     */
    private final List<PageView> pages;

    protected PageModel pageModel;

    public PagerView(Context context) {
        super(context);
        pages = new CopyOnWriteArrayList<PageView>();
        adapter = new PageAdapter();
        setAdapter(adapter);
    }

    public abstract PageView createPage(SlideContext slideContext);

    public abstract void onPageSwitched(int prevIndex, int index, long delayMills);

    /**
     * When true, destroyItem removes a page from the container; by default the page stays attached
     * and is only made invisible.
     */
    protected boolean canSwitchSilently() {
        return false;
    }

    public final String getPageName() {
        return pageName;
    }

    public final void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public final void setPageListener(WidgetLayout listener) {
        this.listener = listener;
    }

    public final WidgetLayout getPageListener() {
        return listener;
    }

    /**
     * Existing pages are destroyed first. A model with no frames is still stored but leaves the
     * pager empty.
     */
    protected final void loadPageModel(PageModel model) {
        if (!pages.isEmpty()) {
            this.clearPages();
        }

        this.pageModel = model;

        List<SlideContext> frames = model.frames;
        int count = frames != null ? frames.size() : 0;
        if (count == 0) {
            return;
        }

        // A preload of 0 turns off loading in instantiateItem. Pages are then loaded in
        // onSelectedPageChanged when first selected.
        int pageLimit = model.preload;
        eagerLoad = pageLimit != 0;
        setOffscreenPageLimit(pageLimit);

        for (SlideContext pageContext : frames) {
            PageView pageWebView = this.createPage(pageContext);
            pages.add(pageWebView);
        }

        refreshAdapter();

        // Start page: selectedIndex if non-zero, else lastPosition, else 0. Example with 4 frames,
        // selectedIndex 0 and lastPosition 2: page 2 is selected. An index of 4 or more falls back
        // to page 0.
        int posToLoad = 0;
        if (model.selectedIndex != 0) {
            posToLoad = model.selectedIndex;
        } else if (lastPosition != 0) {
            posToLoad = lastPosition;
        }

        if (posToLoad != 0 && posToLoad < pages.size()) {
            selectPage(posToLoad, null, false, false);
        } else {
            // For page 0 the selection handler is called directly after 50 ms instead of going
            // through selectPage.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSelectedPageChanged(0);
                }
            }, 50);
        }
    }

    @Override
    protected final void onSelectedPageChanged(int index) {
        if (pages.isEmpty()) {
            return;
        }

        // Delay handed to onPageSwitched: 350 ms when swiping is enabled, otherwise 70 ms on API
        // 16 or lower and 50 ms on newer versions; a page loaded here raises it to 300 ms.
        long userDelayMills = isScrollEnabled() ? 350 : (DeviceUtil.sdkInt <= Build.VERSION_CODES.JELLY_BEAN ? 70 : 50);

        // without offscreen preloading a page is loaded when it is first selected
        if (!eagerLoad) {
            PageView pageView = pages.get(index);
            if (!pageView.isLoaded()) {
                SlideContext context = getPageModel(index);
                pageView.loadData(context.url, context.headers);
                userDelayMills = 300;
            }
        }

        // No switch is reported when no model is set, as after destroyAll; lastPosition is still
        // updated.
        if (pageModel != null) {
            onPageSwitched(lastPosition, index, userDelayMills);
        }

        lastPosition = index;
    }

    public final void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes are ignored. With a url, the page loads it unless it equals the page
     * name, in which case it only reloads when refreshWhenHidden is set and the page is hidden.
     * Without a url the same hidden-page reload rule applies.
     */
    public final void selectPage(int pageIndex, String url, boolean animation, boolean refreshWhenHidden) {
        if (pageIndex >= pages.size() || pageIndex < 0) {
            return;
        }

        PageView pageView = pages.get(pageIndex);

        if (pageIndex != getCurrentItem()) {
            setCurrentItem(pageIndex, animation);
        }

        if (!StringUtils.isEmpty(url)) {
            if (!url.equals(pageView.getName())) {
                pageView.loadData(url, null);
            } else if (refreshWhenHidden && pageView.isHidden()) {
                pageView.reload();
            }

            return;
        }

        if (refreshWhenHidden && pageView.isHidden()) {
            pageView.reload();
        }
    }

    /**
     * Compares against each page's web view name and returns the first match; a null or empty name
     * returns null.
     */
    public final PageView findPageByName(String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }

        for (PageView pageView : pages) {
            String pageName = pageView.getWebView().getName();
            if (name.equals(pageName)) {
                return pageView;
            }
        }
        return null;
    }

    public final PageView getPage(int index) {
        return pages.get(index);
    }


    /**
     * Returns a new list of the pages already loaded, in pager order.
     */
    public List<PageView> getCachedPages() {
        List<PageView> cached = new ArrayList<PageView>();
        for (PageView pageView: pages) {
            if (pageView.isLoaded()) {
                cached.add(pageView);
            }
        }
        return cached;
    }

    public final int getPageCount() {
        return pages.size();
    }

    public final List<String> getLoadedPageNames() {
        List<String> loadedPages = new ArrayList<String>();
        for (PageView pageView : pages) {
            if (pageView.isLoaded()) {
                loadedPages.add(pageView.getWebView().getName());
            }
        }
        return loadedPages;
    }

    /**
     * Needs a model to be set; the index must be within its frames.
     */
    public final SlideContext getPageModel(int pageIndex) {
        return pageModel.frames.get(pageIndex);
    }

    /**
     * Sends the event to every page's web view, loaded or not.
     */
    public final void broadcastEvent(String eventName, Object eventData) {
        for (PageView pageView : pages) {
            pageView.getWebView().callJs(eventName, eventData);
        }
    }

    public void pauseAll() {
        for (PageView pageView : pages) {
            pageView.getWebView().onPause();
        }
    }

    public void resumeAll() {
        for (PageView pageView : pages) {
            pageView.getWebView().onResume();
        }
    }

    public final void stopAll() {
        for (PageView pageView : pages) {
            pageView.getWebView().stopLoading();
        }
    }

    /**
     * Hides, detaches and destroys every page, then drops the model so later selections report no
     * switch.
     */
    public final void destroyAll() {
        for (PageView pageView : pages) {
            pageView.setVisibility(View.GONE);
            this.removeView(pageView);

            pageView.getWebView().destroy();
        }

        pages.clear();
        pageModel = null;
        refreshAdapter();
    }

    /**
     * Destroys the web views, then installs a fresh adapter so the pager forgets items it created
     * from the old list.
     */
    private void clearPages() {
        for (PageView pageView : pages) {
            pageView.getWebView().destroy();
        }
        pages.clear();
        adapter = new PageAdapter();
        setAdapter(adapter);
        refreshAdapter();
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Pages no longer in the list get POSITION_NONE, so notifyDataSetChanged drops them;
         * others keep their current index.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = pages.indexOf(object);
            if (index == -1) {
                return POSITION_NONE;
            } else {
                return index;
            }
        }

        @Override
        public boolean isViewFromObject(View child, Object obj) {
            return (child == obj);
        }

        /**
         * A page still attached, for example one hidden by destroyItem, is made visible again and
         * returned without reloading. A new page is added to the container and loaded only when
         * eagerLoad is set.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PageView pageView = pages.get(position);
            if (pageView.getParent() != null) {
                if (View.INVISIBLE == pageView.getVisibility()) {
                    pageView.setVisibility(View.VISIBLE);
                }
                return pageView;
            }

            container.addView(pageView);

            if (eagerLoad) {
                SlideContext context = getPageModel(position);
                pageView.loadData(context.url, context.headers);
            }

            return pageView;
        }

        /**
         * By default a page that leaves the offscreen range is only made invisible, so its loaded
         * content is kept for when it comes back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            if (canSwitchSilently()) {
                container.removeView((View)obj);
                return;
            }

            PageView pageView = (PageView) obj;

            if (null != pageView) {
                pageView.setVisibility(View.INVISIBLE);
            }
        }

    }

}
