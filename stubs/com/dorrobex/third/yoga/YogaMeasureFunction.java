// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga): sizes a leaf node from its
// content; returns {width, height}.
package com.dorrobex.third.yoga;

public interface YogaMeasureFunction {
    float[] measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode);
}
