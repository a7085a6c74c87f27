/*
 * Forces each line the span covers to a fixed height. It splits the difference between the wanted
 * height and the font's ascent-to-descent height evenly above and below the text.
 */
package com.dorrobex.textspan;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class LineHeightValueSpan implements LineHeightSpan {

    private final String heightTag;
    private final float lineHeight;

    public LineHeightValueSpan(String tag, float lineHeight) {
        this.heightTag = tag;
        this.lineHeight = lineHeight;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int originHeight = fm.descent - fm.ascent;

        // If original height is not positive, do nothing.
        if (originHeight <= 0) {
            return;
        }

        // Example: lineHeight 40 with ascent -30 and descent 8 gives originHeight 38 and addSpace
        // 1.0, so ascent becomes -31 and descent 9. A smaller target gives a negative addSpace and
        // shrinks the line. Each cast truncates toward zero, so half-pixel shares are lost.
        float addSpace = (this.lineHeight - originHeight) / 2.0f;

        fm.top      = (int) (fm.top     - addSpace);
        fm.bottom   = (int) (fm.bottom  + addSpace);
        fm.ascent   = (int) (fm.ascent  - addSpace);
        fm.descent  = (int) (fm.descent + addSpace);
    }

    @Override
    public String toString() {
        return heightTag  + "-line-height:" + lineHeight;
    }
}
