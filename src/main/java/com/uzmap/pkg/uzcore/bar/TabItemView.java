package com.uzmap.pkg.uzcore.bar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavex.web.FontCache;

/**
 * One item of a tab bar: its icon above its text, both switching to the selected look when the
 * item is selected, and an optional badge at the icon's corner.
 */
public class TabItemView extends FrameLayout {

    public int index;
    final ImageView icon;
    final TextView label;
    RoundTextView badge;

    private TabItemView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        column.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        column.addView(label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static TabItemView create(Context context, StateConfig config) {
        TabItemView item = new TabItemView(context);
        item.label.setText(config.text);
        item.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.fontSize);
        item.label.setTypeface(Typeface.defaultFromStyle(config.fontWeight));
        FontCache.applyFont(item.label, config.fontFamily);
        item.label.setTextColor(config.createColorStates());
        item.icon.setImageDrawable(config.createStateDrawable());
        if (config.defaultIndex >= 0) {
            item.setTextOffset(config.defaultIndex);
        }
        return item;
    }

    /** Distance of the text from the bottom edge, in dp. */
    void setTextOffset(int offset) {
        label.setPadding(0, 0, 0, ActionLinearLayout.toScreenPixels(offset));
    }
}
