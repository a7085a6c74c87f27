package com.dorrobex.ui.style.color;

/**
 * A drawable painted in one colour that can be read and changed.
 */
public interface Tintable {

    int getColor();

    void setColor(int color);
}
