/*
 * Pager adapter for the swiper. It keeps a list of PageItem pages next to an optional data list
 * and reports page changes to the script. The data calls setData, addData and removeRange rebuild
 * every page through createItem, while addItem and removeItem change the page list directly. All
 * of them end in refresh, which notifies the pager and recomputes its offscreen limit. bindView
 * attaches data and a click listener to each page view, and a selection that lands on a new
 * position sends a change event to the script engine.
 */
package com.dorrobex.swiper;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.event.CustomEvent;
import com.dorrobex.listview.ItemEventListener;
import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.engine.ui.widget.swiper.pager.PagerAdapterBase;

import java.util.ArrayList;
import java.util.List;

class SwiperAdapter extends PagerAdapterBase {
  private final SwiperLayout layout;
  protected final AppContext context;
  private ScriptObjectWrapper scriptWrapper;
  /**
   * The order matches the pager's pages, and getRealCount is its size.
   */
  private List<PageItem> items = new ArrayList<PageItem>();
  /**
   * setData and addData store the caller's list object here, and addData and removeRange then
   * change that same list.
   */
  private List dataList;
  /**
   * The position requested through setCurrentPosition, or the last selected one. A page selection
   * equal to it sends no change event.
   */
  private int currentPosition;
  private ItemEventListener anubisEventListener;
  private final PageChangeListener pageListener = new PageChangeListener();

  /**
   * The layout's pager must already exist, because the page listener is registered on it here.
   */
  public SwiperAdapter(AppContext context, SwiperLayout layout) {
    this.context = context;
    this.layout = layout;
    this.layout.addPageListener(pageListener);
  }

