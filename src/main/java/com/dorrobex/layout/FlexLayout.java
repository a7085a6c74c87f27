/*
 * Maps integer and string style values onto Yoga layout nodes, both for a flex container view and
 * for the layout params of its children. The container's setters write straight to the node from
 * getYogaNode. They turn integer codes into Yoga enums through FlexEnumMapper and apply a percent
 * string only when it parses to a PERCENT unit. Each child's FlexLayoutParams applies the same
 * kinds of styles to its node field when that is set, and otherwise stores them with put under
 * numbered keys, enum codes as floats and percent styles as raw strings. The container accepts
 * only FlexLayoutParams and converts any other params through convertLayoutParams.
 */
package com.dorrobex.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dorrobex.layout.flex.FlexEnumMapper;
import com.dorrobex.layout.flex.FlexStyleable;
import com.dorrobex.layout.flex.YogaViewBase;
import com.dorrobex.third.yoga.YogaEdge;
import com.dorrobex.third.yoga.YogaPositionType;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;

/**
 * Implements FlexStyleable for the container's own node; isFlexEnabled returns true here, while
 * FlexLayoutParams returns false.
 */
public class FlexLayout extends YogaViewBase implements FlexStyleable {

    /**
     * Kept only in this field: setZIndex and getZIndex read and write it, and nothing here passes
     * it to the Yoga node. Being public, it can also be changed without the setter.
     */
    public int zIndex = 0;
    /**
     * Like zIndex, a plain flag read back by isExcludeFromLayout and never written to the node by
     * this class.
     */
    public boolean excludeFromLayout = false;

    /**
     * Chains through the two-argument constructor to the three-argument one, so every path ends in
     * super(context, attrs, defStyleAttr), with null attrs and a default style attribute of 0 when
     * none are given.
     */
    public FlexLayout(Context context) {
        this(context, null);
    }

    public FlexLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public final void setFlexDirection2(int flexDirection) {
        // Converts the integer code to a Yoga enum through FlexEnumMapper and writes it at once.
        // Unlike FlexLayoutParams there is no pending store, so every container setter works on
        // whatever node getYogaNode returns.
        getYogaNode().setFlexDirection(FlexEnumMapper.toFlexDirection(flexDirection));
    }

    @Override
    public final void setJustifyContent2(int justifyContent) {
        getYogaNode().setJustifyContent(FlexEnumMapper.toJustify(justifyContent));
    }

    @Override
    public final void setAlignContent2(int alignContent) {
        getYogaNode().setAlignContent(FlexEnumMapper.toAlignContent(alignContent));
    }

    @Override
    public final void setAlignItems2(int alignItems) {
        getYogaNode().setAlignItems(FlexEnumMapper.toAlignItems(alignItems));
    }

    @Override
    public final void setAlignSelf2(int alignSelf) {
        getYogaNode().setAlignSelf(FlexEnumMapper.toAlignSelf(alignSelf));
    }

    @Override
    public final void setFlexWrap(int flexWrap) {
        getYogaNode().setWrap(FlexEnumMapper.toWrap(flexWrap));
    }

    /**
     * Tracks whether a height has been given to the container; isHeightSet returns it.
     */
    private boolean heightSet;
    /**
     * Starts at 1 and only setFlexOrder changes it; it is not passed to the node.
     */
    private int flexOrder = 1;

    @Override
    public final void setOverflow2(int overflow) {
        getYogaNode().setOverflow(FlexEnumMapper.toOverflow(overflow));
    }

    @Override
    public void setFlexGrow(float flexGrow) {
        // Flex grow and shrink go to the node as raw floats with no mapping.
        getYogaNode().setFlexGrow(flexGrow);
    }

    @Override
    public void setFlexShrink(float flexShrink) {
        getYogaNode().setFlexShrink(flexShrink);
    }

    @Override
    public void setPositionType2(int positionType) {
        getYogaNode().setPositionType(FlexEnumMapper.toPositionType(positionType));
    }

    @Override
    public int getPositionType2() {
        // Reads the enum back from the node and turns it into the integer code with
        // fromPositionType, the reverse of setPositionType2.
        return FlexEnumMapper.fromPositionType(getYogaNode().getPositionType());
    }

    @Override
    public void setLeft(float left) {
        getYogaNode().setPosition(YogaEdge.LEFT, left);
    }

