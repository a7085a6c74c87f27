/*
 * Draws the items as centered text rows, each rowHeight tall, placed around the view's vertical
 * middle according to currentIndex and scrollOffset. Two lines mark the band of the middle row.
 * Touch moves add to scrollOffset. On release the code works out a row-aligned target and runs a
 * ScrollTask on a Timer; its steps reach handler on the main thread and trigger a redraw. Message
 * 3000 also calls settle, which folds the offset into currentIndex and tells the listener. A new
 * touch first cancels that Timer.
 */
package com.dorrobex.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * One wheel of a picker: its rows scroll under a fixed middle band and the row that settles there
 * is the selected one. A drag moves the rows; on release a ScrollTask snaps them to a row.
 */
public class PickerColumn extends View {
    /**
     * The measured height is this many rows, which leaves two rows above and two below the middle
     * one.
     */
    private static final int VISIBLE_ROWS = 5;

    /** Posts the ScrollTask's steps (1000: moved, 3000: settled) to the UI thread. */
    final Handler handler;
    /** How far, in pixels, the rows are moved past the selected row (positive: towards later rows). */
    int scrollOffset;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    /**
     * Kept within 0..items.size()-1 by setSelectedIndex and settle. With an empty list it becomes
     * max(0, -1) = 0.
     */
    private int currentIndex;
    private int textColor = 0xFF999999;
    private int itemSpacing;
    private boolean scrollEnabled = true;
    private PickerColumnListener listener;
    private float lastY;
    private Timer timer;
    private ScrollTask task;

    public PickerColumn(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        // Bound to the main looper, so steps sent from the Timer's background thread are applied
        // and drawn on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 3000 first commits the offset and then redraws; any other message only
                // redraws.
                if (msg.what == 3000) {
                    settle();
                }
                invalidate();
            }
        };
    }

    public void setListener(PickerColumnListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Clamps the old index against the new list and drops any offset. For example, index 7
        // with a new 3-item list becomes 2.
        setSelectedIndex(currentIndex);
    }

    public void setSelectedIndex(int index) {
        currentIndex = Math.max(0, Math.min(index, items.size() - 1));
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getSelectedIndex() {
        return currentIndex;
    }

    public String getSelectedValue() {
        return getItemAt(currentIndex);
    }

    public String getItemAt(int index) {
        // An index out of range, including -1, gives null instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        // Text size sets the row height, so the view is measured again, not just redrawn.
        requestLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
        requestLayout();
    }

    public void disableScroll() {
        // Once disabled, onTouchEvent returns false for every touch; nothing in this class turns
        // scrolling back on.
        scrollEnabled = false;
    }

    /** Stops the running ScrollTask. */
    public void finishScroll() {
        // Only stops further timer runs. scrollOffset keeps whatever value it has at that moment.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private int rowHeight() {
        // Twice the text size plus the spacing. For example, 48 px text with 10 px spacing gives
        // 106 px rows.
        return (int) (paint.getTextSize() * 2) + itemSpacing;
    }

    private void settle() {
        // Rounds to the nearest whole row. An offset of 160 with 106 px rows gives 1.51, so the
        // index moves 2 rows forward.
        int rows = Math.round(scrollOffset / (float) rowHeight());
        currentIndex = Math.max(0, Math.min(currentIndex + rows, items.size() - 1));
        scrollOffset = 0;
        if (listener != null) {
            listener.onValueChanged(this, getSelectedValue(), currentIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when scrolling is disabled or the list is empty leaves the touch to
        // other views.
        if (!scrollEnabled || items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a snap still in progress, so the drag starts from where the rows are now.
                finishScroll();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up (y falls) adds to the offset, which moves towards later rows.
                scrollOffset += (int) (lastY - event.getY());
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // snap to the nearest row that exists
                int row = rowHeight();
                // Limits the target to rows that exist. At index 0 with offset -300 and 106 px
                // rows, rounding gives -3, but the lower bound -0 lifts it to 0.
                int rows = Math.max(-currentIndex, Math.min(Math.round(scrollOffset / (float) row), items.size() - 1 - currentIndex));
                // The task receives the remaining pixel distance to the target. For example,
                // offset 160 with 106 px rows and a 2-row target gives 212 - 160 = 52.
                task = new ScrollTask(this, rows * row - scrollOffset);
                timer = new Timer();
                // Runs at once and then every 10 ms on the Timer's own thread.
                timer.schedule(task, 0, 10);
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = rowHeight() * VISIBLE_ROWS;
        // resolveSize lets an exact or at-most size from the parent take the place of the five-row
        // height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int row = rowHeight();
        float middle = getHeight() / 2f;
        float x = getWidth() / 2f;
        // The sum of ascent and descent, halved (ascent is negative). Subtracting it from y puts
        // the text's vertical middle on y.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            // Row i sits (i - currentIndex) rows from the middle, shifted up by scrollOffset.
            float y = middle + (i - currentIndex) * row - scrollOffset;
            // Skips rows lying more than one row outside the view.
            if (y < -row || y > getHeight() + row) continue;
            // Only the selected row at rest is black; while an offset remains, every row uses
            // textColor.
            paint.setColor(i == currentIndex && scrollOffset == 0 ? 0xFF000000 : textColor);
            canvas.drawText(items.get(i), x, y - baseline, paint);
        }
        paint.setColor(0xFFDDDDDD);
        // The two lines sit half a row above and half a row below the centre, bounding the
        // selected band.
        canvas.drawLine(0, middle - row / 2f, getWidth(), middle - row / 2f, paint);
        canvas.drawLine(0, middle + row / 2f, getWidth(), middle + row / 2f, paint);
    }
}
