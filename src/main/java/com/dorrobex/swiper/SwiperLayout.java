/*
 * Frame container for the swiper. It holds a SwiperView pager that fills the frame and an optional
 * dot indicator at the bottom, and it passes paging, auto-play and data calls to the pager.
 * SwiperItemView children are caught in addView and removeView and sent to the pager's adapter
 * instead of becoming frame children. Once any such child has been added there is an active item,
 * and with one present the adapter builds every page from it.
 */
package com.dorrobex.swiper;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrobex.listview.ItemEventListener;
import com.dorrobex.referer.AppContext;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.engine.ui.widget.swiper.pager.PageIndicator;

import java.util.List;

public class SwiperLayout extends FrameLayout {
  final AppContext context;
  private SwiperView pager;
  private PageIndicator pageIndicator;
  private boolean indicatorEnabled;
  /**
   * Set by any reusable item, and by the first non-reusable item if it arrives first. After that
   * it is never cleared.
   */
  private SwiperItemView activeItem;

  public SwiperLayout(AppContext context) {
    super(context.getAndroidContext());
    this.context = context;
    initialize();
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // A reusable item stops here: it has no owner and is not added as a page.
    if (child instanceof SwiperItemView) {
      SwiperItemView swiperItem = (SwiperItemView) child;
      if (swiperItem.isReusable()) {
        activeItem = swiperItem;
        return;
      }
      if (activeItem == null) {
        activeItem = swiperItem;
      }
      // Non-reusable items are added as the last page, and index and params are ignored for them.
      swiperItem.setOwner(this);
      addItem(swiperItem);
      return;
    }
    super.addView(child, index, params);
  }

  @Override
  public void removeView(View view) {
    // Swiper items are removed from the pager's adapter, not from the frame.
    if (view instanceof SwiperItemView) {
      removeItem((SwiperItemView) view);
      return;
    }
    super.removeView(view);
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    // The width is forced to MATCH_PARENT whatever the caller asks for, and the height is kept.
    if (params != null) {
      params.width = LayoutParams.MATCH_PARENT;
    }
    super.setLayoutParams(params);
  }

  @Override
  public String toString() {
    return "[swiper]";
  }

  public void selectItemSmooth(int index) {
    selectItem(index, true);
  }

  public void selectItem(int index, boolean smooth) {
    pager.selectItem(index, smooth);
  }

  public final void setIndicatorCurrent(int index) {
    if (pageIndicator != null) {
      pageIndicator.setIndicatorValue(index);
    }
  }

  public final void setAutoPlay(boolean enabled) {
    pager.setAutoPlay(enabled);
  }

  public final void setAutoPlayInterval(int millis) {
    pager.setAutoPlayInterval(millis);
  }

  public final void setPagingEnabled(boolean enabled) {
    pager.setPagingEnabled(enabled);
  }

  public final void setLoopEnabled(boolean enabled) {
    pager.setLoop(enabled);
  }

  public void setOverScroll(int value) {
    pager.setOverScrollMode(value);
  }

  public int getCurrentIndex() {
    return pager.getCurrentItem();
  }

  public void setOffscreenLimit(int limit) {
    pager.setOffscreenPageLimit(limit);
  }

  public void addPageListener(ViewPager.OnPageChangeListener listener) {
    pager.addOnPageChangeListener(listener);
  }

  public void setItemClickListener(ItemEventListener listener) {
    pager.setItemClickListener(listener);
  }

  /**
   * Repeating the current value returns early. The indicator is built only on the first enable,
   * and later calls only change the flag.
   */
  public final void setIndicatorEnabled(boolean enabled) {
    if (enabled == indicatorEnabled) {
      return;
    }
    indicatorEnabled = enabled;
    if (indicatorEnabled && pageIndicator == null) {
      pageIndicator = new PageIndicator(getContext());
      // The dot radius and the bottom margin are converted to pixels with StyleManager.toPixels.
      int radius = StyleManager.toPixels(5);
      pageIndicator.setDotColor(0x4D000000);
      pageIndicator.setIndicatorValue(0xff000000);
      pageIndicator.setDotRadius((float) radius);
      LayoutParams pageIndicatorParam = new LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT);
      pageIndicatorParam.gravity = Gravity.BOTTOM;
      pageIndicatorParam.bottomMargin = StyleManager.toPixels(15);
      pageIndicator.setLayoutParams(pageIndicatorParam);
      // This goes through the addView override above. The indicator is not a SwiperItemView, so it
      // becomes a frame child.
      addView(pageIndicator);
      pageIndicator.attachTo(pager);
    }
  }

  protected View getActiveItemView() {
    // Null when no swiper item has been added yet.
    return activeItem != null ? activeItem.getAttributeView() : null;
  }

  protected boolean hasActiveItem() {
    return activeItem != null;
  }

  /**
   * The data calls go through the pager to the adapter, and each one ends in a refresh.
   */
  public void setData(List data) {
    pager.setData(data);
  }

  public void addData(int index, List data) {
    pager.addData(index, data);
  }

  public void removeRange(int start, int range) {
    pager.removeRange(start, range);
  }

  public void addItem(SwiperItemView swiperItem) {
    pager.addItem(swiperItem);
  }

  public void removeItem(SwiperItemView swiperItem) {
    pager.removeItem(swiperItem);
  }

  /**
   * Order matters: the pager must exist before the indicator attaches to it and before the
   * adapter, whose constructor registers a page listener on it. The pager goes in below an
   * indicator added before it, so the dots draw over it. The limit 4 is replaced by
   * computePreloadCount on the first refresh.
   */
  private void initialize() {
    pager = new SwiperView(getContext());
    LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    pager.setLayoutParams(lp2);
    pager.setOffscreenPageLimit(4);

    setIndicatorEnabled(context.isPageIndicatorEnabled());

    addView(pager, 0);
    pager.bindAdapter(new RecyclingSwiperAdapter(context, this));
  }

  public void pauseAutoPlay() {
    // Stops the timer but leaves auto-play switched on, so the next touch-up on the pager starts
    // it again.
    pager.pauseAutoPlay();
  }
}
