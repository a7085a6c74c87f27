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
	 * The visible part of the view in window coordinates, in dip: x and y are the view's position
	 * in the window moved by the part clipped off at its left and top, and right and bottom add
	 * the visible size.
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
        
        int x      = location[0] + vr.left;
        int y      = location[1] + vr.top;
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
