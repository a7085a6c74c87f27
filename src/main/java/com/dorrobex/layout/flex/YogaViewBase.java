/*
 * Lays out child views from a Yoga node tree that mirrors the view tree. Adding a child links a
 * node for it under this container's node and moves the styles its params kept into that node;
 * removing the child unlinks it. During measure, only a container whose node has no owner computes
 * the layout, from the exact size it is given. Every container then sizes and places its children
 * from their nodes' results, so nested containers read numbers their top container already
 * computed. Leaf views are sized by Yoga calling back into View.measure.
 */
package com.dorrobex.layout.flex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.third.yoga.YogaAlign;
import com.dorrobex.third.yoga.YogaDisplay;
import com.dorrobex.third.yoga.YogaEdge;
import com.dorrobex.third.yoga.YogaFlexDirection;
import com.dorrobex.third.yoga.YogaJustify;
import com.dorrobex.third.yoga.YogaMeasureFunction;
import com.dorrobex.third.yoga.YogaMeasureMode;
import com.dorrobex.third.yoga.YogaNode;
import com.dorrobex.third.yoga.YogaOverflow;
import com.dorrobex.third.yoga.YogaPositionType;
import com.dorrobex.third.yoga.YogaWrap;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewGroup laid out by a Yoga node tree. Each child has a node: a nested YogaViewBase brings its
 * own (so one tree spans nested containers and its top container computes it), any other view a
 * leaf node measured through the view.
 */
public abstract class YogaViewBase extends ViewGroup {

    /**
     * Made once per container and tagged with the view as its data; a nested container hands this
     * same node to its parent.
     */
    private final YogaNode node;
    /**
     * Maps each added child to its node; measure and layout skip any child that is not in the map.
     */
    private final Map<View, YogaNode> childNodes = new HashMap<View, YogaNode>();

