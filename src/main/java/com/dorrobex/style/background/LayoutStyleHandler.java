/*
 * Applies size, min/max size, margin, padding, overflow and textAlign entries to a view, mostly by
 * writing them to the view's FlexStyleable frame and then requesting layout. applyStyles walks the
 * map and passes each non-null value, as a string, to applyStyleProperty, whose switch picks a
 * setter by name. Each length setter parses the string: when the parsed type is 1 the length is
 * resolved to a float at once, and any other type is stored on the frame as the original string.
 * The margin and padding shorthands split the string and call the per-side setters with refresh
 * off, then request layout once.
 */
package com.dorrobex.style.background;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.layout.flex.FlexStyleable;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.CssValue;
import com.dorrobex.input.edit.InputField;
import com.dorrobex.referer.view.widget.text.TextElement;

import java.util.Set;

/**
 * 布局样式
 *
 *          1. 长度设置需要考虑单位换算.
 *
 */
@SuppressWarnings("rawtypes")
class LayoutStyleHandler extends BaseStyleHandler {

    public LayoutStyleHandler(AppContext engine) {
        super(engine);
    }

    @Override
    public final JsonMap applyStyle(View view, JsonMap style) {
        return applyStyles(view, style);
    }

    /**
     * The returned map starts as a shallow copy of the input, and each entry that
     * applyStyleProperty does not handle is written into it again. Null values are skipped without
     * being applied to the view.
     */
    protected JsonMap applyStyles(View view, JsonMap style) {
        JsonMap restStyles = style.shallowCopy();
        Set<String> set = style.keySet();
        for (String name : set) {
            Object value = style.get(name);
            if (value == null) {
                continue;
            }

            if (!applyStyleProperty(view, name, value.toString())) {
                restStyles.put(name, value);
            }
        }
        return restStyles;
    }

    /**
     * Returns true for every listed name except textAlign, whose result comes from applyTextAlign.
     * Names not in the switch return false.
     */
    protected boolean applyStyleProperty(View view, String name, String value) {
        switch (name) {
            case "width": {
                setWidth(view, value);
                return true;
            }
            case "height": {
                setHeight(view, value);
                return true;
            }
            case "minWidth": {
                setMinWidth(view, value);
                return true;
            }
            case "minHeight": {
                setMinHeight(view, value);
                return true;
            }
            case "maxWidth": {
                setMaxWidth(view, value);
                return true;
            }
            case "maxHeight": {
                setMaxHeight(view, value);
                return true;
            }
            case "margin": {
                setMargin(view, value);
                return true;
            }
            case "marginTop": {
                setMarginTop(view, value, true);
                return true;
            }
            case "marginRight": {
                setMarginRight(view, value, true);
                return true;
            }
            case "marginBottom": {
                setMarginBottom(view, value, true);
                return true;
            }
            case "marginLeft": {
                setMarginLeft(view, value, true);
                return true;
            }
            case "padding": {
                setPadding(view, value);
                return true;
            }
            case "paddingTop": {
                setPaddingTop(view, value, true);
                return true;
            }
            case "paddingRight": {
                setPaddingRight(view, value, true);
                return true;
            }
            case "paddingBottom": {
                setPaddingBottom(view, value, true);
                return true;
            }
            case "paddingLeft": {
                setPaddingLeft(view, value, true);
                return true;
            }
            case "overflow": {
                applyOverflow(view, value);
                return true;
            }
            case "textAlign": {
                return applyTextAlign(view, value);
            }
        }
        return false;
    }

    /**
     * When the parsed type is 1, the width is resolved to a float on the frame; otherwise the raw
     * string is kept. Layout is requested in both cases.
     */
    private void setWidth(View view, String widthStr) {
        FlexStyleable frame = getStyleOf(view);

        CssValue widthLength = parseLength(widthStr);
        // The type check only chooses between the float setter and the string setter, and the same
        // pattern repeats in every length setter below.
        if (1 == widthLength.getType()) {
            frame.setWidth(this.resolveLength(widthLength));
        } else {
            frame.setWidthString(widthStr);
        }
        view.requestLayout();
    }

