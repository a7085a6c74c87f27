package com.dorrobex.core.ui.widget.button;

import android.text.method.ReplacementTransformationMethod;

/**
 * A transformation method that replaces every line feed (\n) and every carriage return (\r)
 * character with a Zero Width No-Break Space (U+FEFF) character. This is useful in order to
 * have a text that is broken into lines only by the available space.
 *
 */
public class LineBreakTransformation extends ReplacementTransformationMethod {

    /**
     * Both arrays must be the same length; each character is replaced by the entry at the same
     * index.
     */
    private static final char[] original = {'\n', '\r' };
    private static final char[] replacement = {'\uFEFF', '\uFEFF' };

    @Override
    protected char[] getOriginal() {
        return original;
    }

    @Override
    protected char[] getReplacement() {
        return replacement;
    }
}
