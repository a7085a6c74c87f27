/*
 * Declares the flex style setters that a container or a child's params implement, plus default
 * methods that forward the style handlers' names to them; for example, setGrow(2) just calls
 * setFlexGrow(2). The defaults at the end reach the live Yoga node through flexNode, which takes
 * the container's own node or the node held in a child's params. Those defaults therefore work
 * only when the implementing object is a YogaViewBase or a YogaViewBase.YogaLayoutParamsBase.
 * Until a child is added it has no node, so hasWidth reads the styles its params keep, and
 * markDirty does nothing.
 */
package com.dorrobex.layout.flex;

import com.dorrobex.third.yoga.YogaNode;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;

/**
 * The flex style of a view: a FlexLayout container holds its own, any other child view holds it in
 * its FlexLayoutParams. The default methods are the names the style handlers use for the same
 * setters.
 */
public interface FlexStyleable {

    boolean isExcludeFromLayout();

    boolean isFlexEnabled();

    boolean isHeightSet();

    int getStyleHeight();

    int getPositionType2();

    int getStyleWidth();

    int getZIndex();

    void setAlignContent2(int alignContent);

    void setAlignItems2(int alignItems);

    void setAlignSelf2(int alignSelf);

    void setBorder(float borderWidth);

    void setBorderBottom(float bottomPadding);

    void setBorderLeft(float leftPadding);

    void setBorderRight(float rightPadding);

    void setBorderTop(float topPadding);

    void setBottom(float bottom);

    void setBottomPercent(String percentString);

    void setDisplay2(int display);

    void setExcludeFromLayout(boolean exclude);

    void setFlexBasis(float flexBasis);

    void setFlexBasisAuto();

    void setFlexBasisPercent(float percent);

    void setFlexDirection2(int flexDirection);

    void setFlexGrow(float flexGrow);

    void setFlexOrder(int flexOrder);

    void setFlexShrink(float flexShrink);

    void setFlexWrap(int flexWrap);

    void setHeight2(float height);

    void setHeightPercent(String percentString);

    void setJustifyContent2(int justifyContent);

    void setLeft(float left);

    void setLeftPercent(String percentString);

    void setMarginBottom(float bottomMargin);

    void setMarginBottomPercent(String percentString);

    void setMarginLeft(float leftMargin);

    void setMarginLeftPercent(String percentString);

    void setMarginRight(float rightMargin);

    void setMarginRightPercent(String percentString);

    void setMarginTop(float topMargin);

    void setMarginTopPercent(String percentString);

    void setMaxHeight3(float maxHeight);

    void setMaxHeightPercent(String percentString);

    void setMaxWidth3(float maxWidth);

    void setMaxWidthPercent(String percentString);

    void setMinHeight3(float minHeight);

    void setMinHeightPercent(String percentString);

    void setMinWidth3(float minWidth);

    void setMinWidthPercent(String percentString);

    void setOverflow2(int overflow);

    void setPaddingBottom(float bottomPadding);

    void setPaddingBottomPercent(String percentString);

    void setPaddingLeft(float leftPadding);

    void setPaddingLeftPercent(String percentString);

    void setPaddingRight(float rightPadding);

    void setPaddingRightPercent(String percentString);

    void setPaddingTop(float topPadding);

    void setPaddingTopPercent(String percentString);

    void setPositionType2(int positionType);

    void setRight(float right);

    void setRightPercent(String percentString);

    void setTop(float top);

    void setTopPercent(String percentString);

    void setWidth2(float width);

    void setWidthPercent(String percentString);

    void setZIndex(int zIndex);


    // ---- the names the style handlers use

    default void setFlexDirection(int v) {
        // Each forwarding default only renames: it passes its argument on unchanged, so any range
        // or default rule belongs to the method it calls.
        setFlexDirection2(v);
    }

    default void setJustifyContent(int v) {
        setJustifyContent2(v);
    }

    default void setAlignContent(int v) {
        setAlignContent2(v);
    }

    default void setAlignItems(int v) {
        setAlignItems2(v);
    }

    default void setAlignSelf(int v) {
        setAlignSelf2(v);
    }

    default void setOrder(int v) {
        setFlexOrder(v);
    }

    default void setGrow(float v) {
        setFlexGrow(v);
    }

    default void setShrink(float v) {
        setFlexShrink(v);
    }

    default void setBasisPx(float v) {
        setFlexBasis(v);
    }

    default void setBasisPercent(float v) {
        setFlexBasisPercent(v);
    }

    default void setBasisAuto() {
        setFlexBasisAuto();
    }

    default void setPositionType(int v) {
        setPositionType2(v);
    }

    default int getPositionType() {
        return getPositionType2();
    }

    default void setDisplay(int v) {
        setDisplay2(v);
    }

    /** 0 shown, 1 hidden (display none). */
    default void setVisibilityFlag(int v) {
        // Goes to setDisplay2 just as setDisplay does, so the value is read as a display code, not
        // as a separate visibility setting.
        setDisplay2(v);
    }

