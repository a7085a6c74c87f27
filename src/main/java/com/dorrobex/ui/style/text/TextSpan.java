/*
 * Applies pixel letter spacing and line height to the text it covers; both metric hooks apply the
 * same spacing so measuring and drawing agree, and chooseHeight stretches each line's font
 * metrics.
 */
package com.dorrobex.ui.style.text;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;

/**
 * Letter spacing (in pixels) and line height (in pixels, -1 for the font's own) of a text.
 */
public class TextSpan extends MetricAffectingSpan implements LineHeightSpan {

    private int spacing;
    private int lineHeight = -1;

    public void setSpacing(int spacing, int unused) {
        this.spacing = spacing;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    private void apply(TextPaint paint) {
        if (spacing != 0 && paint.getTextSize() > 0) {
            // Letter spacing is in ems, so pixels are divided by the text size: 4 px at 16 px
            // gives 0.25.
            paint.setLetterSpacing(spacing / paint.getTextSize());
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeightPx,
            Paint.FontMetricsInt fm) {
        if (lineHeight <= 0) {
            return;
        }
        int height = fm.descent - fm.ascent;
        int extra = lineHeight - height;
        fm.ascent -= extra / 2;
        fm.top = fm.ascent;
        fm.descent += extra - extra / 2;
        fm.bottom = fm.descent;
    }
}
