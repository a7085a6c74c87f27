/*
 * Shows a row of tabs along the bottom and tracks which tab is selected. bind stores the shared
 * TabConfig, builds an inner items container, adds one equal-width child per configured item,
 * applies the background and selects the configured index; every other method uses config or
 * itemsView, so bind must run first. A click goes through onClick, which lets the listener veto
 * it, then through selectTab, which updates the items view, records the index and notifies the
 * listener. Style setters write new values into config before forwarding them to the items view.
 */
package com.uzmap.pkg.uzcore.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.external.AnimationPresets;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;
import com.uzmap.pkg.uzcore.uzmodule.options.ModuleTabParams;

public class TabBarView extends ActionLinearLayout {
	
	private TabConfig config;
	
	private TabItemsView itemsView;
	
	private OnTabSelectedListener listener;
	
	/**
	 * Starts at -1 so that the first selectTab call with any real index is not skipped as a
	 * repeat.
	 */
	private int selectedIndex = -1;
	
	static int NO_SELECTION = -1;

	public TabBarView(Context context) {
		super(context);
		setClipChildren(false);
	}
	
	public void bind(TabConfig c) {
		this.config = c;
		this.itemsView = new TabItemsView(getContext());
		// The items container fills the width, takes the preferred height and sits at the bottom
		// of this layout.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, getPreferredHeight());
		lp.gravity = Gravity.BOTTOM;
		itemsView.setLayoutParams(lp);
		addView(itemsView);
		setOrientation(HORIZONTAL);
		
		//init bar background
		setBarBackground(c.createBackground());
		
		//init items
		if (c != null && c.items != null) {
			int s = c.items.size();
			for (int i = 0; i < s; i++) {
				addItemView(c.items.get(i), i);
			}
		}
		
		//init selection
		selectTab(c.index);
	}
	
	public final void setClickListener(OnTabSelectedListener l) {
		listener = l;
	}
	
	@Override
	public void onClick(View v) {
		// Each item view's id was set to its index in addItemView, so the id identifies the tab.
		int index = v.getId();
		boolean intercept = false;
		if (listener != null) {
			// A true result leaves the selection and selectedIndex unchanged.
			intercept = listener.onInterceptSelect(index);
		}
		
		if (intercept) {
			return;
		}
		
		selectTab(index);
	}
	
	public final void selectTab(int index) {
		// Re-selecting the current tab does nothing. For example, with tab 2 selected,
		// selectTab(2) returns before the listener is called.
		if (index == selectedIndex) {
			return;
		}
		
		itemsView.select(index);
		selectedIndex = index;
		
		if (listener != null) {
			listener.onTabSelected(index);
		}
	}

	public final void setTextColors(String color, String selectedColor) {
		// An empty value keeps the stored color. Color.BLACK is passed to parseColor as its
		// fallback argument.
		if (!StringUtils.isEmpty((CharSequence) color)) {
			config.color = WindowFrame.parseColor(color, Color.BLACK);
		}
		
		if (!StringUtils.isEmpty((CharSequence) selectedColor)) {
			config.selectedColor = WindowFrame.parseColor(selectedColor, Color.BLACK);
		}
		
		// Both colors are always pushed, and the one not given here comes from config.
		itemsView.setTextColors(config.color, config.selectedColor);
	}
	
	@Override
	public final void setProperty(String bg, String shadow) {
		if (!StringUtils.isEmpty((CharSequence) bg)) {
			config.background = bg;
		}
		
		if (!StringUtils.isEmpty((CharSequence) shadow)) {
			config.shadowColor = WindowFrame.parseColor(shadow, -2236963);
		}
		
		// The background is rebuilt from config, so a change to either the background or the
		// shadow takes effect.
		setBarBackground(config.createBackground());
	}