    default void setOverflow(int v) {
        setOverflow2(v);
    }

    default void setWidth(float v) {
        setWidth2(v);
    }

    /**
     * A string width always goes to setWidthPercent, just as setWidthString does; the two differ
     * only in name.
     */
    default void setWidth(String v) {
        setWidthPercent(v);
    }

    default void setWidthString(String v) {
        setWidthPercent(v);
    }

    default void setHeight(float v) {
        setHeight2(v);
    }

    default void setHeightString(String v) {
        setHeightPercent(v);
    }

    default void setMinWidth(float v) {
        setMinWidth3(v);
    }

    default void setMinWidthString(String v) {
        setMinWidthPercent(v);
    }

    default void setMinHeight(float v) {
        setMinHeight3(v);
    }

    default void setMinHeightString(String v) {
        setMinHeightPercent(v);
    }

    default void setMaxWidth(float v) {
        setMaxWidth3(v);
    }

    default void setMaxWidthString(String v) {
        setMaxWidthPercent(v);
    }

    default void setMaxHeight(float v) {
        setMaxHeight3(v);
    }

    default void setMaxHeightString(String v) {
        setMaxHeightPercent(v);
    }

    default void setLeftString(String v) {
        setLeftPercent(v);
    }

    default void setTopString(String v) {
        setTopPercent(v);
    }

    default void setRightString(String v) {
        setRightPercent(v);
    }

    default void setBottomString(String v) {
        setBottomPercent(v);
    }

    default void setMarginLeftString(String v) {
        setMarginLeftPercent(v);
    }

    default void setMarginTopString(String v) {
        setMarginTopPercent(v);
    }

    default void setMarginRightString(String v) {
        setMarginRightPercent(v);
    }

    default void setMarginBottomString(String v) {
        setMarginBottomPercent(v);
    }

    default void setPaddingLeftString(String v) {
        setPaddingLeftPercent(v);
    }

    default void setPaddingTopString(String v) {
        setPaddingTopPercent(v);
    }

    default void setPaddingRightString(String v) {
        setPaddingRightPercent(v);
    }

    default void setPaddingBottomString(String v) {
        setPaddingBottomPercent(v);
    }

    default void setBorderWidth(int v) {
        // The int border width widens to float unchanged, so 2 becomes 2.0f; the edge variants
        // below do the same.
        setBorder(v);
    }

    default void setBorderLeftWidth(int v) {
        setBorderLeft(v);
    }

    default void setBorderTopWidth(int v) {
        setBorderTop(v);
    }

    default void setBorderRightWidth(int v) {
        setBorderRight(v);
    }

    default void setBorderBottomWidth(int v) {
        setBorderBottom(v);
    }

    /** A container, laid out by its own flex node. */
    default boolean isFlexLayout() {
        // isFlexLayout and isFlexible both return isFlexEnabled, so changing that one method
        // changes both answers.
        return isFlexEnabled();
    }

    /** Its borders take room in the flex layout (a container); other views pad for them. */
    default boolean isFlexible() {
        return isFlexEnabled();
    }

    /** No style of this build asks its container for a drawing layer. */
    default boolean isLayerNeeded() {
        return false;
    }

    /** "text-align" of a text-like container aligns its children: 0 left, 1 right, 2 center. */
    default void setTextAlign(int align) {
        // Codes 1 and 2 pass through unchanged, and every other value, negatives included, becomes
        // 0; for example, align 5 sets align-items 0, the same as left.
        setAlignItems2(align == 2 ? 2 : align == 1 ? 1 : 0);
    }

    /** The node this style goes into; null while a child is not added yet. */
    default YogaNode flexNode() {
        // A container answers with its own node; any other implementer is cast to
        // YogaLayoutParamsBase, so an object of neither type throws ClassCastException here.
        if (this instanceof YogaViewBase) {
            return ((YogaViewBase) this).getYogaNode();
        }
        return ((YogaViewBase.YogaLayoutParamsBase) this).getNode();
    }

    default boolean hasWidth() {
        YogaNode node = flexNode();
        // With no node yet, the kept styles decide. Key 55 is the width key that
        // YogaLayoutParamsBase stores, so a kept width of 48 px or "100%" counts, while
        // WRAP_CONTENT stores nothing and gives false.
        if (node == null) {
            return ((YogaViewBase.YogaLayoutParamsBase) this).isPending(55);
        }
        // Once a node exists, only a point or percent width counts; an auto or undefined width
        // gives false.
        YogaValue width = node.getWidth();
        return width.unit == YogaUnit.POINT || width.unit == YogaUnit.PERCENT;
    }

    /** The layout must be computed again. */
    default void markDirty(boolean dirty) {
        YogaNode node = flexNode();
        // Passing false, or calling before the child has a node, changes nothing; only a true flag
        // with a node marks it for another layout pass.
        if (dirty && node != null) {
            node.dirty();
        }
    }
}
