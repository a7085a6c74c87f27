/*
 * Scroll listener contract that adds an IntCallback setter and X and Y offset getters.
 */
package com.dorrobex.layout.scroll;

import com.dorrobex.patch.ScreenMetrics;
import com.dorrobex.a.style.StyleManager;

public interface ScrollController extends ScrollListener {

	public static final int ITEM_HEIGHT = StyleManager.toPixels(65);
	public static final int ITEM_MARGIN = StyleManager.toPixels(44);
	/**
	 * Integer division runs first: a 1920-pixel screen gives 640 * 2 = 1280.
	 */
	public static final int ITEM_SPAN = ScreenMetrics.screenHeight / 3 * 2 ;
	
	public void setCallback(IntCallback callback);
	
	public int getOffsetY();
	
	public int getOffsetX();
	
}