	@Override
	public final void applyAutoDismiss(boolean dismiss, boolean animation) {
		// Returning when the state is already the same keeps the slide animation from replaying.
		if (dismiss == isAutoDismiss()) {
			return;
		}
		
		super.applyAutoDismiss(dismiss, animation);
		
		if (dismiss) {
			if (animation) {
				AnimationPresets.slideOutToBottom(this);
			}
			setVisibility(GONE);
		} else {
			if (animation) {
				AnimationPresets.slideInFromBottom(this);
			}
			setVisibility(VISIBLE);
		}
	}
	
	@Override
	public void applyStyle(ModuleArgument p) {
		// Each key is applied only when present, so applyStyle changes just the properties it is
		// given.
		if (!p.isNull("index")) {
			selectTab(p.optInt("index"));
		}
		
		if (!p.isNull("color") || !p.isNull("selectedColor")) {
			setTextColors(p.optString("color"), p.optString("selectedColor"));
		}
		
		if (!p.isNull("fontSize")) {
			setFontSize(p.optInt("fontSize"));
		}
		
		if (!p.isNull("textOffset")) {
			setTextOffset(p.optInt("textOffset"));
		}
		
		if (!p.isNull("background") || !p.isNull("shadow")) {
			// The explicit null default sends null for an absent key instead of an empty string.
			setProperty(p.optString("background", null), p.optString("shadow", null));
		}
	}
	
	public void setItemOptions(ModuleTabParams p) {
		int index = p.optInt("index");
		if (!p.isNull("text")) {
			setItemText(index, p.optString("text"));
		}
		
		if (!p.isNull("iconPath") || !p.isNull("selectedIconPath")) {
			// Both icon paths go through makeRealPath before they reach the items view.
			setItemIcons(index, p.makeRealPath(p.optString("iconPath", null)), p.makeRealPath(p.optString("selectedIconPath", null)));
		}
		
		if (!p.isNull("badge")) {
			setItemBadge(index, p.optJSONContext("badge"));
		}
	}
	
	public final void setBarBackground(Drawable background) {
		itemsView.setBackground(background);
	}
	
	public final void setFontSize(int size) {
		config.fontSize = size;
		itemsView.setFontSize(size);
	}
	
	public final void setTextOffset(int textOffset) {
		config.textOffset = textOffset;
		itemsView.setTextOffset(textOffset);
	}
	
	public final void setItemText(int index, String text) {
		itemsView.setItemText(index, text);
	}
	
	public final void setItemIcons(int index, String iconPath, String selectedIconPath) {
		itemsView.setItemIcons(index, iconPath, selectedIconPath);
	}
	
	public final void setItemBadge(int index, ModuleArgument badge) {
		// The bar config is passed along with the badge options.
		itemsView.setItemBadge(index, badge, config);
	}
	
	public final String getItemText(int index) {
		// Reads the text from the config item list, not from the view, and List.get throws for an
		// index outside the list.
		return config.items.get(index).text;
	}
	
	private void addItemView(StateConfig ic, int index) {
		TabItemView itemView = TabItemView.create(getContext(), ic);
		itemView.index = index;
		itemView.setId(index);
		itemView.setOnClickListener(this);
		// A zero width with weight 1 splits the width equally. For example, four items on a 360px
		// bar get 90px each.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.BOTTOM;
		lp.weight = 1;
		itemView.setLayoutParams(lp);
		itemsView.addView(itemView);
	}
	
	@Override
	public int getPreferredHeight() {
		return getDefaultHeight();
	}
	
	@Override
	public int getDefaultHeight() {
		// When config.height is 0 or negative, 54 is used and converted with toScreenPixels.
		return toScreenPixels(config.height > 0 ? config.height : 54); 
	}
	
	public int getTotalWidth() {
		return getPreferredHeight() + toScreenPixels(itemsView.getExtraHeight());
	}

	/**
	 * onInterceptSelect is asked on every click before the selection changes. onTabSelected is
	 * called after each actual change.
	 */
	public interface OnTabSelectedListener {
		public void onTabSelected(int index);
		public boolean onInterceptSelect(int index);
	}
}
