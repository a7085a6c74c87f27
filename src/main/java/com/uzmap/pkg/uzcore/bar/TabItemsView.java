/*
 * Holds a horizontal row of TabItemView children, one per tab, and changes their look in place.
 * Selection is shown by the view's selected state, which the items' state-list text colours and
 * icons follow. The setters for all items loop over every child, while the setters for one item
 * look it up by position and do nothing when that position is out of range. Badges are added to an
 * item on demand and removed again when their text is empty.
 */
package com.uzmap.pkg.uzcore.bar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

/**
 * The row of a tab bar's items; one of them is selected at a time.
 */
public class TabItemsView extends LinearLayout {

    public TabItemsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Lets an item's content, such as its badge, draw past the item's own bounds instead of
        // being cut off there.
        setClipChildren(false);
    }

    private TabItemView item(int index) {
        // Gives null for any index outside 0 to childCount-1, which the single-item setters below
        // treat as nothing to do; each child is taken to be a TabItemView.
        return index >= 0 && index < getChildCount() ? (TabItemView) getChildAt(index) : null;
    }

    public void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Selects the child at index and clears every other; an index out of range, such as
            // -1, leaves no item selected.
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setTextColors(int color, int selectedColor) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each item gets its own colour list, built from the same pair, so the selected item
            // shows selectedColor.
            item(i).label.setTextColor(DrawableUtils.createColorStateList(color, selectedColor));
        }
    }

    public void setFontSize(int size) {
        for (int i = 0; i < getChildCount(); i++) {
            item(i).label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setTextOffset(int offset) {
        for (int i = 0; i < getChildCount(); i++) {
            item(i).setTextOffset(offset);
        }
    }

    public void setItemText(int index, String text) {
        TabItemView item = item(index);
        if (item != null) {
            item.label.setText(text);
        }
    }

    public void setItemIcons(int index, String iconPath, String selectedIconPath) {
        TabItemView item = item(index);
        if (item != null) {
            item.icon.setImageDrawable(DrawableUtils.createStateListDrawable(iconPath, selectedIconPath));
        }
    }

    /** Shows the badge the options describe on the item; an empty text removes it. */
    public void setItemBadge(int index, ModuleArgument badge, TabConfig config) {
        TabItemView item = item(index);
        if (item == null) {
            return;
        }
        // An empty badge text means no badge: the item's badge is taken off and forgotten, so a
        // later call builds a new one.
        if (badge.optString("text").length() == 0) {
            item.removeView(item.badge);
            item.badge = null;
            return;
        }
        // The badge is created and placed at the item's top centre only once, so repeated calls
        // only reapply the options to the same view.
        if (item.badge == null) {
            item.badge = new RoundTextView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            item.addView(item.badge, lp);
        }
        item.badge.applyOptions(badge, config);
    }

    /** Room a badge needs above the items, in dp. */
    public int getExtraHeight() {
        return 0;
    }
}
