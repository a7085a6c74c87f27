package com.uzmap.pkg.uzcore.bar;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.uzmap.pkg.uzcore.uzmodule.options.SlideContext;

import java.util.List;

/**
 * The tab bar of a window (openTabLayout's tabBar): its look, its items and the frames the tabs
 * show.
 */
public class TabConfig extends ImageConfig {

    public String background;
    public int shadowColor;
    /** Text colour of the items, and of the selected item. */
    public int color;
    public int selectedColor;
    /** The tab selected first. */
    public int index;
    public boolean scrollEnabled;
    public int preload;
    public boolean animated;
    /** Height in dp. */
    public int height;
    public int fontSize;
    public String fontFamily;
    public int fontWeight;
    public int textOffset;
    public List<StateConfig> items;
    public List<SlideContext> frames;

    public TabConfig(WindowFrame frame) {
        super(frame);
    }

    public Drawable createBackground() {
        return barBackground(this, background, shadowColor, true);
    }

    /** The background (a colour or an image of the window) with a one-pixel shadow line at the top or bottom edge. */
    static Drawable barBackground(ImageConfig config, String background, int shadowColor, boolean shadowOnTop) {
        Drawable bg = null;
        if (background != null && !background.startsWith("#") && !background.startsWith("rgb")) {
            bg = DrawableUtils.loadDrawable(config.resolvePath(background));
        }
        if (bg == null) {
            bg = new ColorDrawable(WindowFrame.parseColor(background, 0xFFFFFFFF));
        }
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(shadowColor), bg});
        layers.setLayerInset(1, 0, shadowOnTop ? 1 : 0, 0, shadowOnTop ? 0 : 1);
        return layers;
    }
}
