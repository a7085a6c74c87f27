/*
 * A line-height span that adds space around a block of text. The line where the span starts gets a
 * taller ascent, and the line where it ends gets a lower bottom, so a multi-line block is spaced
 * only above its first line and below its last.
 */
package com.dorrobex.textspan;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineHeightSpan;

public class BlockSpaceSpan implements LineHeightSpan {

    private final String blockTag;
    private float blockSpace;

    public BlockSpaceSpan(String blockTag, float blockSpace) {
        this.blockTag = blockTag;
        this.blockSpace = blockSpace;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int originHeight = fm.descent - fm.ascent;
        // If original height is not positive, do nothing.
        if (originHeight <= 0) {
            return;
        }

        // blockSpace is negated because ascent grows upward as negative numbers. For example,
        // blockSpace 12 gives addSpace -12, so an ascent of -30 becomes -42 and a bottom of 8
        // becomes 20. The cast truncates, so 12.7 adds 12.
        int addSpace    = (int) -blockSpace;
        int spanStart   = ((Spanned) text).getSpanStart(this);
        int spanEnd     = ((Spanned) text).getSpanEnd(this);

        if (spanStart == start) {
            fm.ascent   = fm.ascent + addSpace;
            // top follows the new ascent so the extra space is inside the line's drawn bounds.
            fm.top      = fm.ascent;
        }

        if (spanEnd == end) {
            fm.bottom   = fm.bottom - addSpace;
        }
    }

    @Override
    public String toString() {
        return blockTag + "-block-space:" + blockSpace;
    }
}
