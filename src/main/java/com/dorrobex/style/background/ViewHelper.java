package com.dorrobex.style.background;

import android.graphics.Rect;
import android.view.View;

import com.dorrobex.a.style.StyleManager;
import com.dorrobex.event.JsonObject;

public class ViewHelper {
	
	/**
	 * The tag is kept under its own id key. A non-String object stored under that key throws
	 * ClassCastException here.
	 */
	public static final String getTag(View view) {
	    return (String) view.getTag(R.id.tag_for_auto_test);
    }

	public static final void setTag(View view, String tag) {
	    view.setTag(R.id.tag_for_auto_test, tag);
    }
	
	/**
	 * Width and height come from the visible rect only, while x and y are the view's position in
	 * the window; all values are converted to dip. right and bottom are the origin plus the
	 * visible size, so x=10 with a visible width of 50 gives right=60, even if the clipped part is
	 * on the left.
	 */
	public static Object getVisibleBounds(View view) {
	    Rect vr = new Rect();
        view.getLocalVisibleRect(vr);
        
        int visibleWidth  = vr.width();
        int visibleHeight = vr.height();
        visibleWidth  = StyleManager.toDip(visibleWidth);
        visibleHeight = StyleManager.toDip(visibleHeight);
        
        int[] location = new int[2];
        view.getLocationInWindow(location);
        
        int x      = location[0];
        int y      = location[1];
        x          = StyleManager.toDip(x);
        y          = StyleManager.toDip(y);
        int left   = x;
        int top    = y;
        int right  = left   + visibleWidth;
        int bottom = top    + visibleHeight;
        
        JsonObject visibleBounds = new JsonObject();
        visibleBounds.put("x"     , x);
        visibleBounds.put("y"     , y);
        visibleBounds.put("left"  , left);
        visibleBounds.put("top"   , top);
        visibleBounds.put("right" , right);
        visibleBounds.put("bottom", bottom);
        visibleBounds.put("width" , visibleWidth);
        visibleBounds.put("height", visibleHeight);
        
	    return visibleBounds;
	}
}
