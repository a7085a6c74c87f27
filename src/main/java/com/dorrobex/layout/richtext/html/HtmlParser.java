package com.dorrobex.layout.richtext.html;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.dorrobex.layout.richtext.html.HtmlUtils.DrawableProvider;
import com.dorrobex.layout.richtext.html.HtmlUtils.HtmlTagHandler;
import com.dorrobex.layout.richtext.html.HtmlUtils.TextSizeProvider;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns HTML into styled text with Android's converter (the tags it knows; others go to the tag
 * handler). The XML reader first reads the width and height of each image, so the drawable
 * provider gets them with the source ("2em" counts in the view's text size).
 */
class HtmlParser {
	private final String html;
	private final DrawableProvider images;
	private final HtmlTagHandler tags;
	private final TextSizeProvider sizes;
	private final XMLReader reader;
	private final int flags;
	private final Map<String, float[]> imageSizes = new HashMap<>();

	HtmlParser(String html, DrawableProvider images, HtmlTagHandler tags, TextSizeProvider sizes, XMLReader reader, int flags) {
		this.html = html;
		this.images = images;
		this.tags = tags;
		this.sizes = sizes;
		this.reader = reader;
		this.flags = flags;
	}

	Spanned parse() {
		readImageSizes();
		return Html.fromHtml(html, flags, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				float[] size = imageSizes.get(source);
				return size == null ? images.getDrawable(source) : images.loadDrawable(source, size[0], size[1]);
			}
		}, tags);
	}

	private void readImageSizes() {
		reader.setContentHandler(new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				String src = attributes.getValue("src");
				if ("img".equalsIgnoreCase(qName) && src != null) {
					imageSizes.put(src, new float[] {dimension(attributes.getValue("width")), dimension(attributes.getValue("height"))});
				}
			}
		});
		try {
			reader.parse(new InputSource(new StringReader(html)));
		} catch (Exception e) {
			// markup the reader can't take keeps the images at their own size
		}
	}

	private float dimension(String value) {
		if (value == null) return -1f;
		if (value.trim().endsWith("em")) {
			try {
				return Float.parseFloat(value.trim().replace("em", "")) * sizes.getTextSize();
			} catch (NumberFormatException e) {
				return -1f;
			}
		}
		return HtmlUtils.parseDimension(value);
	}
}
