/*
 * Heading component that reuses SpanElement's text view, forces a bold typeface, and derives sizes
 * from a heading level of 1 to 6 through two scale tables.
 */
package com.dorrobex.heading;

import android.graphics.Typeface;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.core.view.component.text.LineAwareTextView;
import com.dorrobex.ui.span.SpanElement;

public class HeadingComponent extends SpanElement {

    /**
     * Indexed by level minus one: level 1 multiplies the 16 base by 2, level 6 by 0.67.
     */
    private static final float[] FONT_SCALES = {2f, 1.5f, 1.17f, 1f, 0.83f, 0.67f};
    /**
     * Read in reverse by getTextSize, so level 1 uses the last entry (2.33) and level 6 the first
     * (0.67), giving 16 × 0.67 × 0.67 ≈ 7.18.
     */
    private static final float[] TEXT_SCALES = {0.67f, 0.83f, 1f, 1.33f, 1.67f, 2.33f};

    public HeadingComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h";
    }

    @Override
    public LineAwareTextView newTextView(JsonMap attrs) {
        LineAwareTextView view = super.newTextView(attrs);
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return view;
    }
    
    /**
     * Valid levels are 1 through 6; any other value indexes outside the tables and throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static float getFontScale(int level) {
        return 16f * FONT_SCALES[level - 1];
    }
    protected static float getTextSize(int level) {
        // Example: level 1 gives 16 × 2 × 2.33 = 74.56, and level 4 gives 16 × 1 × 1 = 16.
        return getFontScale(level) * TEXT_SCALES[TEXT_SCALES.length - level];
    }

}
