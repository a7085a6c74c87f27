/*
 * Applies parsed font and text settings to TextViews. The typeface helpers turn CSS-style weight,
 * style and family values into Typeface calls, falling back to sans-serif or the default typeface.
 * The text setters wrap content in a SpannableString with one TextSpan stored in a view tag, so
 * letter spacing and line height carry over when the text changes. HTML text is converted before
 * it is set, and getTextOrTag reads a separate tag for views flagged as HTML.
 */
package com.dorrobex.a.style;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.style.parser.FontInfo;
import com.dorrobex.ui.style.text.HtmlTagHandler;
import com.dorrobex.ui.style.text.TextSpan;
import com.evdavex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TextViewStyler {

    /**
     * Generic family names accepted by findSupportedFamily; any other name falls back to
     * "sans-serif".
     */
    static final List<String> knownFamilies = new ArrayList<String>();

    static {
        knownFamilies.add("casual");
        knownFamilies.add("cursive");
        knownFamilies.add("serif");
        knownFamilies.add("monospace");
        knownFamilies.add("sans");
        knownFamilies.add("sans-serif");
        knownFamilies.add("sans-serif-condensed");
        knownFamilies.add("sans-serif-smallcaps");
        knownFamilies.add("sans-serif-monospace");
        knownFamilies.add("serif-monospace");
    }

    public static void setDefaultStyle(TextView tv) {
        tv.setTextColor(FontInfo.DEFAULT_VALUE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    public static void setSmallStyle(TextView tv) {
        tv.setTextColor(FontInfo.DEFAULT_VALUE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.333f);
    }

    public static void applyStyle(final TextView tv, FontInfo g) {
        if (g == null) {
            tv.setTypeface(Typeface.DEFAULT);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            return;
        }
        // The family is always "sans-serif", because getDefaultFamily ignores its argument; the
        // flags combine the bold and italic bits.
        int flags = getStyleFlags(g);
        final String family = getDefaultFamily(g);
        tv.setTypeface(Typeface.create(family, flags));
        if (g.getSize() != null) {
            // intValue truncates, so a size of 14.5 is applied as 14 dip.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, g.getSize().intValue());
        }
    }

    public static void applyFontWeight(TextView tv, String val) {
        // Numeric weights need API 28 for Typeface.create(family, weight, italic), and below that
        // they change nothing. The current italic bit is kept, so 700 on an italic view stays
        // italic.
        if (StringUtils.isNumeric(val)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface old = tv.getTypeface();
                int style = old != null ? old.getStyle() : 0;
                tv.setTypeface(Typeface.create(old, Integer.parseInt(val), (style == Typeface.ITALIC || style == Typeface.BOLD_ITALIC)));
            }
        } else {
            // Any keyword other than "bold" resets to the default typeface, which also drops
            // italic.
            if ("bold".equals(val)) {
                tv.setTypeface(null, Typeface.BOLD);
            } else {
                //normal bolder lighter
                tv.setTypeface(Typeface.DEFAULT);
            }
        }

    }

    public static void applyFontStyle(TextView tv, String val) {
        // val must be non-null, because a switch on a String calls its hashCode. Anything other
        // than italic or oblique resets to the default typeface and drops bold as well.
        switch (val) {
            case "italic":
            case "oblique":
                tv.setTypeface(null, Typeface.ITALIC);
                break;
            default:
                tv.setTypeface(Typeface.DEFAULT);
                break;
        }
    }

    public static void applyFontFamily(TextView tv, String val) {
        // FontSupport is tried first. Otherwise the first listed name found in knownFamilies is
        // created, and the view's current bold or italic style is reapplied on top of it.
        if (FontSupport.isSupported(val)) {
            FontSupport.apply(tv, val);
            return;
        }
        String family = findSupportedFamily(val);
        Typeface t = Typeface.create(family, Typeface.NORMAL);
        Typeface old = tv.getTypeface();
        int style = Typeface.NORMAL;
        if (tv.getTypeface() != null) {
            style = old.getStyle();
        }
        tv.setTypeface(t, style);
    }

    public static void setHtmlText(final TextView tv, CharSequence text, boolean isHtml, boolean enableLinkMove) {
        // Link movement is installed only for HTML text and only when the view has no movement
        // method yet. The converted text then goes through setSpannableText, so any existing
        // spacing and line height are kept.
        if (isHtml) {
            if (enableLinkMove) enableLinkMovement(tv);
            Html.TagHandler h = new HtmlTagHandler();
            text = Html.fromHtml(text.toString(), null, h);
        }
        setSpannableText(tv, text);
    }

    public static void setSpanSpacing(TextView view, int intValue) {
        // Without a span, this creates one by setting the current text again with line height -1;
        // with a span, only the span's spacing is updated and the text is not set again.
        TextSpan span = getTextSpan(view);
        if (span == null) {
            applySpannedText(view, view.getText(), intValue, -1);
        } else {
            span.setSpacing(intValue, 0);
        }
    }

    public static void setSpanLineHeight(TextView tv, int lineHeight) {
        TextSpan span = getTextSpan(tv);
        if (span == null) {
            applySpannedText(tv, tv.getText(), 0, lineHeight);
        } else {
            // An unchanged line height returns early; a change also turns off font padding, as
            // applySpannedText does.
            if (span.getLineHeight() == lineHeight) return;
            span.setLineHeight(lineHeight);
            tv.setIncludeFontPadding(false);
        }
    }

    public static void setTextSizeValue(TextView tv, final CssValue value) {
        if (value == null) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            return;
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.floatValue());
    }

    public static void applyDisabledColors(TextView btn, final int checkedColor, final int disabledColor) {
        // The disabled spec must come before the empty spec, because ColorStateList picks the
        // first matching entry and an empty spec matches every state. Both branches end with
        // disabledColor for the disabled state and checkedColor for everything else.
        int[] disabledState = {-android.R.attr.state_enabled,};
        ColorStateList old = btn.getTextColors();
        if (old != null) {
            int oldColor = old.getColorForState(disabledState, old.getDefaultColor());
            int newColor = oldColor != disabledColor ? disabledColor : oldColor;
            int[][] states = {disabledState, new int[]{}};
            int[] colors = {newColor, checkedColor};
            ColorStateList disableColorStateList = new ColorStateList(states, colors);
            btn.setTextColor(disableColorStateList);
            return;
        }
        int[][] states = {disabledState, new int[]{},};
        int[] colors = {disabledColor, checkedColor};
        ColorStateList disableColorStateList = new ColorStateList(states, colors);
        btn.setTextColor(disableColorStateList);
    }

    public static <T extends TextView> Object getTextOrTag(T tv) {
        CharSequence text = tv.getText();
        // Views flagged as HTML return the a_view_text_content tag instead of the displayed
        // spanned text; the others return the text as a String, or "" when it is null.
        if (isHtmlEnabled(tv)) {
            return tv.getTag(R.id.a_view_text_content);
        }
        if (text != null) return text.toString();
        return "";
    }

    public static <T extends TextView> boolean isHtmlEnabled(T tv) {
        Boolean isHtml = (Boolean) tv.getTag(R.id.a_view_is_html_text);
        return isHtml == null ? false : isHtml;
    }

    public static void setSpannableText(final TextView tv, CharSequence text) {
        TextSpan span = getTextSpan(tv);
        if (span == null) {
            applySpannedText(tv, text, 0, -1);
        } else {
            applySpannedText(tv, text, span.getSpacing(), span.getLineHeight());
        }
    }

    /**
     * Reuses the view's stored TextSpan, or creates and stores one, so settings persist across
     * calls. Spacing is always overwritten, but line height is written only when it changes, and
     * font padding is then turned off. The span covers the whole text with INCLUSIVE_INCLUSIVE
     * flags, so text inserted at either edge is covered too.
     */
    public static void applySpannedText(final TextView tv, CharSequence text, final int spacing, final int lineHeight) {
        SpannableString ss = new SpannableString(text);
        TextSpan span = getTextSpan(tv);
        if (span == null) {
            span = new TextSpan();
            setTextSpan(tv, span);
        }
        span.setSpacing(spacing, 0);
        if (lineHeight != span.getLineHeight()) {
            span.setLineHeight(lineHeight);
            tv.setIncludeFontPadding(false);
        }
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(ss);
    }

    public static final TextSpan getTextSpan(View v) {
        return (TextSpan) v.getTag(R.id.a_view_text_span);
    }

    public static final void setTextSpan(View v, TextSpan span) {
        v.setTag(R.id.a_view_text_span, span);
    }

    private static int getStyleFlags(FontInfo g) {
        int result = Typeface.NORMAL;
        if (g.isBold()) result |= Typeface.BOLD;
        if (g.isItalic()) result |= Typeface.ITALIC;
        return result;
    }

    private static String findSupportedFamily(String val) {
        // Returns the first split name found in knownFamilies; a null split or no known name gives
        // "sans-serif".
        String[] arr = CssParser.splitValues(val);
        if (arr == null) return "sans-serif";
        for (String name : arr) {
            if (knownFamilies.contains(name)) {
                return name;
            }
        }
        return "sans-serif";
    }

    private static String getDefaultFamily(FontInfo info) {
        return "sans-serif";
    }

    private static void enableLinkMovement(TextView tv) {
        if (tv.getMovementMethod() == null) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