    /**
     * Follows the same rule as setWidth, for height.
     */
    private void setHeight(View view, String heightStr) {
        FlexStyleable frame = getStyleOf(view);

        CssValue heightLength = parseLength(heightStr);
        if (1 == heightLength.getType()) {
            frame.setHeight(this.resolveLength(heightLength));
        } else {
            frame.setHeightString(heightStr);
        }
        view.requestLayout();
    }

    /**
     * Follows the same rule as setWidth, but also mirrors a resolved value onto InputField views.
     */
    private void setMinWidth(View view, String minWidthStr) {
        FlexStyleable frame = getStyleOf(view);
        CssValue minWidthLength = parseLength(minWidthStr);
        if (1 == minWidthLength.getType()) {
            float minW = this.resolveLength(minWidthLength);
            frame.setMinWidth(minW);
            // An InputField also gets the minimum width on the view itself, truncated to int, so
            // 12.7 becomes 12.
            if(view instanceof InputField) {
                ((InputField)view).setMinWidth((int)minW);
            }
        } else {
            frame.setMinWidthString(minWidthStr);
        }
        view.requestLayout();
    }

    private void setMinHeight(View view, String minHeightStr) {
        FlexStyleable frame = getStyleOf(view);
        CssValue minHeightLength = parseLength(minHeightStr);
        if (1 == minHeightLength.getType()) {
            float minH = this.resolveLength(minHeightLength);
            frame.setMinHeight(minH);

            // As for the minimum width, the InputField receives the value truncated to int.
            if(view instanceof InputField) {
                ((InputField)view).setMinHeight((int)minH);
            }
        } else {
            frame.setMinHeightString(minHeightStr);
        }
        view.requestLayout();
    }

    private void setMaxWidth(View view, String maxWidthStr) {
        FlexStyleable frame = getStyleOf(view);
        CssValue maxWidthLength = parseLength(maxWidthStr);
        if (1 == maxWidthLength.getType()) {
            float maxW = this.resolveLength(maxWidthLength);
            frame.setMaxWidth(maxW);

            // InputField views also take the resolved maximum width directly, cast to int.
            if(view instanceof InputField) {
                ((InputField)view).setMaxWidth((int)maxW);
            }
        } else {
            frame.setMaxWidthString(maxWidthStr);
        }
        view.requestLayout();
    }

    private void setMaxHeight(View view, String maxHeightStr) {
        FlexStyleable frame = getStyleOf(view);
        CssValue maxHeightLength = parseLength(maxHeightStr);
        if (1 == maxHeightLength.getType()) {
            float maxH = this.resolveLength(maxHeightLength);
            frame.setMaxHeight(maxH);

            if(view instanceof InputField) {
                ((InputField)view).setMaxHeight((int)maxH);
            }

        } else {
            frame.setMaxHeightString(maxHeightStr);
        }
        view.requestLayout();
    }

    /**
     * Expands the shorthand as CSS does. Four values are top, right, bottom and left, two are
     * vertical then horizontal, and one sets all sides. The sides are set with refresh false so
     * that layout is requested once at the end. When the split gives null, the method returns
     * before any change or layout request.
     */
    private void setMargin(View view, String value) {
        String[] values = CssParser.splitValues(value);

        if (null == values) {
            return;
        }

        if (4 == values.length) {
            this.setMarginTop(view, values[0], false);
            this.setMarginRight(view, values[1], false);
            this.setMarginBottom(view, values[2], false);
            this.setMarginLeft(view, values[3], false);
        } else if (2 == values.length) {
            this.setMarginTop(view, values[0], false);
            this.setMarginBottom(view, values[0], false);
            this.setMarginLeft(view, values[1], false);
            this.setMarginRight(view, values[1], false);
        } else if (1 == values.length) {
            this.setMarginTop(view, values[0], false);
            this.setMarginRight(view, values[0], false);
            this.setMarginBottom(view, values[0], false);
            this.setMarginLeft(view, values[0], false);
        } else {
            // 3 个值时, 左右均取第二个值
            this.setMarginTop(view, values[0], false);
            // In this last branch, "1px 2px 3px" gives top 1px, right and left 2px, and bottom
            // 3px.
            this.setMarginRight(view, values[1], false);
            this.setMarginBottom(view, values[2], false);
            this.setMarginLeft(view, values[1], false);
        }
        view.requestLayout();
    }

