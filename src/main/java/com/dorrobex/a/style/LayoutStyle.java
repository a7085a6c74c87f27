/*
 * Holds parsed margin, padding, scale and alpha values for a view and converts margins to pixels
 * on read. Each setter stores its value and raises the matching has-flag, and nothing in the class
 * clears those flags. After setValueArray, the margin and scale getters read fixed slots of that
 * array instead of the fields, while the padding getters keep reading the fields.
 */
package com.dorrobex.a.style;

import android.view.View;

public class LayoutStyle {

    public static final CssValue ONE = new CssValue(1.0f);
    public static final CssValue ZERO = new CssValue(0.0f);

    private CssValue marginLeft = null;
    private CssValue marginTop = null;
    private CssValue marginRight = null;
    private boolean hasMargin = false;

    private CssValue paddingLeft;
    private CssValue paddingTop;
    private CssValue paddingRight;
    private boolean hasPadding = false;

    /**
     * These start as the shared ONE instance, so getScaleX and getScaleY return 1 until setScale
     * is called.
     */
    private CssValue scaleX = ONE;
    private CssValue scaleY = ONE;
    private CssValue alpha = ONE;
    private boolean hasScale = false;

    private boolean dirty = false;

    private CssValue[] valueArray;
    private boolean usesValueArray = false;

    public LayoutStyle() {
    }

    public boolean hasMargin() {
        return hasMargin;
    }

    public boolean hasPadding() {
        return hasPadding;
    }

    public boolean hasScale() {
        return hasScale;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean usesValueArray() {
        return usesValueArray;
    }

    public void setMargin(CssValue left, CssValue top) {
        marginLeft = left;
        marginTop = top;
        hasMargin = true;
    }

    public void setMarginRight(CssValue right) {
        marginRight = right;
        hasMargin = true;
    }

    public float getMarginLeft(final View v) {
        // In array mode, slot 2 is the left margin, slot 5 the top margin, slot 0 scale X and slot
        // 4 scale Y, so the array needs at least six entries.
        CssValue l = usesValueArray ? valueArray[2] : marginLeft;
        if (l == null) return 0;
        final float val = l.floatValue();
        // 百分比按视图宽度计算
        if (3 == l.getType()) {
            int w = v.getWidth();
            return w > 0 ? w * val : val;
        }
        return StyleManager.toPixels(val);
    }

    public float getMarginTop(final View v) {
        CssValue l = usesValueArray ? valueArray[5] : marginTop;
        if (l == null) return 0;
        final float val = l.floatValue();
        // 百分比按视图高度计算
        if (3 == l.getType()) {
            int h = v.getHeight();
            return h > 0 ? h * val : val;
        }
        return StyleManager.toPixels(val);
    }

    public void setScale(CssValue x, CssValue y) {
        scaleX = x;
        scaleY = y;
        hasScale = true;
    }

    public void setAlpha(CssValue a) {
        alpha = a;
        hasScale = true;
    }

    public float getScaleX() {
        CssValue l = usesValueArray ? valueArray[0] : scaleX;
        return l != null ? l.floatValue() : 1.0f;
    }

    public float getScaleY() {
        CssValue l = usesValueArray ? valueArray[4] : scaleY;
        return l != null ? l.floatValue() : 1.0f;
    }

    public void setPaddingLeft(CssValue left) {
        paddingLeft = left;
        hasPadding = true;
    }

    public void setPaddingTop(CssValue top) {
        paddingTop = top;
        hasPadding = true;
    }

    public void setPaddingRight(CssValue right) {
        paddingRight = right;
        hasPadding = true;
    }

    /**
     * Padding comes back as the raw float with no pixel conversion, unlike the margin getters.
     */
    public float getPaddingLeft() {
        return paddingLeft != null ? paddingLeft.floatValue() : 0;
    }

    public float getPaddingTop() {
        return paddingTop != null ? paddingTop.floatValue() : 0;
    }

    public float getPaddingRight() {
        return paddingRight != null ? paddingRight.floatValue() : 0;
    }

    /**
     * From here on, every margin and scale getter reads this array; the separate fields are kept
     * but no longer read by those getters.
     */
    public void setValueArray(CssValue[] array) {
        valueArray = array;
        usesValueArray = true;
    }
}
