// Stand-in for the native Yoga flexbox engine (com.dorrobex.third.yoga.YogaNode): a node of a flexbox
// tree with its style, and a Java flexbox layout (direction, wrap, grow/shrink/basis, justify, align,
// margins, padding, borders, min/max, percents, absolute and relative positions, display none).
package com.dorrobex.third.yoga;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YogaNode {

    private static final int EDGES = 5;

    private final List<YogaNode> children = new ArrayList<YogaNode>();
    private YogaNode owner;
    private Object data;
    private YogaMeasureFunction measureFunction;
    private boolean dirty = true;

    private YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    private YogaJustify justifyContent = YogaJustify.FLEX_START;
    private YogaAlign alignItems = YogaAlign.STRETCH;
    private YogaAlign alignSelf = YogaAlign.AUTO;
    private YogaAlign alignContent = YogaAlign.FLEX_START;
    private YogaWrap wrap = YogaWrap.NO_WRAP;
    private YogaOverflow overflow = YogaOverflow.VISIBLE;
    private YogaDisplay display = YogaDisplay.FLEX;
    private YogaPositionType positionType = YogaPositionType.RELATIVE;
    private float flexGrow;
    private float flexShrink;
    private YogaValue flexBasis = YogaValue.AUTO;
    private YogaValue width = YogaValue.AUTO;
    private YogaValue height = YogaValue.AUTO;
    private YogaValue minWidth = YogaValue.UNDEFINED;
    private YogaValue minHeight = YogaValue.UNDEFINED;
    private YogaValue maxWidth = YogaValue.UNDEFINED;
    private YogaValue maxHeight = YogaValue.UNDEFINED;
    private final YogaValue[] margin = filled();
    private final YogaValue[] padding = filled();
    private final YogaValue[] position = filled();
    private final float[] border = new float[]{Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN};

    private float layoutX;
    private float layoutY;
    private float layoutWidth;
    private float layoutHeight;

    // per-pass values of a child in its owner's layout
    private float basis;
    private float mainSize;
    private float crossSize;

    private static YogaValue[] filled() {
        YogaValue[] values = new YogaValue[EDGES];
        Arrays.fill(values, YogaValue.UNDEFINED);
        return values;
    }

    private static YogaValue point(float v) {
        return Float.isNaN(v) ? YogaValue.UNDEFINED : new YogaValue(v, YogaUnit.POINT);
    }

    private static YogaValue percent(float v) {
        return Float.isNaN(v) ? YogaValue.UNDEFINED : new YogaValue(v, YogaUnit.PERCENT);
    }

    // ---- tree

    public int getChildCount() {
        return children.size();
    }

    public YogaNode getChildAt(int i) {
        return children.get(i);
    }

    public void addChildAt(YogaNode child, int i) {
        // Here a child that still has an owner is detached from it silently, and an out-of-range
        // index is clamped into the list; Yoga's addChildAt instead throws when the child already
        // has an owner and lets the list reject a bad index.
        if (child.owner != null) {
            child.owner.removeChild(child);
        }
        children.add(Math.min(Math.max(i, 0), children.size()), child);
        child.owner = this;
        dirty();
    }

    public YogaNode removeChildAt(int i) {
        YogaNode child = children.remove(i);
        child.owner = null;
        dirty();
        return child;
    }

    public void removeChild(YogaNode child) {
        int i = children.indexOf(child);
        if (i >= 0) {
            removeChildAt(i);
        }
    }

    public int indexOf(YogaNode child) {
        return children.indexOf(child);
    }

    public YogaNode getOwner() {
        return owner;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
    }

    public void dirty() {
        // Any node can be marked dirty through this public method here; Yoga accepts a manual
        // dirty() only on a node that has a measure function.
        for (YogaNode n = this; n != null; n = n.owner) {
            n.dirty = true;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    // ---- style

    public void setFlexDirection(YogaFlexDirection v) {
        flexDirection = v;
        dirty();
    }

    public void setJustifyContent(YogaJustify v) {
        justifyContent = v;
        dirty();
    }

    public void setAlignItems(YogaAlign v) {
        alignItems = v;
        dirty();
    }

    public void setAlignSelf(YogaAlign v) {
        alignSelf = v;
        dirty();
    }

    public void setAlignContent(YogaAlign v) {
        alignContent = v;
        dirty();
    }

    public void setWrap(YogaWrap v) {
        wrap = v;
        dirty();
    }

    /**
     * Unlike the setters around it, this one does not mark the node dirty, and the layout below
     * never reads overflow; Yoga marks a node dirty when its overflow changes and uses the value
     * during layout.
     */
    public void setOverflow(YogaOverflow v) {
        overflow = v;
    }

    public void setDisplay(YogaDisplay v) {
        display = v;
        dirty();
    }

    public void setPositionType(YogaPositionType v) {
        positionType = v;
        dirty();
    }

    public YogaPositionType getPositionType() {
        return positionType;
    }

    public void setFlexGrow(float v) {
        flexGrow = v;
        dirty();
    }

    public void setFlexShrink(float v) {
        flexShrink = v;
        dirty();
    }

    public void setFlexBasis(float v) {
        flexBasis = point(v);
        dirty();
    }

    public void setFlexBasisPercent(float v) {
        flexBasis = percent(v);
        dirty();
    }

    public void setFlexBasisAuto() {
        flexBasis = YogaValue.AUTO;
        dirty();
    }

    public void setWidth(float v) {
        width = point(v);
        dirty();
    }

    public void setWidthPercent(float v) {
        width = percent(v);
        dirty();
    }

    public void setWidthAuto() {
        width = YogaValue.AUTO;
        dirty();
    }

    public YogaValue getWidth() {
        return width;
    }

    public void setHeight(float v) {
        height = point(v);
        dirty();
    }

    public void setHeightPercent(float v) {
        height = percent(v);
        dirty();
    }

    public void setHeightAuto() {
        height = YogaValue.AUTO;
        dirty();
    }

    public YogaValue getHeight() {
        return height;
    }

    public YogaValue getMinWidth() {
        return minWidth;
    }

    public YogaValue getMinHeight() {
        return minHeight;
    }

    public YogaValue getMaxWidth() {
        return maxWidth;
    }

    public YogaValue getMaxHeight() {
        return maxHeight;
    }

    public void setMinWidth(float v) {
        minWidth = point(v);
        dirty();
    }

    public void setMinWidthPercent(float v) {
        minWidth = percent(v);
        dirty();
    }

    public void setMinHeight(float v) {
        minHeight = point(v);
        dirty();
    }

    public void setMinHeightPercent(float v) {
        minHeight = percent(v);
        dirty();
    }

    public void setMaxWidth(float v) {
        maxWidth = point(v);
        dirty();
    }

    public void setMaxWidthPercent(float v) {
        maxWidth = percent(v);
        dirty();
    }

    public void setMaxHeight(float v) {
        maxHeight = point(v);
        dirty();
    }

    public void setMaxHeightPercent(float v) {
        maxHeight = percent(v);
        dirty();
    }

    public void setMargin(YogaEdge edge, float v) {
        margin[edge.intValue()] = point(v);
        dirty();
    }

    public void setMarginPercent(YogaEdge edge, float v) {
        margin[edge.intValue()] = percent(v);
        dirty();
    }

    public void setMarginAuto(YogaEdge edge) {
        margin[edge.intValue()] = YogaValue.AUTO;
        dirty();
    }

    public void setPadding(YogaEdge edge, float v) {
        padding[edge.intValue()] = point(v);
        dirty();
    }

    public void setPaddingPercent(YogaEdge edge, float v) {
        padding[edge.intValue()] = percent(v);
        dirty();
    }

    public void setBorder(YogaEdge edge, float v) {
        border[edge.intValue()] = v;
        dirty();
    }

    public void setPosition(YogaEdge edge, float v) {
        position[edge.intValue()] = point(v);
        dirty();
    }

    public void setPositionPercent(YogaEdge edge, float v) {
        position[edge.intValue()] = percent(v);
        dirty();
    }

    // ---- results

    public float getLayoutX() {
        return layoutX;
    }

    public float getLayoutY() {
        return layoutY;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    // ---- layout

    /**
     * Lays out this node as a root in an owner of the given size (NaN: unbounded). A root without
     * its own width or height takes the owner's.
     */
    public void calculateLayout(float ownerWidth, float ownerHeight) {
        float w = width.resolve(ownerWidth);
        float h = height.resolve(ownerHeight);
        // A root with no width fills the owner here even when it has a maxWidth; Yoga instead
        // takes the max width as an at-most bound for such a root.
        if (Float.isNaN(w)) {
            w = ownerWidth - margin(YogaEdge.LEFT, ownerWidth) - margin(YogaEdge.RIGHT, ownerWidth);
        }
        if (Float.isNaN(h)) {
            h = ownerHeight - margin(YogaEdge.TOP, ownerWidth) - margin(YogaEdge.BOTTOM, ownerWidth);
        }
        // The results stay fractional, because no rounding to the pixel grid follows the layout;
        // Yoga by default rounds positions and sizes using its config's point scale factor.
        layout(w, h, ownerWidth, ownerHeight);
        layoutX = margin(YogaEdge.LEFT, ownerWidth);
        layoutY = margin(YogaEdge.TOP, ownerWidth);
    }

    private static float edge(YogaValue[] values, YogaEdge e, float reference) {
        YogaValue v = values[e.intValue()];
        if (v.unit == YogaUnit.UNDEFINED) {
            v = values[YogaEdge.ALL.intValue()];
        }
        float r = v.resolve(reference);
        return Float.isNaN(r) ? 0 : r;
    }

    private float margin(YogaEdge e, float reference) {
        return edge(margin, e, reference);
    }

    private float border(YogaEdge e) {
        float b = border[e.intValue()];
        if (Float.isNaN(b)) {
            b = border[YogaEdge.ALL.intValue()];
        }
        return Float.isNaN(b) ? 0 : b;
    }

    /** Padding plus border on one edge. */
    private float inset(YogaEdge e, float reference) {
        return edge(padding, e, reference) + border(e);
    }

    private static boolean isRow(YogaFlexDirection d) {
        return d == YogaFlexDirection.ROW || d == YogaFlexDirection.ROW_REVERSE;
    }

    private static float clamp(float v, YogaValue min, YogaValue max, float reference) {
        float lo = min.resolve(reference);
        float hi = max.resolve(reference);
        if (!Float.isNaN(hi) && v > hi) {
            v = hi;
        }
        if (!Float.isNaN(lo) && v < lo) {
            v = lo;
        }
        return v;
    }

    private YogaAlign alignOf(YogaNode child) {
        return child.alignSelf == YogaAlign.AUTO ? alignItems : child.alignSelf;
    }

    /**
     * Lays out this node at the given outer size (NaN: from its content) and its children inside;
     * ownerWidth and ownerHeight are the inner size of its owner, for percents.
     */
    private void layout(float w, float h, float ownerWidth, float ownerHeight) {
        dirty = false;
        float left = inset(YogaEdge.LEFT, ownerWidth);
        float right = inset(YogaEdge.RIGHT, ownerWidth);
        float top = inset(YogaEdge.TOP, ownerWidth);
        float bottom = inset(YogaEdge.BOTTOM, ownerWidth);
        // A node with both a measure function and children is laid out here as a plain container,
        // and its measure function is ignored; Yoga refuses that mix and asserts when a child is
        // added to a measured node.
        if (measureFunction != null && children.isEmpty()) {
            if (Float.isNaN(w) || Float.isNaN(h)) {
                float mw = Float.isNaN(w) ? ownerWidth - left - right : w - left - right;
                float mh = Float.isNaN(h) ? ownerHeight - top - bottom : h - top - bottom;
                YogaMeasureMode wm = !Float.isNaN(w) ? YogaMeasureMode.EXACTLY
                        : Float.isNaN(mw) ? YogaMeasureMode.UNDEFINED : YogaMeasureMode.AT_MOST;
                YogaMeasureMode hm = !Float.isNaN(h) ? YogaMeasureMode.EXACTLY
                        : Float.isNaN(mh) ? YogaMeasureMode.UNDEFINED : YogaMeasureMode.AT_MOST;
                float[] size = measureFunction.measure(this, mw, wm, mh, hm);
                if (Float.isNaN(w)) {
                    w = clamp(size[0] + left + right, minWidth, maxWidth, ownerWidth);
                }
                if (Float.isNaN(h)) {
                    h = clamp(size[1] + top + bottom, minHeight, maxHeight, ownerHeight);
                }
            }
            layoutWidth = w;
            layoutHeight = h;
            return;
        }

        boolean row = isRow(flexDirection);
        float innerW = Float.isNaN(w) ? Float.NaN : Math.max(0, w - left - right);
        float innerH = Float.isNaN(h) ? Float.NaN : Math.max(0, h - top - bottom);
        float innerMain = row ? innerW : innerH;
        float innerCross = row ? innerH : innerW;

        List<YogaNode> flow = new ArrayList<YogaNode>();
        List<YogaNode> absolute = new ArrayList<YogaNode>();
        for (YogaNode c : children) {
            if (c.display == YogaDisplay.NONE) {
                c.layoutX = c.layoutY = c.layoutWidth = c.layoutHeight = 0;
            } else if (c.positionType == YogaPositionType.ABSOLUTE) {
                absolute.add(c);
            } else {
                flow.add(c);
            }
        }

        // flex basis of each child
        for (YogaNode c : flow) {
            c.basis = basisOf(c, row, innerW, innerH);
        }

        // lines
        List<List<YogaNode>> lines = new ArrayList<List<YogaNode>>();
        List<YogaNode> line = new ArrayList<YogaNode>();
        float lineMain = 0;
        for (YogaNode c : flow) {
            float outer = c.basis + mainMargins(c, row, innerW);
            if (wrap != YogaWrap.NO_WRAP && !Float.isNaN(innerMain) && !line.isEmpty()
                    && lineMain + outer > innerMain) {
                lines.add(line);
                line = new ArrayList<YogaNode>();
                lineMain = 0;
            }
            line.add(c);
            lineMain += outer;
        }
        if (!line.isEmpty() || lines.isEmpty()) {
            lines.add(line);
        }

        float[] lineCross = new float[lines.size()];
        float[] lineUsed = new float[lines.size()];
        float usedMain = 0;
        float usedCross = 0;
        for (int li = 0; li < lines.size(); li++) {
            List<YogaNode> items = lines.get(li);
            float hypothetical = 0;
            float grow = 0;
            float shrink = 0;
            for (YogaNode c : items) {
                hypothetical += c.basis + mainMargins(c, row, innerW);
                grow += c.flexGrow;
                shrink += c.flexShrink * c.basis;
            }
            float free = Float.isNaN(innerMain) ? 0 : innerMain - hypothetical;
            float used = 0;
            for (YogaNode c : items) {
                float size = c.basis;
                if (free > 0 && grow > 0) {
                    size += free * c.flexGrow / grow;
                } else if (free < 0 && shrink > 0) {
                    size += free * c.flexShrink * c.basis / shrink;
                }
                c.mainSize = Math.max(0, row ? clamp(size, c.minWidth, c.maxWidth, innerW)
                        : clamp(size, c.minHeight, c.maxHeight, innerH));
                used += c.mainSize + mainMargins(c, row, innerW);
            }
            float cross = 0;
            for (YogaNode c : items) {
                float crossMargins = crossMargins(c, row, innerW);
                float styled = (row ? c.height : c.width).resolve(innerCross);
                if (!Float.isNaN(styled)) {
                    c.crossSize = styled;
                } else if (alignOf(c) == YogaAlign.STRETCH && !Float.isNaN(innerCross) && lines.size() == 1) {
                    c.crossSize = innerCross - crossMargins;
                } else {
                    if (row) {
                        c.layout(c.mainSize, Float.NaN, innerW, innerH);
                        c.crossSize = c.layoutHeight;
                    } else {
                        c.layout(Float.NaN, c.mainSize, innerW, innerH);
                        c.crossSize = c.layoutWidth;
                    }
                }
                c.crossSize = Math.max(0, row ? clamp(c.crossSize, c.minHeight, c.maxHeight, innerH)
                        : clamp(c.crossSize, c.minWidth, c.maxWidth, innerW));
                cross = Math.max(cross, c.crossSize + crossMargins);
            }
            if (lines.size() == 1 && !Float.isNaN(innerCross)) {
                cross = innerCross;
            }
            lineCross[li] = cross;
            lineUsed[li] = used;
            usedMain = Math.max(usedMain, used);
            usedCross += cross;
        }

        // own size from content where it has none
        if (Float.isNaN(w)) {
            w = clamp((row ? usedMain : usedCross) + left + right, minWidth, maxWidth, ownerWidth);
        }
        if (Float.isNaN(h)) {
            h = clamp((row ? usedCross : usedMain) + top + bottom, minHeight, maxHeight, ownerHeight);
        }
        layoutWidth = w;
        layoutHeight = h;
        innerW = Math.max(0, w - left - right);
        innerH = Math.max(0, h - top - bottom);
        innerMain = row ? innerW : innerH;
        innerCross = row ? innerH : innerW;
        if (lines.size() == 1) {
            lineCross[0] = innerCross;
        }

        // lines across the cross axis
        float crossFree = innerCross - usedCross;
        float crossPos = 0;
        float crossGap = 0;
        if (lines.size() > 1 && crossFree > 0) {
            switch (alignContent) {
                case CENTER: crossPos = crossFree / 2; break;
                case FLEX_END: crossPos = crossFree; break;
                case SPACE_BETWEEN: crossGap = crossFree / (lines.size() - 1); break;
                case SPACE_AROUND: crossGap = crossFree / lines.size(); crossPos = crossGap / 2; break;
                case STRETCH:
                    for (int li = 0; li < lines.size(); li++) {
                        lineCross[li] += crossFree / lines.size();
                    }
                    break;
                default: break;
            }
        }
        boolean reverse = flexDirection == YogaFlexDirection.ROW_REVERSE
                || flexDirection == YogaFlexDirection.COLUMN_REVERSE;
        boolean wrapReverse = wrap == YogaWrap.WRAP_REVERSE;
        float mainStart = row ? (reverse ? right : left) : (reverse ? bottom : top);
        float outerMain = row ? w : h;
        float crossStart = row ? top : left;
        float outerCross = row ? h : w;

        for (int li = 0; li < lines.size(); li++) {
            List<YogaNode> items = lines.get(li);
            float free = innerMain - lineUsed[li];
            float pos = 0;
            float gap = 0;
            if (free > 0) {
                int n = items.size();
                switch (justifyContent) {
                    case CENTER: pos = free / 2; break;
                    case FLEX_END: pos = free; break;
                    case SPACE_BETWEEN: gap = n > 1 ? free / (n - 1) : 0; break;
                    case SPACE_AROUND: gap = free / n; pos = gap / 2; break;
                    case SPACE_EVENLY: gap = free / (n + 1); pos = gap; break;
                    default: break;
                }
            }
            for (YogaNode c : items) {
                float mStart = row ? c.margin(reverse ? YogaEdge.RIGHT : YogaEdge.LEFT, innerW)
                        : c.margin(reverse ? YogaEdge.BOTTOM : YogaEdge.TOP, innerW);
                float mEnd = row ? c.margin(reverse ? YogaEdge.LEFT : YogaEdge.RIGHT, innerW)
                        : c.margin(reverse ? YogaEdge.TOP : YogaEdge.BOTTOM, innerW);
                float p = mainStart + pos + mStart;
                float mainCoord = reverse ? outerMain - p - c.mainSize : p;
                pos += mStart + c.mainSize + mEnd + gap;

                float cStart = row ? c.margin(YogaEdge.TOP, innerW) : c.margin(YogaEdge.LEFT, innerW);
                float cEnd = row ? c.margin(YogaEdge.BOTTOM, innerW) : c.margin(YogaEdge.RIGHT, innerW);
                YogaAlign align = alignOf(c);
                if (align == YogaAlign.STRETCH && Float.isNaN((row ? c.height : c.width).resolve(innerCross))) {
                    c.crossSize = Math.max(0, lineCross[li] - cStart - cEnd);
                }
                float offset;
                switch (align) {
                    case CENTER: offset = (lineCross[li] - c.crossSize - cStart - cEnd) / 2 + cStart; break;
                    case FLEX_END: offset = lineCross[li] - c.crossSize - cEnd; break;
                    // BASELINE takes this default branch, so it is placed like FLEX_START; Yoga
                    // lines such items up by their baselines.
                    default: offset = cStart; break;
                }
                float cp = crossStart + crossPos + offset;
                float crossCoord = wrapReverse ? outerCross - cp - c.crossSize : cp;

                float cw = row ? c.mainSize : c.crossSize;
                float ch = row ? c.crossSize : c.mainSize;
                c.layout(cw, ch, innerW, innerH);
                c.layoutX = row ? mainCoord : crossCoord;
                c.layoutY = row ? crossCoord : mainCoord;
                c.layoutX += c.relativeOffset(YogaEdge.LEFT, YogaEdge.RIGHT, innerW);
                c.layoutY += c.relativeOffset(YogaEdge.TOP, YogaEdge.BOTTOM, innerH);
            }
            crossPos += lineCross[li] + crossGap;
        }

        // absolutely positioned children, against the padding box
        float paddingW = w - border(YogaEdge.LEFT) - border(YogaEdge.RIGHT);
        float paddingH = h - border(YogaEdge.TOP) - border(YogaEdge.BOTTOM);
        for (YogaNode c : absolute) {
            float l = c.position[YogaEdge.LEFT.intValue()].resolve(paddingW);
            float r = c.position[YogaEdge.RIGHT.intValue()].resolve(paddingW);
            float t = c.position[YogaEdge.TOP.intValue()].resolve(paddingH);
            float b = c.position[YogaEdge.BOTTOM.intValue()].resolve(paddingH);
            float ml = c.margin(YogaEdge.LEFT, paddingW);
            float mr = c.margin(YogaEdge.RIGHT, paddingW);
            float mt = c.margin(YogaEdge.TOP, paddingW);
            float mb = c.margin(YogaEdge.BOTTOM, paddingW);
            float cw = c.width.resolve(paddingW);
            float ch = c.height.resolve(paddingH);
            if (Float.isNaN(cw) && !Float.isNaN(l) && !Float.isNaN(r)) {
                cw = paddingW - l - r - ml - mr;
            }
            if (Float.isNaN(ch) && !Float.isNaN(t) && !Float.isNaN(b)) {
                ch = paddingH - t - b - mt - mb;
            }
            c.layout(cw, ch, paddingW, paddingH);
            c.layoutX = !Float.isNaN(l) ? border(YogaEdge.LEFT) + l + ml
                    : !Float.isNaN(r) ? w - border(YogaEdge.RIGHT) - r - mr - c.layoutWidth : left + ml;
            c.layoutY = !Float.isNaN(t) ? border(YogaEdge.TOP) + t + mt
                    : !Float.isNaN(b) ? h - border(YogaEdge.BOTTOM) - b - mb - c.layoutHeight : top + mt;
        }
    }

    private float relativeOffset(YogaEdge start, YogaEdge end, float reference) {
        if (positionType == YogaPositionType.STATIC) {
            return 0;
        }
        float s = position[start.intValue()].resolve(reference);
        if (!Float.isNaN(s)) {
            return s;
        }
        float e = position[end.intValue()].resolve(reference);
        return Float.isNaN(e) ? 0 : -e;
    }

    private static float mainMargins(YogaNode c, boolean row, float reference) {
        return row ? c.margin(YogaEdge.LEFT, reference) + c.margin(YogaEdge.RIGHT, reference)
                : c.margin(YogaEdge.TOP, reference) + c.margin(YogaEdge.BOTTOM, reference);
    }

    private static float crossMargins(YogaNode c, boolean row, float reference) {
        return mainMargins(c, !row, reference);
    }

    /** The child's flex basis: its basis, its main size, or its content's main size. */
    private float basisOf(YogaNode c, boolean row, float innerW, float innerH) {
        float innerMain = row ? innerW : innerH;
        float innerCross = row ? innerH : innerW;
        float b = c.flexBasis.resolve(innerMain);
        if (Float.isNaN(b)) {
            b = (row ? c.width : c.height).resolve(innerMain);
        }
        if (Float.isNaN(b)) {
            float cross = (row ? c.height : c.width).resolve(innerCross);
            if (Float.isNaN(cross) && alignOf(c) == YogaAlign.STRETCH && !Float.isNaN(innerCross)) {
                cross = innerCross - crossMargins(c, row, innerW);
            }
            if (row) {
                c.layout(Float.NaN, cross, innerW, innerH);
                b = c.layoutWidth;
            } else {
                c.layout(cross, Float.NaN, innerW, innerH);
                b = c.layoutHeight;
            }
        }
        return Math.max(0, row ? clamp(b, c.minWidth, c.maxWidth, innerW) : clamp(b, c.minHeight, c.maxHeight, innerH));
    }
}
