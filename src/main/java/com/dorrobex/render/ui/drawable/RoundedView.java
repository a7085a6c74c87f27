package com.dorrobex.render.ui.drawable;

/**
 * A view that rounds its own corners (top left, top right, bottom right, bottom left).
 */
public interface RoundedView {

    void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft);
}
