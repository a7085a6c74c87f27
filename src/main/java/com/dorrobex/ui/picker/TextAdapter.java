/*
 * Holds the select's items as strings and styles the collapsed row with an optional text color and
 * font. Both settings start unset and are applied in getView only once set. Each setter calls
 * notifyDataSetChanged, so rows already on screen are rebuilt with the new style.
 */
package com.dorrobex.ui.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrobex.a.style.TextViewStyler;
import com.dorrobex.style.parser.FontInfo;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class TextAdapter extends ArrayAdapter<String> {

	private Integer textColor;
	private FontInfo fontSize;

	public TextAdapter(Context context) {
		this(context, android.R.layout.simple_spinner_item);
	}

	public TextAdapter(Context context, int resId) {
		super(context, resId);
		// Dropdown rows use the platform dropdown layout and do not go through the styling in
		// getView.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		if (view != null) {
			if (textColor != null) {
				TextViewStyler.applyDisabledColors(view, textColor, textColor);
			}
			if (fontSize != null) {
				TextViewStyler.applyStyle(view, fontSize);
			}
		}
		return view;
	}

	public void setTextColor(Integer textColor) {
		this.textColor = textColor;
		notifyDataSetChanged();
	}

	public void setFontSize(FontInfo fontSize) {
		this.fontSize = fontSize;
		notifyDataSetChanged();
	}

}
