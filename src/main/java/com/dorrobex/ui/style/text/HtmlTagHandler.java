/*
 * Adds strike-through to Html.fromHtml output: an opening tag leaves a zero-width mark span at the
 * end of the text, and the matching closing tag swaps the latest mark for a real span over the
 * text written in between.
 */
package com.dorrobex.ui.style.text;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * The HTML tags of rich text Html.fromHtml leaves out: "s", "strike" and "del" strike through.
 */
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"s".equalsIgnoreCase(tag) && !"strike".equalsIgnoreCase(tag) && !"del".equalsIgnoreCase(tag)) {
            return;
        }
        int len = output.length();
        if (opening) {
            output.setSpan(new StrikethroughSpan(), len, len, Spanned.SPAN_MARK_MARK);
        } else {
            StrikethroughSpan[] marks = output.getSpans(0, len, StrikethroughSpan.class);
            // Searching backwards takes the most recent open mark, so nested tags close innermost
            // first.
            for (int i = marks.length - 1; i >= 0; i--) {
                if (output.getSpanFlags(marks[i]) == Spanned.SPAN_MARK_MARK) {
                    int start = output.getSpanStart(marks[i]);
                    output.removeSpan(marks[i]);
                    // An empty tag pair leaves no span.
                    if (start != len) {
                        output.setSpan(new StrikethroughSpan(), start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
            }
        }
    }
}