    /**
     * refresh is true when a single side property is set and false when called from the margin
     * shorthand, which requests layout itself.
     */
    private void setMarginTop(View view, String topStr, boolean refresh) {
        FlexStyleable frame = getStyleOf(view);
        CssValue topLength = parseLength(topStr);
        if (1 == topLength.getType()) {
            frame.setMarginTop(resolveLength(topLength));
        } else {
            frame.setMarginTopString(topStr);
        }
        if (refresh) {
            view.requestLayout();
        }
    }

    /**
     * Follows the same rule as setMarginTop, for the right side.
     */
    private void setMarginRight(View view, String rightStr, boolean refresh) {
        FlexStyleable frame = getStyleOf(view);
        CssValue rightLength = parseLength(rightStr);
        if (1 == rightLength.getType()) {
            frame.setMarginRight(resolveLength(rightLength));
        } else {
            frame.setMarginRightString(rightStr);
        }
        if (refresh) {
            view.requestLayout();
        }
    }

    private void setMarginBottom(View view, String bottomStr, boolean refresh) {
        FlexStyleable frame = getStyleOf(view);
        CssValue bottomLength = parseLength(bottomStr);
        if (1 == bottomLength.getType()) {
            frame.setMarginBottom(resolveLength(bottomLength));
        } else {
            frame.setMarginBottomString(bottomStr);
        }
        if (refresh) {
            view.requestLayout();
        }
    }

    private void setMarginLeft(View view, String leftStr, boolean refresh) {
        FlexStyleable frame = getStyleOf(view);
        CssValue leftLength = parseLength(leftStr);
        if (1 == leftLength.getType()) {
            frame.setMarginLeft(resolveLength(leftLength));
        } else {
            frame.setMarginLeftString(leftStr);
        }
        if (refresh) {
            view.requestLayout();
        }
    }

    /**
     * Uses the same value expansion as setMargin, with each side setter called with refresh false.
     * See setPaddingTop for how views that are not flex layouts are treated.
     */
    private void setPadding(View view, String value) {
        String[] values = CssParser.splitValues(value);
        if (null == values) {
            return;
        }

        if (4 == values.length) {
            this.setPaddingTop(view, values[0], false);
            this.setPaddingRight(view, values[1], false);
            this.setPaddingBottom(view, values[2], false);
            this.setPaddingLeft(view, values[3], false);
        } else if (2 == values.length) {
            this.setPaddingTop(view, values[0], false);
            this.setPaddingBottom(view, values[0], false);
            this.setPaddingLeft(view, values[1], false);
            this.setPaddingRight(view, values[1], false);
        } else if (1 == values.length) {
            this.setPaddingTop(view, values[0], false);
            this.setPaddingRight(view, values[0], false);
            this.setPaddingBottom(view, values[0], false);
            this.setPaddingLeft(view, values[0], false);
        } else {
            // 3 个值时, 左右均取第二个值
            this.setPaddingTop(view, values[0], false);
            this.setPaddingRight(view, values[1], false);
            this.setPaddingBottom(view, values[2], false);
            this.setPaddingLeft(view, values[1], false);
        }
        view.requestLayout();
    }

    /**
     * A resolved (type 1) top padding on a view whose frame is not a flex layout goes straight to
     * View.setPadding. The other three sides are kept and the value is truncated to int, and the
     * method returns without touching the frame or requesting layout, even when refresh is true.
     * Values of other types are always stored on the frame as strings.
     */
    private void setPaddingTop(View view, String topStr, boolean refresh) {
        FlexStyleable frame = getStyleOf(view);
        CssValue topLength = parseLength(topStr);
        if (1 == topLength.getType()) {
            float top = resolveLength(topLength);
            if(!frame.isFlexLayout()) {
                view.setPadding(view.getPaddingLeft(),
                        (int) top,
                        view.getPaddingRight(),
                        view.getPaddingBottom());
                return;
            }
            // On a flex frame the float is stored on the frame, and layout is requested only when
            // refresh is true.
            frame.setPaddingTop(top);
        } else {
            frame.setPaddingTopString(topStr);
        }
        if (refresh) {
            view.requestLayout();
        }
    }

