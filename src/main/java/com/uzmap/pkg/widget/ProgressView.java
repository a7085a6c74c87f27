/*
 * Draws a horizontal progress bar as a solid colour that fills a growing left part of the view,
 * animated on a Handler bound to the creating thread's looper. setProgress sets a new target and
 * restarts a tick loop that runs every 40 ms. Each tick moves progress toward the target, widens
 * clipRect and redraws, and onLayout keeps clipRect matched to the view's size. onDraw paints the
 * drawable only inside clipRect.
 */
package com.uzmap.pkg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

public class ProgressView extends ImageView {

    private Rect clipRect;
    private int progress;
    private int maxProgress;
    private Handler handler;
    private int step;

    public ProgressView(Context context, int color) {
        super(context);
        initView(color);
    }

    private void initView(int color) {
        // A colour of zero falls back to a default green.
        if (color == 0) {
            color = 0xff45c01a;
        }
        setImageDrawable(new ColorDrawable(color));
        clipRect = new Rect(0, 0, 0, 0);
        progress = 0;
        maxProgress = 0;
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 42) {
                    // progress is expressed in 1/10000 of the view width
                    progress = Math.min(maxProgress, progress + step);
                    // For example, with a width of 500 px and progress 2500, the right edge is 500
                    // * 2500 / 10000 = 125 px.
                    clipRect.right = getWidth() * progress / 10000;
                    invalidate();

                    // Ticking stops once the target is reached; while below it, the next tick is
                    // queued 40 ms later.
                    if (progress < maxProgress) {
                        this.sendMessageDelayed(handler.obtainMessage(42),
                                40);
                    }
                }
            }
        };
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        clipRect.left = 0;
        clipRect.right = (r - l) * progress / 10000;
        clipRect.top = 0;
        clipRect.bottom = b - t;

    }

    /**
     * Animates from the previous target to the new one in steps of a tenth of the difference, or
     * at least 1. For example, going from 2000 to 5000 uses a step of 300 and takes ten ticks,
     * about 400 ms. If the new target is lower, the step is negative and the min() on the first
     * tick drops progress straight to the new target.
     */
    public void setProgress(int progress) {

        this.progress = this.maxProgress;
        this.maxProgress = progress;
        step = (maxProgress - this.progress) / 10;
        if (step == 0) {
            step = 1;
        }
        // Clearing pending ticks first keeps a single tick loop running even when setProgress is
        // called rapidly.
        handler.removeMessages(42);
        handler.sendEmptyMessage(42);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        d.setBounds(clipRect);
        d.draw(canvas);
    }
}