    @Override
    public void setLeftPercent(String percentString) {
        // parseValue turns the string into a YogaValue, and only a PERCENT result is applied. A
        // string that parses to a point or other unit leaves the left position unchanged without
        // any error. The other position, min, max and padding percent setters below follow the
        // same rule.
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setPositionPercent(YogaEdge.LEFT, value.value);
        }
    }

    @Override
    public void setTop(float top) {
        getYogaNode().setPosition(YogaEdge.TOP, top);
    }

    @Override
    public void setTopPercent(String percentString) {
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setPositionPercent(YogaEdge.TOP, value.value);
        }
    }

    @Override
    public void setRight(float right) {
        getYogaNode().setPosition(YogaEdge.RIGHT, right);
    }

    @Override
    public void setRightPercent(String percentString) {
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setPositionPercent(YogaEdge.RIGHT, value.value);
        }
    }

    @Override
    public void setBottom(float bottom) {
        getYogaNode().setPosition(YogaEdge.BOTTOM, bottom);
    }

    @Override
    public void setBottomPercent(String percentString) {
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setPositionPercent(YogaEdge.BOTTOM, value.value);
        }
    }

    @Override
    public void setWidth2(float width) {
        getYogaNode().setWidth(width);
    }

    @Override
    public void setWidthPercent(String percentString) {
        // The literal "auto" is tested before parsing and sets auto width. Because equals is
        // called on the argument, a null string throws NullPointerException here rather than being
        // ignored.
        if (percentString.equals("auto")) {
            getYogaNode().setWidthAuto();
        } else {
            final YogaValue value = FlexEnumMapper.parseValue(percentString);
            if (value.unit == YogaUnit.PERCENT) {
                getYogaNode().setWidthPercent(value.value);
            }
        }
    }

    @Override
    public void setHeight2(float height) {
        getYogaNode().setHeight(height);
        // On the container, heightSet becomes true only here and in setHeightPercent. It is never
        // reset, and the min- and max-height setters leave it alone.
        heightSet = true;
    }

    @Override
    public boolean isHeightSet() {
        return heightSet;
    }

    @Override
    public int getStyleHeight() {
        // Only a POINT height becomes a pixel size, truncated toward zero, so a 120.7 point height
        // gives 120. A null value, a percent height or an auto height all return WRAP_CONTENT.
        YogaValue yogaValue = getYogaNode().getHeight();
        if (yogaValue != null && yogaValue.unit == YogaUnit.POINT) {
            return (int) yogaValue.value;
        }
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getStyleWidth() {
        // Same conversion as getStyleHeight: a 64.5 point width gives 64, and any other unit falls
        // through.
        YogaValue yogaValue = getYogaNode().getWidth();
        if (yogaValue != null && yogaValue.unit == YogaUnit.POINT) {
            return (int) yogaValue.value;
        }
        // Falls back to MATCH_PARENT, unlike getStyleHeight, which falls back to WRAP_CONTENT.
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public void setHeightPercent(String percentString) {
        if (percentString.equals("auto")) {
            getYogaNode().setHeightAuto();
        } else {
            final YogaValue value = FlexEnumMapper.parseValue(percentString);
            if (value.unit == YogaUnit.PERCENT) {
                getYogaNode().setHeightPercent(value.value);
            }
        }
        // Set after both branches, so it turns true even when the string parses to a non-percent
        // unit and the node's height stays unchanged.
        heightSet = true;
    }

    @Override
    public void setMinHeight3(float minHeight) {
        getYogaNode().setMinHeight(minHeight);
    }

    @Override
    public void setMinHeightPercent(String percentString) {
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setMinHeightPercent(value.value);
        }
    }

    @Override
    public final void setMaxHeightPercent(String percentString) {
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setMaxHeightPercent(value.value);
        }
    }

    @Override
    public void setMaxHeight3(float maxHeight) {
        getYogaNode().setMaxHeight(maxHeight);
    }

    @Override
    public void setMinWidth3(float minWidth) {
        getYogaNode().setMinWidth(minWidth);
    }

    @Override
    public void setMinWidthPercent(String percentString) {
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setMinWidthPercent(value.value);
        }
    }

    @Override
    public final void setMaxWidth3(float maxWidth) {
        getYogaNode().setMaxWidth(maxWidth);
    }

    @Override
    public final void setMaxWidthPercent(String percentString) {
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setMaxWidthPercent(value.value);
        }
    }


    @Override
    public final void setMarginLeft(float leftMargin) {
        getYogaNode().setMargin(YogaEdge.LEFT, leftMargin);
    }

    @Override
    public final void setMarginLeftPercent(String percentString) {
        // An auto margin is set per edge; any other string must parse to PERCENT or the call does
        // nothing. The top, right and bottom margin percent setters repeat this for their own
        // edge.
        if (percentString.equals("auto")) {
            getYogaNode().setMarginAuto(YogaEdge.LEFT);
        } else {
            final YogaValue value = FlexEnumMapper.parseValue(percentString);
            if (value.unit == YogaUnit.PERCENT) {
                getYogaNode().setMarginPercent(YogaEdge.LEFT, value.value);
            }
        }
    }

    @Override
    public final void setMarginTop(float topMargin) {
        getYogaNode().setMargin(YogaEdge.TOP, topMargin);
    }

    @Override
    public final void setMarginTopPercent(String percentString) {
        if (percentString.equals("auto")) {
            getYogaNode().setMarginAuto(YogaEdge.TOP);
        } else {
            final YogaValue value = FlexEnumMapper.parseValue(percentString);
            if (value.unit == YogaUnit.PERCENT) {
                getYogaNode().setMarginPercent(YogaEdge.TOP, value.value);
            }
        }
    }

    @Override
    public final void setMarginRight(float rightMargin) {
        getYogaNode().setMargin(YogaEdge.RIGHT, rightMargin);
    }

    @Override
    public final void setMarginRightPercent(String percentString) {
        if (percentString.equals("auto")) {
            getYogaNode().setMarginAuto(YogaEdge.RIGHT);
        } else {
            final YogaValue value = FlexEnumMapper.parseValue(percentString);
            if (value.unit == YogaUnit.PERCENT) {
                getYogaNode().setMarginPercent(YogaEdge.RIGHT, value.value);
            }
        }
    }

    @Override
    public final void setMarginBottom(float bottomMargin) {
        getYogaNode().setMargin(YogaEdge.BOTTOM, bottomMargin);
    }

    @Override
    public final void setMarginBottomPercent(String percentString) {
        if (percentString.equals("auto")) {
            getYogaNode().setMarginAuto(YogaEdge.BOTTOM);
        } else {
            final YogaValue value = FlexEnumMapper.parseValue(percentString);
            if (value.unit == YogaUnit.PERCENT) {
                getYogaNode().setMarginPercent(YogaEdge.BOTTOM, value.value);
            }
        }
    }

    @Override
    public final void setPaddingLeft(float leftPadding) {
        getYogaNode().setPadding(YogaEdge.LEFT, leftPadding);
    }

    @Override
    public final void setPaddingLeftPercent(String percentString) {
        // Padding percent setters have no "auto" branch, unlike the margin ones: every string goes
        // to parseValue and is applied only if it comes back as PERCENT.
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setPaddingPercent(YogaEdge.LEFT, value.value);
        }
    }

    @Override
    public final void setPaddingTop(float topPadding) {
        getYogaNode().setPadding(YogaEdge.TOP, topPadding);
    }

    @Override
    public final void setPaddingTopPercent(String percentString) {
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setPaddingPercent(YogaEdge.TOP, value.value);
        }
    }

    @Override
    public final void setPaddingRight(float rightPadding) {
        getYogaNode().setPadding(YogaEdge.RIGHT, rightPadding);
    }

    @Override
    public final void setPaddingRightPercent(String percentString) {
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setPaddingPercent(YogaEdge.RIGHT, value.value);
        }
    }

    @Override
    public final void setPaddingBottom(float bottomPadding) {
        getYogaNode().setPadding(YogaEdge.BOTTOM, bottomPadding);
    }

    @Override
    public final void setPaddingBottomPercent(String percentString) {
        final YogaValue value = FlexEnumMapper.parseValue(percentString);
        if (value.unit == YogaUnit.PERCENT) {
            getYogaNode().setPaddingPercent(YogaEdge.BOTTOM, value.value);
        }
    }

    @Override
    public final void setBorder(float borderSize) {
        // Sets the ALL edge; the four per-edge border setters below set LEFT, TOP, RIGHT or BOTTOM
        // on the same node.
        getYogaNode().setBorder(YogaEdge.ALL, borderSize);
    }

    @Override
    public final void setBorderLeft(float leftPadding) {
        getYogaNode().setBorder(YogaEdge.LEFT, leftPadding);
    }

    @Override
    public final void setBorderTop(float topPadding) {
        getYogaNode().setBorder(YogaEdge.TOP, topPadding);
    }

    @Override
    public final void setBorderRight(float rightPadding) {
        getYogaNode().setBorder(YogaEdge.RIGHT, rightPadding);
    }

    @Override
    public final void setBorderBottom(float bottomPadding) {
        getYogaNode().setBorder(YogaEdge.BOTTOM, bottomPadding);
    }

    @Override
    public final void setDisplay2(int display) {
        getYogaNode().setDisplay(FlexEnumMapper.toDisplay(display));
    }

    @Override
    public final void setFlexBasis(float flexBasis) {
        getYogaNode().setFlexBasis(flexBasis);
    }

    @Override
    public final void setFlexBasisPercent(float percent) {
        // Takes an already numeric percent, so unlike the string percent setters there is no
        // parsing or unit check.
        getYogaNode().setFlexBasisPercent(percent);
    }

    @Override
    public void setFlexBasisAuto() {
        getYogaNode().setFlexBasisAuto();
    }

    @Override
    public void setExcludeFromLayout(boolean exclude) {
        // Stored in the field only; the node is not told, so any effect depends on code that reads
        // isExcludeFromLayout.
        this.excludeFromLayout = exclude;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public void setFlexOrder(int flexOrder) {
        this.flexOrder = flexOrder;
    }

    @Override
    public boolean isExcludeFromLayout() {
        return this.excludeFromLayout;
    }

    @Override
    public int getZIndex() {
        return this.zIndex;
    }

    @Override
    public boolean isFlexEnabled() {
        // Returns true for the container, while FlexLayoutParams returns false, so the two
        // implementations can be told apart through the interface.
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only FlexLayoutParams pass. When Android's ViewGroup adds a child whose params fail this
        // check, it calls generateLayoutParams(ViewGroup.LayoutParams), which here goes through
        // convertLayoutParams.
        return p instanceof FlexLayout.FlexLayoutParams;
    }

    public FlexLayout.FlexLayoutParams createLayoutParams(AttributeSet attrs) {
        // Builds params from XML attributes with the container's context;
        // generateLayoutParams(AttributeSet) returns these for inflated children.
        return new FlexLayout.FlexLayoutParams(getContext(), attrs);
    }

    protected FlexLayout.FlexLayoutParams convertLayoutParams(ViewGroup.LayoutParams lp) {
        // The FlexLayoutParams test must come first, because its copy constructor carries
        // flexOrder and the MarginLayoutParams constructor does not. A FlexLayoutParams that also
        // counts as MarginLayoutParams would otherwise lose its order. Any other params fall
        // through to the plain constructor.
        if (lp instanceof FlexLayoutParams) {
            return new FlexLayoutParams((FlexLayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new FlexLayoutParams((MarginLayoutParams) lp);
        } else {
            return new FlexLayoutParams(lp);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Always returns a new FlexLayoutParams built by convertLayoutParams, even when p already
        // is one.
        return convertLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    /**
     * Applies styles to the child's node once it is attached; until then they are
     * stored under their style keys.
     */
    public static class FlexLayoutParams extends YogaLayoutParamsBase implements FlexStyleable {


        /**
         * Plain fields like the container's. No constructor copies them, so converted params start
         * at 0 and false.
         */
        public int zIndex = 0;
        public boolean excludeFromLayout = false;


        /**
         * Java runs the field initializers after super(lp) and before this body. flexOrder is
         * therefore reset to 1 first and only then copied when lp is a FlexLayoutParams. heightSet
         * is never copied and starts false.
         */
        public FlexLayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
            if (lp instanceof FlexLayoutParams) {
                flexOrder = ((FlexLayoutParams) lp).flexOrder;
            }
        }

        /**
         * convertLayoutParams reaches this overload through its cast. It copies flexOrder but not
         * heightSet, zIndex or excludeFromLayout.
         */
        public FlexLayoutParams(FlexLayoutParams lp) {
            super(lp);
            flexOrder = lp.flexOrder;
        }

        /**
         * flexOrder keeps its initializer value of 1.
         */
        public FlexLayoutParams(MarginLayoutParams lp) {
            super(lp);
        }

        public FlexLayoutParams(int width, int height) {
            super(new LayoutParams(width, height));
        }

        public FlexLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            flexOrder = 1;
        }


        /**
         * Set by setHeight2, setHeightPercent and both max-height setters; the min-height setters
         * leave it alone.
         */
        private boolean heightSet;
        /**
         * Same default of 1 as the container; only setFlexOrder and the copying constructors
         * change it.
         */
        private int flexOrder = 1;

        @Override
        public void setFlexGrow(float flexGrow) {
            // Every style setter in these params uses this split. With a node attached, the value
            // goes straight to it; otherwise put records it under a numeric key, here 18. A
            // style's point and percent forms share one key.
            if (node != null) {
                node.setFlexGrow(flexGrow);
            } else {
                put(18, flexGrow);
            }
        }

        @Override
        public void setFlexShrink(float flexShrink) {
            if (node != null) {
                node.setFlexShrink(flexShrink);
            } else {
                put(19, flexShrink);
            }

        }

        @Override
        public void setAlignSelf2(int alignSelf) {
            if (node != null) {
                node.setAlignSelf(FlexEnumMapper.toAlignSelf(alignSelf));
            } else {
                // A pending enum is stored as the float of its Yoga intValue, so an enum whose
                // intValue is 2 is saved as 2.0f. The caller's code is mapped first, so the stored
                // number is the Yoga one, not the caller's.
                put(2, (float) FlexEnumMapper.toAlignSelf(alignSelf).intValue());
            }

        }

        @Override
        public void setPositionType2(int positionType) {
            if (node != null) {
                node.setPositionType(FlexEnumMapper.toPositionType(positionType));
            } else {
                put(54, (float) FlexEnumMapper.toPositionType(positionType).intValue());
            }
        }

        @Override
        public int getPositionType2() {
            // Reads the live node when one is attached. Otherwise it reverses the float encoding:
            // a stored 1.0f becomes intValue 1, then YogaPositionType.fromInt(1), then the
            // caller's code through fromPositionType.
            if (node != null) {
                return FlexEnumMapper.fromPositionType(node.getPositionType());
            } else {
                Float value = get(54);
                if (value != null) {
                    return FlexEnumMapper.fromPositionType(YogaPositionType.fromInt(value.intValue()));
                }
            }

            // Returned when no node is attached and nothing is stored under key 54.
            return 0;
        }

        @Override
        public void setLeft(float left) {
            if (node != null) {
                node.setPosition(YogaEdge.LEFT, left);
            } else {
                put(45, left);

            }
        }

        @Override
        public void setLeftPercent(String percentString) {
            // With a node, parsePercent turns the string into a number that is applied as a
            // percent with no unit check, unlike the container's parseValue path. Without a node,
            // the raw string is stored under 45, the same key setLeft uses for a float.
            if (node != null) {
                node.setPositionPercent(YogaEdge.LEFT, FlexEnumMapper.parsePercent(percentString));
            } else {
                put(45, percentString);
            }
        }

        @Override
        public void setTop(float top) {
            if (node != null) {
                node.setPosition(YogaEdge.TOP, top);
            } else {
                put(46, top);
            }
        }

        @Override
        public void setTopPercent(String percentString) {
            if (node != null) {
                node.setPositionPercent(YogaEdge.TOP, FlexEnumMapper.parsePercent(percentString));
            } else {
                put(46, percentString);
            }
        }

        @Override
        public void setRight(float right) {
            if (node != null) {
                node.setPosition(YogaEdge.RIGHT, right);
            } else {
                put(47, right);
            }

        }

        @Override
        public void setRightPercent(String percentString) {
            if (node != null) {
                node.setPositionPercent(YogaEdge.RIGHT, FlexEnumMapper.parsePercent(percentString));
            } else {
                put(47, percentString);
            }
        }

        @Override
        public void setBottom(float bottom) {
            if (node != null) {
                node.setPosition(YogaEdge.BOTTOM, bottom);
            } else {
                put(48, bottom);
            }
        }

        @Override
        public void setBottomPercent(String percentString) {
            if (node != null) {
                node.setPositionPercent(YogaEdge.BOTTOM, FlexEnumMapper.parsePercent(percentString));
            } else {
                put(48, percentString);
            }
        }

        @Override
        public void setWidth2(float width) {
            // The field is updated whether or not the node exists, truncated toward zero: 99.9f
            // gives 99 and -0.5f gives 0. getStyleWidth reads this field, so setWidthPercent never
            // changes what it returns.
            this.width = (int) width;
            if (node != null) {
                node.setWidth(width);
            } else {
                put(55, width);
            }
        }

        @Override
        public void setWidthPercent(String percentString) {
            if (node != null) {
                // "auto" is recognised only when a node is attached. While pending, the string
                // "auto" is stored as it is under key 55, the key setWidth2 also uses.
                if (percentString.equals("auto")) {
                    node.setWidthAuto();
                } else {
                    node.setWidthPercent(FlexEnumMapper.parsePercent(percentString));
                }
            } else {
                put(55, percentString);
            }
        }

        @Override
        public void setHeight2(float height) {
            // As with width, 150.8f gives a height of 150. getStyleHeight reads this field, so a
            // percent height leaves it unchanged.
            this.height = (int) height;
            heightSet = true;
            if (node != null) {
                node.setHeight(height);
            } else {
                put(20, height);
            }
        }

        @Override
        public int getStyleHeight() {
            return this.height;
        }

        @Override
        public int getStyleWidth() {
            return this.width;
        }

        @Override
        public void setHeightPercent(String percentString) {
            // Set before the node check, so it turns true on both the attached and pending paths,
            // including for "auto".
            heightSet = true;
            if (node != null) {
                if (percentString.equals("auto")) {
                    node.setHeightAuto();
                } else {
                    node.setHeightPercent(FlexEnumMapper.parsePercent(percentString));
                }
            } else {
                put(20, percentString);
            }
        }

        @Override
        public void setMinHeight3(float minHeight) {
            if (node != null) {
                node.setMinHeight(minHeight);
            } else {
                // Min height uses key 33 and, unlike the max-height setters below, does not touch
                // heightSet.
                put(33, minHeight);
            }
        }

        @Override
        public void setMinHeightPercent(String percentString) {
            if (node != null) {
                node.setMinHeightPercent(FlexEnumMapper.parsePercent(percentString));
            } else {
                put(33, percentString);
            }
        }

        @Override
        public final void setMaxHeightPercent(String percentString) {
            // Unlike on the container, a max height here also marks heightSet, so isHeightSet can
            // be true when no height was given. Key 31 holds both max-height forms.
            heightSet = true;
            if (node != null) {
                node.setMaxHeightPercent(FlexEnumMapper.parsePercent(percentString));
            } else {
                put(31, percentString);
            }
        }

        @Override
        public void setMaxHeight3(float maxHeight) {
            heightSet = true;
            if (node != null) {
                node.setMaxHeight(maxHeight);
            } else {
                put(31, maxHeight);
            }
        }

        @Override
        public boolean isHeightSet() {
            return heightSet;
        }

        @Override
        public void setMinWidth3(float minWidth) {
            if (node != null) {
                node.setMinWidth(minWidth);
            } else {
                put(34, minWidth);
            }
        }

        @Override
        public void setMinWidthPercent(String percentString) {
            if (node != null) {
                node.setMinWidthPercent(FlexEnumMapper.parsePercent(percentString));
            } else {
                put(34, percentString);
            }
        }

        @Override
        public final void setMaxWidth3(float maxWidth) {
            if (node != null) {
                node.setMaxWidth(maxWidth);
            } else {
                put(32, maxWidth);
            }
        }

        @Override
        public final void setMaxWidthPercent(String percentString) {
            if (node != null) {
                node.setMaxWidthPercent(FlexEnumMapper.parsePercent(percentString));
            } else {
                put(32, percentString);
            }
        }


        /**
         * Not one of the FlexStyleable overrides; setMargins calls it when all four margins are
         * equal. With a node, YogaEdge.ALL covers every edge in one call.
         */
        public final void setMargin(float margin) {
            if (node != null) {
                node.setMargin(YogaEdge.ALL, margin);
            } else {
                put(30, margin);
            }
        }

        @Override
        public final void setMarginLeft(float leftMargin) {
            if (node != null) {
                node.setMargin(YogaEdge.LEFT, leftMargin);
            } else {
                put(22, leftMargin);
            }
        }

        @Override
        public final void setMarginLeftPercent(String percentString) {
            if (node != null) {
                // As with width, "auto" is recognised only when a node is attached. The top, right
                // and bottom margin setters repeat this with keys 23, 24 and 25.
                if (percentString.equals("auto")) {
                    node.setMarginAuto(YogaEdge.LEFT);
                } else {
                    node.setMarginPercent(YogaEdge.LEFT, FlexEnumMapper.parsePercent(percentString));
                }
            } else {
                put(22, percentString);
            }
        }

        @Override
        public final void setMarginTop(float topMargin) {
            if (node != null) {
                node.setMargin(YogaEdge.TOP, topMargin);
            } else {
                put(23, topMargin);
            }
        }

        @Override
        public final void setMarginTopPercent(String percentString) {
            if (node != null) {
                if (percentString.equals("auto")) {
                    node.setMarginAuto(YogaEdge.TOP);
                } else {
                    node.setMarginPercent(YogaEdge.TOP, FlexEnumMapper.parsePercent(percentString));
                }
            } else {
                put(23, percentString);
            }
        }

        @Override
        public final void setMarginRight(float rightMargin) {
            if (node != null) {
                node.setMargin(YogaEdge.RIGHT, rightMargin);
            } else {
                put(24, rightMargin);
            }
        }

        @Override
        public final void setMarginRightPercent(String percentString) {
            if (node != null) {
                if (percentString.equals("auto")) {
                    node.setMarginAuto(YogaEdge.RIGHT);
                } else {
                    node.setMarginPercent(YogaEdge.RIGHT, FlexEnumMapper.parsePercent(percentString));
                }
            } else {
                put(24, percentString);
            }
        }

        @Override
        public final void setMarginBottom(float bottomMargin) {
            if (node != null) {
                node.setMargin(YogaEdge.BOTTOM, bottomMargin);
            } else {
                put(25, bottomMargin);
            }
        }

        @Override
        public final void setMarginBottomPercent(String percentString) {
            if (node != null) {
                if (percentString.equals("auto")) {
                    node.setMarginAuto(YogaEdge.BOTTOM);
                } else {
                    node.setMarginPercent(YogaEdge.BOTTOM, FlexEnumMapper.parsePercent(percentString));
                }
            } else {
                put(25, percentString);
            }
        }

        public final void setMargins(int left, int top, int right, int bottom) {
            // Equal margins also set the ALL edge: (8, 8, 8, 8) calls setMargin(8) and then the
            // four per-edge setters, while (0, 8, 0, 8) takes only four per-edge calls. While
            // pending, the ALL value sits under key 30, apart from the per-edge keys 22 to 25.
            if (left == top && top == right && right == bottom) {
                setMargin(left);
                setMarginLeft(left);
                setMarginTop(top);
                setMarginRight(right);
                setMarginBottom(bottom);
            } else {
                setMarginLeft(left);
                setMarginTop(top);
                setMarginRight(right);
                setMarginBottom(bottom);
            }
        }

        @Override
        public final void setPaddingLeft(float leftPadding) {
            if (node != null) {
                node.setPadding(YogaEdge.LEFT, leftPadding);
            } else {
                put(36, leftPadding);
            }
        }

        @Override
        public final void setPaddingLeftPercent(String percentString) {
            if (node != null) {
                // With a node, every padding string goes through parsePercent, since there is no
                // "auto" branch. While pending, keys 36 to 39 hold the left, top, right and bottom
                // paddings in either form.
                node.setPaddingPercent(YogaEdge.LEFT, FlexEnumMapper.parsePercent(percentString));
            } else {
                put(36, percentString);
            }
        }

        @Override
        public final void setPaddingTop(float topPadding) {
            if (node != null) {
                node.setPadding(YogaEdge.TOP, topPadding);
            } else {
                put(37, topPadding);
            }
        }

        @Override
        public final void setPaddingTopPercent(String percentString) {
            if (node != null) {
                node.setPaddingPercent(YogaEdge.TOP, FlexEnumMapper.parsePercent(percentString));
            } else {
                put(37, percentString);
            }
        }

        @Override
        public final void setPaddingRight(float rightPadding) {
            if (node != null) {
                node.setPadding(YogaEdge.RIGHT, rightPadding);
            } else {
                put(38, rightPadding);
            }
        }

        @Override
        public final void setPaddingRightPercent(String percentString) {
            if (node != null) {
                node.setPaddingPercent(YogaEdge.RIGHT, FlexEnumMapper.parsePercent(percentString));
            } else {
                put(38, percentString);
            }
        }

        @Override
        public final void setPaddingBottom(float bottomPadding) {
            if (node != null) {
                node.setPadding(YogaEdge.BOTTOM, bottomPadding);
            } else {
                put(39, bottomPadding);
            }
        }

        @Override
        public final void setPaddingBottomPercent(String percentString) {
            if (node != null) {
                node.setPaddingPercent(YogaEdge.BOTTOM, FlexEnumMapper.parsePercent(percentString));
            } else {
                put(39, percentString);
            }
        }

        @Override
        public final void setBorder(float borderWidth) {
            if (node != null) {
                node.setBorder(YogaEdge.ALL, borderWidth);
            } else {
                // Key 12 holds the ALL border; the per-edge border setters use 4, 5, 6 and 7.
                put(12, borderWidth);
            }
        }

        @Override
        public final void setBorderLeft(float leftPadding) {
            if (node != null) {
                node.setBorder(YogaEdge.LEFT, leftPadding);
            } else {
                put(4, leftPadding);
            }
        }

        @Override
        public final void setBorderTop(float topPadding) {
            if (node != null) {
                node.setBorder(YogaEdge.TOP, topPadding);
            } else {
                put(5, topPadding);
            }

        }

        @Override
        public final void setBorderRight(float rightPadding) {
            if (node != null) {
                node.setBorder(YogaEdge.RIGHT, rightPadding);
            } else {
                put(6, rightPadding);
            }
        }

        @Override
        public final void setBorderBottom(float bottomPadding) {
            if (node != null) {
                node.setBorder(YogaEdge.BOTTOM, bottomPadding);
            } else {
                put(7, bottomPadding);
            }
        }

        @Override
        public final void setOverflow2(int overflow) {
            if (node != null) {
                node.setOverflow(FlexEnumMapper.toOverflow(overflow));
            } else {
                // Overflow, display, flex direction, justify, align content, align items and wrap
                // all use the float encoding of setAlignSelf2, under keys 35, 14, 17, 21, 0, 1 and
                // 56.
                put(35, (float) FlexEnumMapper.toOverflow(overflow).intValue());
            }
        }

        @Override
        public final void setDisplay2(int display) {
            if (node != null) {
                node.setDisplay(FlexEnumMapper.toDisplay(display));
            } else {
                put(14, (float) FlexEnumMapper.toDisplay(display).intValue());
            }
        }

        @Override
        public final void setFlexDirection2(int flexDirection) {
            if (node != null) {
                node.setFlexDirection(FlexEnumMapper.toFlexDirection(flexDirection));
            } else {
                put(17, (float) FlexEnumMapper.toFlexDirection(flexDirection).intValue());
            }
        }

        @Override
        public final void setJustifyContent2(int justifyContent) {
            if (node != null) {
                node.setJustifyContent(FlexEnumMapper.toJustify(justifyContent));
            } else {
                put(21, (float) FlexEnumMapper.toJustify(justifyContent).intValue());
            }
        }

        @Override
        public final void setAlignContent2(int alignContent) {
            if (node != null) {
                node.setAlignContent(FlexEnumMapper.toAlignContent(alignContent));
            } else {
                put(0, (float) FlexEnumMapper.toAlignContent(alignContent).intValue());
            }
        }

        @Override
        public final void setAlignItems2(int alignItems) {
            if (node != null) {
                node.setAlignItems(FlexEnumMapper.toAlignItems(alignItems));
            } else {
                put(1, (float) FlexEnumMapper.toAlignItems(alignItems).intValue());
            }
        }

        @Override
        public final void setFlexWrap(int flexWrap) {
            if (node != null) {
                node.setWrap(FlexEnumMapper.toWrap(flexWrap));
            } else {
                put(56, (float) FlexEnumMapper.toWrap(flexWrap).intValue());
            }
        }

        @Override
        public final void setFlexBasis(float flexBasis) {
            if (node != null) {
                node.setFlexBasis(flexBasis);
            } else {
                // The three flex-basis forms use three keys: 16 for points, 57 for percent and 58
                // for auto.
                put(16, flexBasis);
            }
        }

        @Override
        public void setFlexBasisAuto() {
            if (node != null) {
                node.setFlexBasisAuto();
            } else {
                // The call has no argument to record, so the constant -1f is stored under key 58.
                put(58, -1f);
            }
        }

        @Override
        public final void setFlexBasisPercent(float percent) {
            if (node != null) {
                node.setFlexBasisPercent(percent);
            } else {
                put(57, percent);
            }
        }

        @Override
        public void setExcludeFromLayout(boolean exclude) {
            // Kept in the field whether or not a node is attached; nothing is stored under a key
            // for it.
            this.excludeFromLayout = exclude;
        }

        @Override
        public void setZIndex(int zIndex) {
            this.zIndex = zIndex;
        }

        @Override
        public void setFlexOrder(int flexOrder) {
            // Updates only this field; the node is not touched.
            this.flexOrder = flexOrder;
        }

        @Override
        public boolean isExcludeFromLayout() {
            return this.excludeFromLayout;
        }

        @Override
        public int getZIndex() {
            return this.zIndex;
        }

        @Override
        public boolean isFlexEnabled() {
            // False for child params and true for FlexLayout itself.
            return false;
        }
    }

}