    /**
     * Follows the same rule as setPaddingTop, for the right side.
     */
    private void setPaddingRight(View view, String rightStr, boolean refresh) {
        FlexStyleable frame = getStyleOf(view);
        CssValue rightLength = parseLength(rightStr);
        if (1 == rightLength.getType()) {
            float right = resolveLength(rightLength);
            if(!frame.isFlexLayout()) {
                view.setPadding(view.getPaddingLeft(),
                        view.getPaddingTop(),
                        (int) right,
                        view.getPaddingBottom());
                return;
            }
           frame.setPaddingRight(right);
        } else {
            frame.setPaddingRightString(rightStr);
        }
        if (refresh) {
            view.requestLayout();
        }
    }

    /**
     * Follows the same rule as setPaddingTop, for the bottom side.
     */
    private void setPaddingBottom(View view, String bottomStr, boolean refresh) {
        FlexStyleable frame = getStyleOf(view);
        CssValue bottomLength = parseLength(bottomStr);
        if (1 == bottomLength.getType()) {
            float bottom = resolveLength(bottomLength);
            if(!frame.isFlexLayout()) {
                view.setPadding(view.getPaddingLeft(),
                        view.getPaddingTop(),
                        view.getPaddingRight(),
                        (int) bottom);
                return;
            }
            frame.setPaddingBottom(bottom);
        } else {
            frame.setPaddingBottomString(bottomStr);
        }
        if (refresh) {
            view.requestLayout();
        }
    }

    /**
     * Follows the same rule as setPaddingTop, for the left side.
     */
    private void setPaddingLeft(View view, String leftStr, boolean refresh) {
        FlexStyleable frame = getStyleOf(view);
        CssValue leftLength = parseLength(leftStr);
        if (1 == leftLength.getType()) {
            float left = resolveLength(leftLength);
            if(!frame.isFlexLayout()) {
                view.setPadding((int) left,
                        view.getPaddingTop(),
                        view.getPaddingRight(),
                        view.getPaddingBottom());
                return;
            }
            frame.setPaddingLeft(left);
        } else {
            frame.setPaddingLeftString(leftStr);
        }
        if (refresh) {
            view.requestLayout();
        }
    }

    // overflow: 0 = visible, 1 = hidden, 2 = scroll
    protected void applyOverflow(View view, String value) {
        // Only ViewGroups are changed, yet applyStyleProperty still reports overflow as handled
        // for other views and for unknown values. visible and hidden also set clipping on the view
        // and its parent, while scroll only records the mode on the frame.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        FlexStyleable frame = getStyleOf(view);

        switch (value) {

            case "visible": {
                setClipChildrenWithParent(view, false);
                frame.setOverflow(0);
                break;
            }

            case "hidden": {
                setClipChildrenWithParent(view, true);
                frame.setOverflow(1);
                break;
            }

            case "scroll": {
                frame.setOverflow(2);
                break;
            }
        }
    }

    // textAlign: 0 = left, 1 = right, 2 = center
    protected boolean applyTextAlign(View view, String value) {
        // Returns false for views that are not TextElement and for values other than left, right
        // and center, so applyStyles writes the entry into the returned map.
        if (!(view instanceof TextElement)) {
            return false;
        }

        FlexStyleable frame = getStyleOf(view);
        switch (value) {

            case "left": {
                frame.setTextAlign(0);
                return true;
            }

            case "right": {
                frame.setTextAlign(1);
                return true;
            }

            case "center": {
                frame.setTextAlign(2);
                return true;
            }
        }
        return false;
    }


    /**
     * Sets clipChildren on the view, which the caller has already checked is a ViewGroup, and also
     * on its parent when there is one, so that the parent's clipping of this view matches.
     */
    static void setClipChildrenWithParent(View view, boolean clip) {
        ((ViewGroup) view).setClipChildren(clip);
        ViewGroup vg = (ViewGroup)view.getParent();
        if(null != vg) {
            vg.setClipChildren(clip);
        }
    }
}
