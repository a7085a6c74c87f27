/*
 * Builds a field's hint as a SpannableString. When a colour or a size is set, it spans the whole
 * text with a colour span or an absolute dip size span. getText builds new spans on each call, so
 * setter changes show on the next call.
 */
package com.dorrobex.core.style.placeholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * The placeholder (hint) of a field with its own colour and font size.
 */
public class PlaceholderTag {

    private String text;
    /**
     * Boxed so that null means no colour span; an int 0 would be a real transparent colour.
     */
    private Integer color;
    private int fontSize;

    public PlaceholderTag(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** In dip; 0 keeps the field's size. */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public CharSequence getText() {
        if (text == null) {
            return null;
        }
        SpannableString s = new SpannableString(text);
        if (color != null) {
            s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (fontSize > 0) {
            s.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return s;
    }
}
