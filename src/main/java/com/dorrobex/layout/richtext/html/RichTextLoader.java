/*
 * Turns an HTML string into spans on a TextView. into clears the text for empty input. Otherwise
 * it parses with a RichDrawableGetter backed by the configured image loader, an
 * UnsupportedTagHandler and the view's text size, then sets the result as a
 * SpannableStringBuilder. When native HTML support is missing, unclosed image tags are first made
 * self-closing.
 */
package com.dorrobex.layout.richtext.html;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrobex.referer.AppContext;
import com.dorrobex.layout.richtext.html.HtmlUtils.DrawableProvider;
import com.dorrobex.layout.richtext.html.HtmlUtils.HtmlTagHandler;
import com.dorrobex.layout.richtext.html.HtmlUtils.TextSizeProvider;
import com.evdavex.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RichTextLoader {
	/**
	 * 需要补齐的图片标签:
	 *   img
	 *   image
	 *   input
	 */
	private final static String[] IMAGE_TAGS = new String[]{"img","image","input"};
	/**
	 * Must be set before into, since the drawable getter uses it for every image load.
	 */
	private ImageLoader imageLoader;
	@SuppressWarnings("unused")
	private RichImageCallback callback;
	private String html;
	
	RichTextLoader(String html) {
		this.html = html;
	}

    final RichTextLoader setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
        return this;
    }

    final RichTextLoader setCallback(RichImageCallback callback) {
        this.callback = callback;
        return this;
    }

    /* ---------------------  Exec  -------------------------- */
    
    public void into(TextView textView, AppContext host) {
        if (TextUtils.isEmpty(html)) {
            textView.setText("");
            return;
        }

        final RichDrawableGetter drawableGetter = new RichDrawableGetter(textView);
        drawableGetter.setLoader(imageLoader);

        UnsupportedTagHandler tagHandler = new UnsupportedTagHandler(host);
        TextSizeProvider sizeProvider = new TextViewSizeProvider(textView);
        Spanned spanned = parse(html, drawableGetter, tagHandler, sizeProvider);
        
        SpannableStringBuilder spannable;
        // Reuses the parser's builder when it already is one, otherwise copies the spans into a
        // new builder.
        if (spanned instanceof SpannableStringBuilder) {
            spannable = (SpannableStringBuilder) spanned;
        } else {
            spannable = new SpannableStringBuilder(spanned);
        }
        textView.setText(spannable);
    }
    
    /* ----------------------  工具  ---------------------------- */
    
    private static Spanned parse(String html, DrawableProvider getter, HtmlTagHandler handler, TextSizeProvider sizeProvider) {
		int flags = 63;
    	// The image-tag rewrite runs only when isNativeHtmlSupported returns false.
    	if (!HtmlUtils.isNativeHtmlSupported())
        	html = preprocessImages(html);
		@SuppressWarnings("deprecation")
		Spanned result = HtmlUtils.fromHtml(html, flags, getter, handler, sizeProvider);
		return result;
	}
	
	/** 将未闭合的图片标签改为自闭合标签 */
	private static String preprocessImages(String text) {
		if (StringUtils.isEmpty(text)) return "";
		for (String tag: IMAGE_TAGS) {
			// The lazy match stops at the first '>' after the tag name, so <img src="a.png">
			// becomes <img src="a.png"/>, while <img src="a.png"/> is left as is.
			Pattern pattern = Pattern.compile("<"+tag+"([\\s\\S]*?).*?>", Pattern.MULTILINE);
			Matcher macher = pattern.matcher(text);
			StringBuffer sb = new StringBuffer();
			while(macher.find()) {
				String group = macher.group();
				if (isClosedTag(tag, group)) continue;
				String it = group;
				// Drops the final '>' and appends "/>"; quoteReplacement keeps '$' and '\' in the
				// tag from being read as group references.
				String it2 = it.substring(0, it.length()-1) + "/>";
				macher.appendReplacement(sb, (it2 == null ? "" : Matcher.quoteReplacement(it2)));
			}
			macher.appendTail(sb);
			text = sb.toString();
		}
		return text;
	}
	
	private static boolean isClosedTag(String tag, String it) {
		String endTag = "</"+tag+">";
		if (!it.endsWith(">")) return false;
		if (it.endsWith("/>")) return true;
		if (it.endsWith(endTag)) return true;
		return false;
	}
	
}