    public YogaViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        node = new YogaNode();
        node.setData(this);
    }

    public final YogaNode getYogaNode() {
        return node;
    }

    /**
     * The node a child view is laid out by.
     */
    public final YogaNode getLayoutNode(View child) {
        return childNodes.get(child);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        LayoutParams lp = child.getLayoutParams();
        YogaNode childNode;
        // A nested container brings its own node. Params that already carry a node, kept from an
        // earlier add or shared by a copy, keep it. Any other child gets a new leaf node that is
        // measured through its view.
        if (child instanceof YogaViewBase) {
            childNode = ((YogaViewBase) child).getYogaNode();
        } else if (lp instanceof YogaLayoutParamsBase && ((YogaLayoutParamsBase) lp).node != null) {
            childNode = ((YogaLayoutParamsBase) lp).node;
        } else {
            childNode = new YogaNode();
            childNode.setData(child);
            childNode.setMeasureFunction(new ViewMeasure(child));
        }
        childNodes.put(child, childNode);
        // attach runs after the node is chosen, so the params' kept styles land in the node that
        // is actually inserted below.
        if (lp instanceof YogaLayoutParamsBase) {
            ((YogaLayoutParamsBase) lp).attach(childNode);
        }
        // Inserting at the view's own index keeps node order matching child view order as it stood
        // when the child was added.
        node.addChildAt(childNode, indexOfChild(child));
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // The params keep their node after removal, so re-adding the child with the same params
        // reuses that node through the params branch above.
        YogaNode childNode = childNodes.remove(child);
        if (childNode != null) {
            node.removeChild(childNode);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A node with an owner belongs to a parent container, whose top container has already
        // computed the whole tree, so a nested container only reads results here.
        if (node.getOwner() == null) {
            // the top container of a tree computes it for the size it is given
            node.calculateLayout(sizeOf(widthMeasureSpec), sizeOf(heightMeasureSpec));
        }
        // Layout sizes are floats; rounding gives whole pixels, so 100.6 becomes 101.
        setMeasuredDimension(Math.round(node.getLayoutWidth()), Math.round(node.getLayoutHeight()));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            YogaNode n = childNodes.get(child);
            // Children are measured EXACTLY at their node's rounded size so their own measure
            // agrees with Yoga; GONE children are skipped.
            if (n != null && child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(Math.round(n.getLayoutWidth()), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.round(n.getLayoutHeight()), MeasureSpec.EXACTLY));
            }
        }
    }

    private static float sizeOf(int spec) {
        // EXACTLY passes its size; AT_MOST and UNSPECIFIED give NaN, Yoga's undefined, so AT_MOST
        // 500 leaves the tree free to size itself to its content rather than capping it at 500.
        return MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(spec) : Float.NaN;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            YogaNode n = childNodes.get(child);
            if (n != null) {
                // getLayoutX and getLayoutY are relative to the parent node, matching the
                // parent-relative coordinates that View.layout takes. Unlike in onMeasure, GONE
                // children are laid out too.
                int x = Math.round(n.getLayoutX());
                int y = Math.round(n.getLayoutY());
                child.layout(x, y, x + Math.round(n.getLayoutWidth()), y + Math.round(n.getLayoutHeight()));
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // If generateLayoutParams turns these into a YogaLayoutParamsBase, the negative
        // WRAP_CONTENT sizes store no width or height style.
        return generateLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sizes a leaf node by measuring its view. */
    private static final class ViewMeasure implements YogaMeasureFunction {
        private final View view;

        ViewMeasure(View view) {
            this.view = view;
        }

        @Override
        public float[] measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
                YogaMeasureMode heightMode) {
            // Turns Yoga's offered size and mode into MeasureSpecs, measures the view, and returns
            // its measured width and height as the node's size.
            view.measure(spec(width, widthMode), spec(height, heightMode));
            return new float[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
        }

        private static int spec(float size, YogaMeasureMode mode) {
            if (mode == YogaMeasureMode.EXACTLY) {
                return MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.EXACTLY);
            }
            if (mode == YogaMeasureMode.AT_MOST) {
                // Sizes round to whole pixels (AT_MOST 120.4 becomes AT_MOST 120), and AT_MOST is
                // clamped at 0 so a negative leftover never makes a negative spec.
                return MeasureSpec.makeMeasureSpec(Math.max(0, Math.round(size)), MeasureSpec.AT_MOST);
            }
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
    }

    /**
     * Layout params carrying a child's flex style. Styles set before the child has a node are
     * kept under their style keys and go into the node when the child is added.
     */
    public static class YogaLayoutParamsBase extends MarginLayoutParams {

        /**
         * Set by attach, shared by the copy constructor and kept after the child is removed.
         */
        protected YogaNode node;
        /**
         * Styles waiting for a node, by style key, each held as a Float or a String; attach
         * empties the map.
         */
        private final Map<Integer, Object> pending = new HashMap<Integer, Object>();

        public YogaLayoutParamsBase(LayoutParams source) {
            super(source);
            if (source instanceof YogaLayoutParamsBase) {
                YogaLayoutParamsBase other = (YogaLayoutParamsBase) source;
                // The copy gets its own copy of the kept styles but shares the same node object.
                pending.putAll(other.pending);
                node = other.node;
            } else {
                // From plain params only width and height carry over, under the keys that apply
                // reads as width (55) and height (20).
                putSize(55, source.width);
                putSize(20, source.height);
            }
        }

        public YogaLayoutParamsBase(Context context, AttributeSet attrs) {
            super(context, attrs);
            putSize(55, width);
            putSize(20, height);
        }

        private void putSize(int key, int size) {
            // Sizes of zero or more are kept as points and MATCH_PARENT as "100%"; WRAP_CONTENT
            // and any other negative store nothing. For example, width 48 keeps 48f under key 55,
            // and attach then calls setWidth(48).
            if (size >= 0) {
                put(key, (float) size);
            } else if (size == MATCH_PARENT) {
                put(key, "100%");
            }
        }

        /** The child's node once it has been added, else null. */
        public final YogaNode getNode() {
            return node;
        }

        /** Whether a style is kept under the key, waiting for the node. */
        public final boolean isPending(int key) {
            return pending.containsKey(key);
        }

        protected final void put(int key, float value) {
            // A later put on the same key replaces the earlier one, whether float or string; only
            // attach moves values into a node.
            pending.put(key, value);
        }

        protected final void put(int key, String value) {
            pending.put(key, value);
        }

        protected final Float get(int key) {
            Object value = pending.get(key);
            // null both when the key is absent and when it holds a string such as "50%".
            return value instanceof Float ? (Float) value : null;
        }

        /** Gives the child its node and moves the kept styles into it. */
        final void attach(YogaNode node) {
            this.node = node;
            // Entries go into the node in the HashMap's unspecified order, so no style may depend
            // on another being applied first.
            for (Map.Entry<Integer, Object> e : pending.entrySet()) {
                apply(node, e.getKey(), e.getValue());
            }
            // After clearing, a second attach applies nothing, and styles put after this point
            // wait until attach runs again.
            pending.clear();
        }

        private static void apply(YogaNode n, int key, Object value) {
            // One stored value gives every reading: s for a string; f for a float, or NaN for a
            // string; pct from s, where "50%" gives 50; and e as f truncated, where (int) of NaN
            // is 0.
            String s = value instanceof String ? (String) value : null;
            float f = value instanceof Float ? (Float) value : Float.NaN;
            float pct = s != null ? FlexEnumMapper.parsePercent(s) : Float.NaN;
            boolean auto = "auto".equals(s);
            int e = (int) f;
            switch (key) {
                // Enum keys index values() directly, so the stored number must be an ordinal of
                // that Yoga enum, not a FlexEnumMapper code; a number out of range throws
                // ArrayIndexOutOfBoundsException.
                case 0: n.setAlignContent(YogaAlign.values()[e]); break;
                case 1: n.setAlignItems(YogaAlign.values()[e]); break;
                case 2: n.setAlignSelf(YogaAlign.values()[e]); break;
                case 4: n.setBorder(YogaEdge.LEFT, f); break;
                case 5: n.setBorder(YogaEdge.TOP, f); break;
                case 6: n.setBorder(YogaEdge.RIGHT, f); break;
                case 7: n.setBorder(YogaEdge.BOTTOM, f); break;
                case 12: n.setBorder(YogaEdge.ALL, f); break;
                case 14: n.setDisplay(YogaDisplay.values()[e]); break;
                case 16: n.setFlexBasis(f); break;
                case 17: n.setFlexDirection(YogaFlexDirection.values()[e]); break;
                case 18: n.setFlexGrow(f); break;
                case 19: n.setFlexShrink(f); break;
                case 20:
                    // "auto" sets auto height, any other string a percent, and a float points; a
                    // string without a percent sign gives a NaN percent.
                    if (auto) n.setHeightAuto(); else if (s != null) n.setHeightPercent(pct); else n.setHeight(f);
                    break;
                case 21: n.setJustifyContent(YogaJustify.values()[e]); break;
                case 22: margin(n, YogaEdge.LEFT, s, f, pct); break;
                case 23: margin(n, YogaEdge.TOP, s, f, pct); break;
                case 24: margin(n, YogaEdge.RIGHT, s, f, pct); break;
                case 25: margin(n, YogaEdge.BOTTOM, s, f, pct); break;
                case 30: margin(n, YogaEdge.ALL, s, f, pct); break;
                // Min and max sizes have no auto case: any string goes to the percent setter.
                case 31: if (s != null) n.setMaxHeightPercent(pct); else n.setMaxHeight(f); break;
                case 32: if (s != null) n.setMaxWidthPercent(pct); else n.setMaxWidth(f); break;
                case 33: if (s != null) n.setMinHeightPercent(pct); else n.setMinHeight(f); break;
                case 34: if (s != null) n.setMinWidthPercent(pct); else n.setMinWidth(f); break;
                case 35: n.setOverflow(YogaOverflow.values()[e]); break;
                case 36: padding(n, YogaEdge.LEFT, s, f, pct); break;
                case 37: padding(n, YogaEdge.TOP, s, f, pct); break;
                case 38: padding(n, YogaEdge.RIGHT, s, f, pct); break;
                case 39: padding(n, YogaEdge.BOTTOM, s, f, pct); break;
                case 45: position(n, YogaEdge.LEFT, s, f, pct); break;
                case 46: position(n, YogaEdge.TOP, s, f, pct); break;
                case 47: position(n, YogaEdge.RIGHT, s, f, pct); break;
                case 48: position(n, YogaEdge.BOTTOM, s, f, pct); break;
                case 54: n.setPositionType(YogaPositionType.values()[e]); break;
                case 55:
                    if (auto) n.setWidthAuto(); else if (s != null) n.setWidthPercent(pct); else n.setWidth(f);
                    break;
                case 56: n.setWrap(YogaWrap.values()[e]); break;
                case 57: n.setFlexBasisPercent(f); break;
                case 58: n.setFlexBasisAuto(); break;
                // Keys with no case, 3 or 8 for example, are dropped without effect.
                default: break;
            }
        }

        private static void margin(YogaNode n, YogaEdge edge, String s, float f, float pct) {
            // Only margins accept "auto"; padding and position below treat every string as a
            // percent.
            if ("auto".equals(s)) {
                n.setMarginAuto(edge);
            } else if (s != null) {
                n.setMarginPercent(edge, pct);
            } else {
                n.setMargin(edge, f);
            }
        }

        private static void padding(YogaNode n, YogaEdge edge, String s, float f, float pct) {
            if (s != null) {
                n.setPaddingPercent(edge, pct);
            } else {
                n.setPadding(edge, f);
            }
        }

        private static void position(YogaNode n, YogaEdge edge, String s, float f, float pct) {
            if (s != null) {
                n.setPositionPercent(edge, pct);
            } else {
                n.setPosition(edge, f);
            }
        }
    }
}
