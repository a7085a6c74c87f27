package com.dorrobex.layout.flex;

import com.dorrobex.third.yoga.YogaAlign;
import com.dorrobex.third.yoga.YogaDisplay;
import com.dorrobex.third.yoga.YogaFlexDirection;
import com.dorrobex.third.yoga.YogaJustify;
import com.dorrobex.third.yoga.YogaOverflow;
import com.dorrobex.third.yoga.YogaPositionType;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;
import com.dorrobex.third.yoga.YogaWrap;

/**
 * Maps the style codes of the style handlers (FlexStyleApplier, PositionStyleHandler,
 * LayoutStyleHandler) onto Yoga's enums, and reads "50%" / "auto" / "12" lengths.
 */
public class FlexEnumMapper {

    /** 0 row, 1 row-reverse, 2 column, 3 column-reverse. */
    public static YogaFlexDirection toFlexDirection(int v) {
        switch (v) {
            case 1: return YogaFlexDirection.ROW_REVERSE;
            case 2: return YogaFlexDirection.COLUMN;
            case 3: return YogaFlexDirection.COLUMN_REVERSE;
            default: return YogaFlexDirection.ROW;
        }
    }

    /** 0 flex-start, 1 flex-end, 2 center, 3 space-between, 4 space-around. */
    public static YogaJustify toJustify(int v) {
        switch (v) {
            case 1: return YogaJustify.FLEX_END;
            case 2: return YogaJustify.CENTER;
            case 3: return YogaJustify.SPACE_BETWEEN;
            case 4: return YogaJustify.SPACE_AROUND;
            default: return YogaJustify.FLEX_START;
        }
    }

    /** 0 flex-start, 1 flex-end, 2 center, 3 space-between, 4 space-around, 5 stretch. */
    public static YogaAlign toAlignContent(int v) {
        switch (v) {
            case 1: return YogaAlign.FLEX_END;
            case 2: return YogaAlign.CENTER;
            case 3: return YogaAlign.SPACE_BETWEEN;
            case 4: return YogaAlign.SPACE_AROUND;
            case 5: return YogaAlign.STRETCH;
            default: return YogaAlign.FLEX_START;
        }
    }

    /** 0 flex-start, 1 flex-end, 2 center, 3 baseline, 4 stretch. */
    public static YogaAlign toAlignItems(int v) {
        switch (v) {
            case 0: return YogaAlign.FLEX_START;
            case 1: return YogaAlign.FLEX_END;
            case 2: return YogaAlign.CENTER;
            case 3: return YogaAlign.BASELINE;
            default: return YogaAlign.STRETCH;
        }
    }

    /** As alignItems; -1 is auto. */
    public static YogaAlign toAlignSelf(int v) {
        return v < 0 ? YogaAlign.AUTO : toAlignItems(v);
    }

    /** 0 nowrap, 1 wrap, 2 wrap-reverse. */
    public static YogaWrap toWrap(int v) {
        return v == 1 ? YogaWrap.WRAP : v == 2 ? YogaWrap.WRAP_REVERSE : YogaWrap.NO_WRAP;
    }

    /** 0 visible, 1 hidden, 2 scroll. */
    public static YogaOverflow toOverflow(int v) {
        return v == 1 ? YogaOverflow.HIDDEN : v == 2 ? YogaOverflow.SCROLL : YogaOverflow.VISIBLE;
    }

    /** 0 flex, 1 none. */
    public static YogaDisplay toDisplay(int v) {
        return v == 1 ? YogaDisplay.NONE : YogaDisplay.FLEX;
    }

    /** 0 static, 1 relative, 2 absolute, 3 fixed (laid out as absolute). */
    public static YogaPositionType toPositionType(int v) {
        switch (v) {
            case 0: return YogaPositionType.STATIC;
            case 2:
            case 3: return YogaPositionType.ABSOLUTE;
            default: return YogaPositionType.RELATIVE;
        }
    }

    public static int fromPositionType(YogaPositionType type) {
        switch (type) {
            case STATIC: return 0;
            case ABSOLUTE: return 2;
            default: return 1;
        }
    }

    /** "50%" is a percent, "auto" auto, a number points; anything else undefined. */
    public static YogaValue parseValue(String s) {
        if (s == null) {
            return YogaValue.UNDEFINED;
        }
        s = s.trim();
        if ("auto".equals(s)) {
            return YogaValue.AUTO;
        }
        try {
            if (s.endsWith("%")) {
                return new YogaValue(Float.parseFloat(s.substring(0, s.length() - 1)), YogaUnit.PERCENT);
            }
            return new YogaValue(Float.parseFloat(s), YogaUnit.POINT);
        } catch (NumberFormatException e) {
            return YogaValue.UNDEFINED;
        }
    }

    /** The number of a percent ("50%" gives 50); NaN when it isn't one. */
    public static float parsePercent(String s) {
        YogaValue v = parseValue(s);
        return v.unit == YogaUnit.PERCENT ? v.value : Float.NaN;
    }
}
