/*
 * ViewPager-based pager behind SwiperLayout. It owns the SwiperAdapter, passes item and data
 * operations to it, and runs an AutoPlayHandler that turns pages on a timer. The handler is
 * created on the first enable, and the interval is stored here so a value set earlier is applied
 * when the handler is built. Touch-down stops the timer, and touch-up or cancel restarts it only
 * if auto-play is on, so auto-play pauses while a gesture is in progress.
 */
package com.dorrobex.swiper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.listview.ItemEventListener;
import com.dorrobex.engine.ui.widget.swiper.pager.PagerContainer;
import com.dorrobex.engine.ui.widget.swiper.pager.PagerViewBase;
import com.dorrobex.engine.ui.widget.lookup.ChildRegistryCallback;

import java.util.List;

class SwiperView extends PagerViewBase implements PagerContainer, ChildRegistryCallback {
  private AutoPlayHandler autoPlay;
  private SwiperAdapter adapter;
  /**
   * Stays 0 until it is set. A value of 0 or less is not applied when the handler is created, so
   * the handler keeps its own default.
   */
  private int interval;

  public SwiperView(Context context) {
    super(context);
    setNestedScrollingEnabled(false);
  }

  @Override
  public void detachItem(View view) {
    if (view instanceof SwiperItemView) {
      removeItem((SwiperItemView) view);
    }
  }

  @Override
  public int getCount() {
    // The page count is the adapter's list of items, whether or not any data was set.
    return adapter.getRealCount();
  }

  @Override
  public void nextPage() {
    moveToNextPage();
  }

  /**
   * This must run before any forwarding method, because they all use adapter.
   */
  public final void bindAdapter(SwiperAdapter adapter) {
    this.adapter = adapter;
    super.setAdapter(adapter);
  }

  public final void addItem(SwiperItemView item) {
    adapter.addItem(item);
  }

  public final void removeItem(SwiperItemView item) {
    adapter.removeItem(item);
  }

  public final void setItemClickListener(ItemEventListener listener) {
    adapter.setItemClickListener(listener);
  }

  public final void selectItem(int index, boolean smooth) {
    // The position is recorded before moving, so the resulting page selection sends no change
    // event.
    adapter.setCurrentPosition(index);
    setCurrentItem(index, smooth);
  }

  public final void setData(List data) {
    adapter.setData(data);
  }

  public final void addData(int index, List data) {
    adapter.addData(index, data);
  }

  public final void removeRange(int start, int range) {
    adapter.removeRange(start, range);
  }

  public final void setAutoPlay(boolean enabled) {
    // Disabling before any handler exists does nothing. Enabling creates the handler if needed and
    // starts its timer.
    if (enabled) {
      ensureAutoPlay();
    }
    if (autoPlay != null) {
      autoPlay.setPlaying(enabled);
    }
  }

  public final void setAutoPlayInterval(int millis) {
    // The value is also kept for a handler created later.
    interval = millis;
    if (autoPlay != null) {
      autoPlay.setInterval(interval);
    }
  }

  public final void setLoop(boolean enabled) {
    applyLoop(enabled);
  }

  /**
   * 停止自动播放(Pause)
   */
  public void pauseAutoPlay() {
    if (autoPlay != null) {
      autoPlay.stop();
    }
  }

  private void pauseAutoPlayTimer() {
    if (autoPlay != null) {
      autoPlay.stop();
    }
  }

  private void resumeAutoPlayTimer() {
    if (autoPlay != null) {
      autoPlay.resume();
    }
  }

  private void ensureAutoPlay() {
    if (autoPlay == null) {
      autoPlay = new AutoPlayHandler(this);
      if (interval > 0) {
        autoPlay.setInterval(interval);
      }
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only the timer is affected here; the event still goes on to the pager unchanged.
    switch ((ev.getAction())) {
      case MotionEvent.ACTION_DOWN:
        pauseAutoPlayTimer();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        resumeAutoPlayTimer();
        break;
    }
    return super.dispatchTouchEvent(ev);
  }
}
