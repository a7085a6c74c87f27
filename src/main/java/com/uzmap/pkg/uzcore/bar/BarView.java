package com.uzmap.pkg.uzcore.bar;

/**
 * The bar a window shows on top (navigation) or at the bottom (tabs).
 */
public interface BarView {

    boolean isAutoDismiss();
}
