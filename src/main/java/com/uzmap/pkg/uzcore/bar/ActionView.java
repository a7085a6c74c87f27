package com.uzmap.pkg.uzcore.bar;

import android.view.View;

/**
 * A bar of a window (navigation or tab bar): clicks on its items go to the click listener, a
 * double tap on its action view to the selection listener, and it can hide itself.
 */
public interface ActionView extends View.OnClickListener {

    void setClickListener(ClickListener listener);

    void setSelectionListener(SelectionListener listener);

    void applyAutoDismiss(boolean dismiss, boolean animated);

    int getPreferredHeight();
}
