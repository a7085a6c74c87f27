/*
 * A ColorDrawable whose intrinsic width and height are public fields set directly, both -1 by
 * default, meaning no intrinsic size.
 */
package com.dorrobex.drawable.shape;

import android.graphics.drawable.ColorDrawable;

public class SizedColorDrawable extends ColorDrawable{
    
    public int intrinsicWidth=-1;
    
    public int intrinsicHeight=-1;
    
    public SizedColorDrawable() {
    }
    
    public SizedColorDrawable(int color) {
        super(color);
    }
    
    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }
    
    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }
}
