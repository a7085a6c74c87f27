package com.uzmap.pkg.uzcore.bar;

/**
 * Hears a click on an item of a bar: the item's id and its tag.
 */
public interface ClickListener {

    void onAction(int id, Object tag);
}
