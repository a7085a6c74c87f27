package com.uzmap.pkg.uzcore.bar;

import android.view.View;

/**
 * Hears a double tap on the action view of a bar.
 */
public interface SelectionListener {

    void onSelect(int id, View view);
}
