package com.uzmap.pkg.uzcore.bar;

/**
 * The icon of a navigation bar's back button.
 */
public class BackButtonConfig extends StateConfig {

    public BackButtonConfig(WindowFrame frame) {
        super(frame);
    }
}
