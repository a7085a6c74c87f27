/*
 * Applies position, the left/top/right/bottom offsets, zIndex and display to a view's
 * FlexStyleable frame. applyStyles sets position first, then walks every key through
 * applyStyleProperty, whose switch dispatches by name. Offsets follow the same length rule as the
 * other handlers: type 1 is resolved to a float, and anything else is stored as the raw string,
 * followed by a layout request. Position and zIndex each check the other so that an absolute view
 * with a positive zIndex becomes clickable.
 */
package com.dorrobex.style.background;

import android.view.View;

import com.dorrobex.layout.flex.FlexStyleable;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.CssValue;
import com.dorrobex.referer.style.ValueUtils;
import com.dorrobex.style.parser.DisplayParser;

import java.util.Set;

/**
 * Position 布局样式
 * bottom |
 * display |
 * left |
 * position |
 * right |
 * top |
 * z-index |
 */
class PositionStyleHandler extends BaseStyleHandler {

    public PositionStyleHandler(AppContext engine) {
        super(engine);
    }

    @Override
    public final JsonMap applyStyle(View view, JsonMap style) {
        return applyStyles(view, style);
    }



    /**
     * Position is applied before the loop, so the frame already holds the position type when
     * zIndex is reached. The loop then applies position a second time when it meets that key. The
     * returned map is a shallow copy into which unhandled entries are written again.
     */
    protected JsonMap applyStyles(View view, JsonMap style) {
        Object value = style.opt("position");
        if (null != value) {
            this.setPosition(view, value.toString());
        }

        Set<String> names = style.keySet();
        JsonMap restStyle = style.shallowCopy();
        for (String name : names) {
            Object v = style.get(name);
            if(! applyStyleProperty(view, name, v)) {
                restStyle.put(name, v);
            }
        }
        return restStyle;
    }



    /**
     * Each value is turned into a string except zIndex, which goes through ValueUtils.toInteger.
     */
    protected boolean applyStyleProperty(View view, String name, Object value) {
        switch (name) {
            case "position": {
                setPosition(view, value.toString());
                return true;
            }
            case "left": {
                this.setLeft(view, value.toString());
                return true;
            }
            case "top": {
                this.setTop(view, value.toString());
                return true;
            }
            case "right": {
                this.setRight(view, value.toString());
                return true;
            }
            case "bottom": {
                this.setBottom(view, value.toString());
                return true;
            }
            case "zIndex": {
                setZIndex(view, ValueUtils.toInteger(value));
                return true;
            }
            case "display": {
                setDisplay(view, value.toString());
                return true;
            }
        }
        return false;
    }



    private void setPosition(View view, String value) {
        FlexStyleable frame = getStyleOf(view);

        int positionType = parsePositionType(value);

        frame.setPositionType(positionType);

        // Position type 2 comes from "absolute". If a positive zIndex is already on the frame, the
        // view is made clickable here; setZIndex covers the opposite order.
        if(2 == positionType) {
            if(frame.getZIndex() > 0) {
                view.setClickable(true);
            }
        }
        //不要调用requestLayout
    }

    /**
     * When the parsed type is 1 the offset is resolved to a float; otherwise the raw string is
     * kept. Layout is requested in both cases.
     */
    private void setLeft(View view, String value) {
        FlexStyleable frame = getStyleOf(view);

        CssValue length = parseLength(value);
        if(1 == length.getType()) {
            frame.setLeft(resolveLength(length));
        } else {
            frame.setLeftString(value);
        }
        view.requestLayout();
    }

    private void setTop(View view, String value) {
        FlexStyleable frame = getStyleOf(view);
        CssValue length = parseLength(value);

        if(1 == length.getType()) {
            frame.setTop(resolveLength(length));
        } else {
            frame.setTopString(value);
        }
        view.requestLayout();
    }

    private void setRight(View view, String value) {
        FlexStyleable frame = getStyleOf(view);
        CssValue length = parseLength(value);
        if(1 == length.getType()) {
            frame.setRight(resolveLength(length));
        } else {
            frame.setRightString(value);
        }
        view.requestLayout();
    }

    private void setBottom(View view, String value) {
        FlexStyleable frame = getStyleOf(view);
        CssValue length = parseLength(value);

        if(1 == length.getType()) {
            frame.setBottom(resolveLength(length));
        } else {
            frame.setBottomString(value);
        }
        view.requestLayout();
    }


    /**
     * A null from toInteger leaves the frame unchanged, although applyStyleProperty still reports
     * the entry as handled.
     */
    private void setZIndex(View view, Integer value) {
        if(null == value) {
            return;
        }
        int zIndex = value;
        FlexStyleable frame = getStyleOf(view);
        frame.setZIndex(zIndex);

        // fix zIndex for click
        if(zIndex > 0 && 2 == frame.getPositionType()) {
            view.setClickable(true);
        }
    }


    /**
     * The DisplayParser result -13 sets frame display 0 and makes the view VISIBLE, and -12 sets
     * display 1 and makes it GONE. Any other result changes nothing.
     */
    private void setDisplay(View view, String value) {
        int display = DisplayParser.parseDisplay(value);

        switch (display) {
            case -13 : {
                FlexStyleable frame = getStyleOf(view);
                frame.setDisplay(0);
                view.setVisibility(View.VISIBLE);
                break;
            }

            case -12 : {
                FlexStyleable frame = getStyleOf(view);
                frame.setDisplay(1);
                view.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Maps position keywords to the frame's codes. An unrecognised keyword gets 1, the same as
     * "relative".
     */
    static public int parsePositionType(String value) {
        switch (value) {
            case "static": {
                return 0;
            }

            case "relative": {
                return 1;
            }

            case "absolute": {
                return 2;
            }

            case "fixed": {
                return 3;
            }

            default: {
                return 1;
            }
        }
    }

}
