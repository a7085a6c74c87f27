package com.uzmap.pkg.uzcore.bar;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The content view of the entrance activity: the widget containers are stacked in it, the one on
 * screen last.
 */
public class RootLayout extends FrameLayout {

    public RootLayout(Context context) {
        super(context);
    }
}
