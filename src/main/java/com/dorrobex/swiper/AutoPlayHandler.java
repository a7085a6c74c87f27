/*
 * Runs auto-play for a PagerContainer by reposting itself on its handler: each run turns one page
 * and schedules the next run after interval milliseconds. The playing flag remembers whether
 * auto-play is on, so resume restarts the timer after a pause only when it was on.
 */
package com.dorrobex.swiper;

import android.os.Handler;

import com.dorrobex.engine.ui.widget.swiper.pager.PagerContainer;

// 播放时按间隔定时翻到下一页
class AutoPlayHandler extends Handler implements Runnable {
  private final PagerContainer swiper;
  private int interval = 5000;//ms
  private boolean playing;

  public AutoPlayHandler(PagerContainer swiper) {
    this.swiper = swiper;
  }

  /**
   * Only a change of state starts or stops the timer, so repeating the same value does not reset
   * the countdown.
   */
  final void setPlaying(boolean b) {
    if (playing != b) {
      playing = b;
      if (playing) {
        start();
      } else {
        stop();
      }
    }
  }

  /**
   * A new interval applies from the next scheduled run. A run that is already posted keeps its old
   * delay.
   */
  final void setInterval(int ms) {
    if (interval != ms) {
      interval = ms;
    }
  }

  @Override
  public void run() {
    advance();
    postDelayed(this, interval);
  }

  void start() {
    // Removing the pending callback first keeps at most one scheduled run.
    removeCallbacks(this);
    postDelayed(this, interval);
  }

  void stop() {
    removeCallbacks(this);
  }

  void resume() {
    if (playing) {
      start();
    }
  }

  private void advance() {
    swiper.nextPage();
  }
}
