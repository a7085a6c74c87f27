package com.uzmap.pkg.uzcore.bar;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The navigation bar of a window (openTabLayout's navigationBar): its look, title, back button
 * and the buttons on either side.
 */
public class NavigationConfig extends ImageConfig {

    public String background;
    public int shadowColor;
    /** Colour of the title, the back button and buttons without their own. */
    public int color;
    public boolean blurEffect;
    public boolean hideBackButton;
    /** Height in dp. */
    public int height;
    public int fontSize;
    public String fontFamily;
    public int fontWeight;
    public String backTitle;
    public BackButtonConfig backButton;
    public List<StateConfig> leftButtons;
    public List<StateConfig> rightButtons;

    public NavigationConfig(WindowFrame frame) {
        super(frame);
    }

    public Drawable createBackground() {
        return TabConfig.barBackground(this, background, shadowColor, false);
    }
}
