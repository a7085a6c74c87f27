/*
 * Scrolls a PickerColumn by distance over repeated timer ticks. Each tick adds step to the
 * column's scrollOffset and posts message 1000 to its handler. Once nothing remains, the tick
 * calls finishScroll and posts 3000.
 */
package com.dorrobex.picker;

import java.util.TimerTask;

final class ScrollTask extends TimerTask {
    final PickerColumn column;
    int distance;
    int remaining;
    int step;

    ScrollTask(PickerColumn column, int distance) {
        this.column = column;
        this.distance = distance;
        remaining = Integer.MAX_VALUE;
        step = 0;
    }

    @Override 
    public final void run() {
        // For example, distance 25 steps by 2 at a time until fewer than 10 pixels remain, then by
        // 1.
        if (remaining == Integer.MAX_VALUE) remaining = distance;
        // move a tenth of the remaining distance per tick, at least one pixel
        step = (int) (remaining * 0.1f);
        if (step == 0) step = remaining < 0 ? -1 : 1;

        if (Math.abs(remaining) <= 0) {
            column.finishScroll();
            column.handler.sendEmptyMessage(3000);
        } else {
            column.scrollOffset += step;
            column.handler.sendEmptyMessage(1000);
            remaining -= step;
        }
    }
}