  /**
   * Every PageItem is rebuilt and the old ones are dropped. A count of 0 leaves an empty list.
   */
  private void fillItems(int count) {
    List<PageItem> viewList = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      viewList.add(createItem(i));
    }
    this.items = viewList;
  }

  public List<PageItem> getItems() {
    return items;
  }

  public void addItem(SwiperItemView view) {
    // The new page takes the next position and goes last. The data list is not changed.
    PageItem item = wrapItem(items.size(), view, null);
    items.add(item);
    refresh();
  }

  public final void removeItem(SwiperItemView view) {
    PageItem item = findItem(view);
    if (item != null) {
      items.remove(item);
      // The data entry at the removed page's position is also dropped, but only when the list has
      // that many entries.
      if (dataList != null && dataList.size() > item.position) {
        dataList.remove(item.position);
      }
      refresh();
    }
  }

  @Override
  public int getRealCount() {
    return getItems().size();
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes the pager treat every page as changed on each notifyDataSetChanged, so
    // all pages are rebound.
    return POSITION_NONE;
  }

  public void setData(List data) {
    // A null list is ignored, and the previous data and pages stay.
    if (data == null) {
      return;
    }
    this.dataList = data;
    fillItems(dataList.size());
    refresh();
  }

  public void addData(int index, List data) {
    if (data == null || data.size() == 0) {
      return;
    }
    // The first non-empty list becomes dataList itself, and index is ignored in that case. Later
    // lists are inserted at index.
    if (dataList == null) {
      dataList = data;
    } else {
      dataList.addAll(index, data);
    }
    fillItems(dataList.size());
    refresh();
  }

  /**
   * end is clamped to the list size and excluded: with 5 pages, start 1 and range 10 remove
   * indices 1 to 4. Only entries at those indices are dropped. A range of 0 or less
   * removes only start.
   */
  public void removeRange(int start, int range) {
    if (start < getCount()) {
      if (range > 0) {
        int end = start + range;
        if (end > dataList.size()) {
          end = dataList.size();
        }
        dataList.subList(start, end).clear();
      } else {
        dataList.remove(start);
      }
      fillItems(dataList.size());
      refresh();
    }
  }

  /**
   * Both steps run after every change to the pages, so the offscreen limit follows the new page
   * count.
   */
  private void refresh() {
    notifyDataSetChanged();
    int offscreenLimit = computePreloadCount();
    layout.setOffscreenLimit(offscreenLimit);
  }

  private int computePreloadCount() {
    // 取当前页左右两侧中页数较多的一侧
    int index = layout.getCurrentIndex();
    // Example: with 6 pages and index 1 this is max(1, 4) = 4, enough to keep every page on the
    // far side alive.
    return Math.max(index, getRealCount() - index - 1);
  }

  protected PageItem getItem(int position) {
    return getItems().get(position);
  }

  protected PageItem findItem(View view) {
    for (PageItem item : items) {
      if (item.view == view) {
        return item;
      }
    }
    return null;
  }

  /**
   * Each page takes whatever view layout.getActiveItemView() returns at that moment, cast to
   * SwiperItemView.
   */
  protected PageItem createItem(int position) {
    return wrapItem(position, (SwiperItemView) layout.getActiveItemView(), null);
  }

  /**
   * Non-null views lose focusability and get new ViewPager.LayoutParams.
   */
  protected PageItem wrapItem(int position, View view, String tag) {
    PageItem item;
    if (view != null) {
      view.setFocusable(false);
      view.setLayoutParams(new ViewPager.LayoutParams());
      item = new PageItem(position, view, tag);
    } else {
      // A null view yields a new SwiperItemView at position 0, without the focus and
      // layout-parameter setup.
      item = new PageItem(0, new SwiperItemView(context), tag);
    }
    return item;
  }

  protected void notifyItemClick(View view, View element, int position) {
    if (anubisEventListener != null) {
      anubisEventListener.onItemClick(view, element, position);
    }
  }

  /**
   * This adapter calls the mode with an active item in the layout looping.
   */
  protected boolean isLooping() {
    return layout.hasActiveItem();
  }

  public void setItemClickListener(ItemEventListener listener) {
    anubisEventListener = listener;
  }

  public boolean hasItemListener() {
    return anubisEventListener != null;
  }

  /**
   * The click listener is set only once per view; a click reports the index of the view's latest
   * bind.
   */
  private void bindItem(final SwiperItemView view, final int position) {
    // With no data, null is passed as the page's data.
    view.setAttribute(position, getData(position));
    if (!view.hasOnClickListeners() && hasItemListener()) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The index is read from the view when the click happens, not captured from position.
          notifyItemClick(v, null, ViewFactory.getViewIndex(v));
        }
      });
    }
  }

  @Override
  public View bindView(ViewGroup container, View view, int position) {
    // With no view given, the page's own view is bound. A view that is given is bound as it is.
    if (view == null) {
      PageItem item = getItem(position);
      view = item.view;
    }
    bindItem((SwiperItemView) view, position);
    return view;
  }

  protected Object getData(int position) {
    // Returns null when there is no data at all. A non-empty list must cover the position.
    if (dataList == null || dataList.isEmpty()) {
      return null;
    }
    return dataList.get(position);
  }

  protected ScriptObjectWrapper getEngine() {
    // The lookup is cached once it returns non-null, and a null result is retried on the next
    // call.
    if (scriptWrapper == null) {
      scriptWrapper = context.getViewRegistry().getLocationOf(layout);
    }
    return scriptWrapper;
  }

  protected View findViewByName(String name) {
    return context.getViewRegistry().getObjectOfType(name, View.class);
  }

  private int currentPageIndex;

  private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    @Override
    public void onPageSelected(int position) {
     // The pager position is mapped to the item's own stored position.
     int currentIndex = getItem(position).position;
      // Example: selectItem(3) first sets currentPosition to 3, so arriving at page 3 sends
      // nothing. A later swipe to page 4 sends change with current 4.
      if (currentIndex != currentPageIndex && currentIndex != currentPosition
          && getEngine() != null) {
        CustomEvent event = new CustomEvent();
        event.putDetail("current", currentIndex);
        getEngine().invokeRaw("change", event);
      }
      // Both fields take the new value whether or not an event was sent.
      currentPageIndex=currentIndex;
      currentPosition = currentIndex;
    }
  }

  public void setCurrentPosition(int position) {
    this.currentPosition = position;
  }
}
