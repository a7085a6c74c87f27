/*
 * Text watcher that fires its event only when the EditText's line count changes. It sends the new
 * count and the current view height in dip through notifyChange.
 */
package com.dorrobex.ui.textarea;

import android.text.Editable;
import android.widget.EditText;

import com.dorrobex.event.CustomEvent;
import com.dorrobex.input.edit.TextChangeWatcher;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.a.style.StyleManager;

public class LineCountWatcher extends TextChangeWatcher {
    private int lineCount = 0;

    public LineCountWatcher(EditText editText, String eventType, ScriptObjectWrapper eventSource) {
        super(editText, eventType, eventSource);
        // Seeding with the current count means the first edit fires only if it actually changes
        // the number of lines.
        this.lineCount = editText.getLineCount();
    }

    @Override
    public void afterTextChanged(final Editable s) {
        int count = editText.getLineCount();
        if (lineCount != count) {
            // The stored count updates even while inactive, so a change made during that time is
            // not reported later.
            lineCount = count;
            if (isActive()) {
                CustomEvent event = new CustomEvent();
                event.putDetail("lineCount", count);
                event.putDetail("height", StyleManager.toDip(editText.getHeight()));
                notifyChange(event);
            }
        }
    }
}
