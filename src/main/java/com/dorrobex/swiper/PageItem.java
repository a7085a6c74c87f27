/*
 * Pairs an adapter position with its page view and an optional tag. Items order by position, in
 * ascending order.
 */
package com.dorrobex.swiper;

import android.view.View;

class PageItem implements Comparable<PageItem> {
  /**
   * 在adapter列表里的位置
   */
  public final int position;
  /**
   * 引用的view
   */
  public final View view;
  /**
   * The registry name the script returned for this page, or null when there is none.
   */
  public final String tag;

  PageItem(int position, View view, String tag) {
    this.position = position;
    this.view = view;
    this.tag = tag;
  }

  public int compareByPosition(PageItem gotItem) {
    // Uses comparisons rather than subtraction, so extreme positions cannot overflow the result.
    return position < gotItem.position ? -1 : (position > gotItem.position ? 1 : 0);
  }

  @Override
  public int compareTo(PageItem another) {
    return compareByPosition(another);
  }
}
