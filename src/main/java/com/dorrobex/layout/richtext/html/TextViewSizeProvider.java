/*
 * Reports a TextView's current text size, in pixels as TextView.getTextSize returns it, to the
 * HTML parser.
 */
package com.dorrobex.layout.richtext.html;

import android.widget.TextView;

import com.dorrobex.layout.richtext.html.HtmlUtils.TextSizeProvider;

public class TextViewSizeProvider implements TextSizeProvider {

	private TextView view;
	
	public TextViewSizeProvider(TextView view) {
		this.view = view;
	}

	@Override
	public float getTextSize() {
		return view.getTextSize();
	}
	
}
