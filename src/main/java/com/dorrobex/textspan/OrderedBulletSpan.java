/*
 * A list-item span that draws a marker in its leading margin. With an ordinal of zero or less it
 * draws the standard bullet; with a positive ordinal it draws the number followed by a dot. The
 * gap width goes to BulletSpan for the margin and is also kept for callers.
 */
package com.dorrobex.textspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;

public class OrderedBulletSpan extends BulletSpan {

    private final int gapWidth;
    private final int ordinal;

    public OrderedBulletSpan(int gapWidth, int ordinal) {
        super(gapWidth);
        this.gapWidth = gapWidth;
        this.ordinal = ordinal;
    }

    public int getGapWidth() {
        return gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout l) {
        if (ordinal <= 0) {
            super.drawLeadingMargin(c, p, x, dir, top, baseline, bottom, text, start, end, first, l);
        } else if(text instanceof Spanned) {

            // Only the line where the span begins gets the number, so wrapped lines of the same
            // item stay unmarked.
            if (((Spanned) text).getSpanStart(this) != start) {
                return;
            }

            // The number is drawn starting at x with the line's own paint and baseline, whatever
            // dir is. Text that is not Spanned gets no marker when an ordinal is set.
            String numText = "" + ordinal + ".  ";
            // Draw ordinal.
            c.drawText(numText, x, baseline, p);
        }
    }
}
