/*
 * Wraps a Number together with a type code and a unit code, as produced by CssParser. All four
 * Number conversions read the wrapped value and fall back to zero when it is null. setValue lets
 * StyleManager replace the number in place with a converted length.
 */
package com.dorrobex.a.style;

public class CssValue extends Number {
    private static final long serialVersionUID = -7829404295123527339L;

    private Number value;
    private int type;
    /**
     * Stays -1 until setUnit is called; CssParser sets it for percentages and unit values.
     */
    private int unit = -1;

    private CssValue[] valueArray;

    public CssValue() {
        this(0);
    }

    public CssValue(Number value) {
        this(value, -1);
    }

    public CssValue(Number value, int type) {
        this.value = value;
        this.type = type;
    }

    @Override
    public final float floatValue() {
        return value != null ? value.floatValue() : 0f;
    }

    @Override
    public final int intValue() {
        return value != null ? value.intValue() : 0;
    }

    @Override
    public final double doubleValue() {
        return value != null ? value.doubleValue() : 0;
    }

    @Override
    public final long longValue() {
        return value != null ? value.longValue() : 0;
    }

    public final int getType() {
        return type;
    }

    public final int getUnit() {
        return unit;
    }

    public final void setValue(Number val) {
        value = val;
    }

    public final void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Lazily builds and caches a one-element array holding this object, so repeated calls return
     * the same array.
     */
    public CssValue[] asArray() {
        if (valueArray == null) {
            valueArray = new CssValue[1];
            valueArray[0] = this;
        }
        return valueArray;
    }

    public int getValueKind() {
        return 1;
    }

    public static CssValue ofNumber(Number val) {
        return new CssValue(val, 1);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares type and truncated int value only, so CssValue(0.5f, 3) equals CssValue(0.9f,
        // 3), because both intValue to 0, and unit is ignored. hashCode uses the same two fields.
        if (obj instanceof CssValue) {
            CssValue other = (CssValue) obj;
            if (other.type == type && other.intValue() == intValue()) {
                return true;
            }
        } else {
            return super.equals(obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * type + intValue();
    }

    @Override
    public String toString() {
        // Prints two decimals and then the unit suffix: 0.5 gives "value=0.50" followed by
        // CssUnit.suffixOf(unit).
        return String.format("value=%.2f", floatValue()) + CssUnit.suffixOf(unit);
    }
}
