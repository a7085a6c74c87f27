/*
 * Draws a horizontal ProgressBar whose min is emulated with offset: setProgress and setMax
 * subtract offset before handing values to the platform bar. The constructor replaces the default
 * drawable with the layered one from ProgressDrawables, which is the drawable setActiveColor and
 * setTrackColor tint by layer id.
 */
package com.dorrobex.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ProgressBar;

public class ProgressBarView extends ProgressBar {
    private boolean animated;
    private int offset;

    String mode;

    public ProgressBarView(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);

        initProgressDrawable();
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void setProgress(int progress) {
        // The overload with an animate flag exists only from Android N, so older releases drop the
        // animated setting.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.setProgress(progress - offset);
        } else {
            super.setProgress(progress - offset, animated);
        }
    }

    public void setPercent(int progress) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.setProgress(progress);
        } else {
            super.setProgress(progress, animated);
        }
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max - offset);
    }

    public void setActiveColor(int color) {
        ProgressDrawables.setProgressTint(this, color, android.R.id.progress);
    }

    public void setTrackColor(int color) {
        ProgressDrawables.setProgressTint(this, color, android.R.id.background);
    }

    /**
     * Example: with min 10, setting max 110 stores 100 and progress 60 stores 50. Max is restored
     * before progress so the new progress is not clamped by the old max.
     */
    public void setMin(int value) {
        int progress = getProgress() + offset;
        int max = getMax() + offset;
        offset = value;
        setMax(max);
        setProgress(progress);
    }

    private void initProgressDrawable() {
        Drawable drawable = ProgressDrawables.createProgressDrawable(
                0xFFEBEBEB, 0xFF006BFF, 0);
        setProgressDrawable(drawable);
    }

    @Override
    public String toString() {
        return "[progress]";
    }
}
