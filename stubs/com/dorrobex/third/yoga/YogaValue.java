// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga): a length with its unit.
package com.dorrobex.third.yoga;

public class YogaValue {

    public static final YogaValue UNDEFINED = new YogaValue(Float.NaN, YogaUnit.UNDEFINED);
    public static final YogaValue AUTO = new YogaValue(Float.NaN, YogaUnit.AUTO);

    public final float value;
    public final YogaUnit unit;

    public YogaValue(float value, YogaUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    /** The length in points against a reference (for percents); NaN when it has none. */
    float resolve(float reference) {
        if (unit == YogaUnit.POINT) {
            return value;
        }
        if (unit == YogaUnit.PERCENT) {
            return reference * value / 100f;
        }
        return Float.NaN;
    }
}
