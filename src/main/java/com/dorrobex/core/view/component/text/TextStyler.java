/*
 * Maps CSS-style property names onto TextView calls. configure and applyAll send every key of the
 * map through applyProperty, whose switch picks a setter that reads that same key back out of the
 * map. getValue and getProperty read a few properties back from the view and pass the rest to the
 * base ViewHelper. State that must outlive one call is kept in view tags: the raw text, the markup
 * flag, the placeholder tag and the last line-height string. This lets later properties such as
 * markupEnabled or fontSize reapply earlier ones.
 */
package com.dorrobex.core.view.component.text;

import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.core.R;
import com.dorrobex.util.ResourceUtils;
import com.dorrobex.a.style.ColorFormatException;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.CssValue;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.a.style.TextViewStyler;
import com.dorrobex.a.style.ViewAttributes;
import com.dorrobex.style.parser.FontInfo;
import com.dorrobex.style.parser.PointerEventsMode;
import com.dorrobex.core.style.placeholder.PlaceholderTag;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.ui.component.ViewHelper;
import com.evdavex.util.StringUtils;

/**
 * Applies CSS-like text properties (textAlign, fontSize, color, text, content,
 * placeholder, maxLines, ...) to a TextView, and reads some of them back
 * (textAlign, color, text/value, placeholder, maxLines, lineHeight).
 */
public class TextStyler<T extends TextView> extends ViewHelper<T> {
	public TextStyler(AppContext context) {
		super(context);
	}
	
	public void applyAll(T view, JsonMap values) {
		for (String key : values.keys()) {
			applyProperty(key, values, view);
		}
	}
	public void applyProperty(String cssName, JsonMap values, T view) {
		// Names not listed here are ignored without error.
		switch (cssName) {
			case "textAlign": applyTextAlign(view, values); break;
			case "textDecoration": applyTextDecoration(view, values); break;
			case "direction": applyDirection(view, values); break;
			case "fontFamily": applyFontFamily(view, values); break;
			case "fontVariant": applyFontVariant(view, values); break;
			case "letterSpacing": applyLetterSpacing(view, values); break;
			case "textIndent": applyTextIndent(view, values); break;
			case "lineHeight": applyLineHeight(view, values); break;
			case "textOverflow": applyTextOverflow(view, values); break;
			case "unicodeBidi": applyUnicodeBidi(view, values); break;
			case "wordBreak": applyWordBreak(view, values); break;
			case "whiteSpace": applyWhiteSpace(view, values); break;
			case "placeholder": applyPlaceholder(view, values); break;
			case "placeholder-style": applyPlaceholderStyle(view, values); break;
			case "placeholder-class": applyPlaceholderClass(view, values); break;
			case "fontWeight": applyFontWeight(view, values); break;
			case "textShadow": applyTextShadow(view, values); break;
			case "fontStyle": applyFontStyle(view, values); break;
			case "fontSize": applyFontSize(view, values); break;
			case "color": applyColor(view, values); break;
			case "content": applyContent(view, values); break;
			case "text": applyText(view, values); break;
			case "markupEnabled": applyMarkupEnabled(view, values); break;
			case "maxLines": applyMaxLines(view, values); break;
			case "userSelect": applyUserSelect(view, values); break;
		}
	}
	
	
	
	protected void applyTextAlign(T view, JsonMap json) {
		String value = json.getString("textAlign");
		// Switching on a null String throws NullPointerException, as in the other switch-based
		// setters. Any unlisted word leaves gravity unchanged.
		switch (value) {
			case "left":
				view.setGravity(Gravity.LEFT); break;
			case "right": 
				view.setGravity(Gravity.RIGHT); break;
			case "center": 
				view.setGravity(Gravity.CENTER_HORIZONTAL); break;
		}
	}
	
	private void applyTextDecoration(T view, JsonMap json) {
		String value = json.getString("textDecoration");
		switch(value){
			case "underline":
				// setFlags replaces the paint's whole flag set with the single decoration flag, so
				// anti-aliasing is switched back on right after.
				view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				view.getPaint().setAntiAlias(true);
				break;
			case "line-through":
				view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				view.getPaint().setAntiAlias(true);
				break;
			case "none":
				// "none" clears both decorations, while "overline" is accepted but changes
				// nothing.
				view.getPaint().setUnderlineText(false);
				view.getPaint().setStrikeThruText(false);
				break;
			case "overline":
					break;
		}
	}
	
	private void applyDirection(T view, JsonMap json) {
		String value = json.getString("direction");
		switch(value){
			case "inherit":
				view.setTextDirection(View.TEXT_DIRECTION_INHERIT); break;
			case "ltr": 
				view.setTextDirection(View.TEXT_DIRECTION_LTR); break; //from left to right
			case "rtl": 
				view.setTextDirection(View.TEXT_DIRECTION_RTL); break; //from right to left
		}
	}
	
	private void applyFontFamily(T view, JsonMap json) {
		String fontFamily = json.getString("fontFamily");
		fontFamily=CssParser.unquote(fontFamily);
		TextViewStyler.applyFontFamily(view, fontFamily);
	}

	private void applyFontVariant(T view, JsonMap json) {
		String value = json.getString("fontVariant");
		switch(value){
			case "small-caps": 
				// Font feature settings need API 21, so on older devices both values are ignored;
				// "smcp" is the OpenType small-caps feature tag.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) view.setFontFeatureSettings("smcp"); break;
			case "normal": 
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) view.setFontFeatureSettings("normal"); break;
		}
	}
	private void applyLetterSpacing(T view, JsonMap json) {
		// setLetterSpacing takes ems, so the resolved dimension is divided by the text size: 2 px
		// at a 20 px font gives 0.1.
		view.setLetterSpacing(getDimensionAttr(json, "letterSpacing") / view.getTextSize());
	}
	private void applyTextIndent(T view, JsonMap json) {
		String textIndent = json.getString("textIndent");
		CssValue cv = CssParser.parseSingleValue(textIndent);
		int spacing = 0;
		// A zero indent returns without touching the span spacing.
		if(cv.floatValue() == 0) return;
		// Type 1 values are resolved to a length by the style manager. Type 3 values scale the
		// view's current width, which is zero before layout.
		if(cv.getType() == 1 ){
			spacing = getContext().getStyleManager().resolveLength(cv).intValue();
		} else if(cv.getType() == 3) {
			spacing =(int) StyleManager.toPixels(view.getWidth()*cv.floatValue());
		}
		TextViewStyler.setSpanSpacing(view,  spacing);
	}
	
	private void applyLineHeight(T view, JsonMap json) {
		String value = json.getString("lineHeight");
		applyLineHeightValue(view, value);
	}

	private void applyTextOverflow(T view, JsonMap json) {
		String value = json.getString("textOverflow");
		switch(value){
			case "ellipsis": 
				// Only "ellipsis" changes anything, by truncating at the end; "string" and "clip"
				// are accepted and ignored.
				view.setEllipsize(TextUtils.TruncateAt.END); break;
			case "string": 
				break;
			case "clip": 
				break;
		}
	}
	
	// unicodeBidi is accepted but has no effect.
	private void applyUnicodeBidi(T view, JsonMap json) {
	}
	private void applyWordBreak(T view, JsonMap json) {
		String value = json.getString("wordBreak");
		switch(value){
			case "normal": 
				break;
			case "break-all": 
				// Break strategies need API 23. "break-all" maps to high-quality breaking,
				// "keep-all" to balanced, and "normal" keeps the current strategy.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY); break;
			case "keep-all": 
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED); break;
		}
	}

	private void applyWhiteSpace(T view, JsonMap json) {
		String value = json.getString("whiteSpace");
		if (value == null) {
			return;
		}
		// Any value containing "nowrap" makes the view single line, and every other value turns it
		// multi-line.
		if (value.contains("nowrap")) {
			view.setSingleLine(true);
		} else {
			view.setSingleLine(false);
		}
	}

	private void applyPlaceholder(T view, JsonMap json) {
		String text = json.getString("placeholder");
		// The placeholder tag is created lazily and shared with applyHintStyle, so the hint text
		// and the hint style can arrive in either order and both are kept.
		PlaceholderTag phTag = (PlaceholderTag) view.getTag(R.id.apicloud_placeholder_tag);
		if(phTag == null){
			phTag = new PlaceholderTag(text);
			view.setTag(R.id.apicloud_placeholder_tag, phTag);
		} 
		
		phTag.setText(text);
		// The hint comes from the tag's getText, not straight from the raw string.
		view.setHint(phTag.getText());
	}
	
	
	private void applyPlaceholderStyle(T view, JsonMap json) {
		String style = json.getString("placeholder-style");
		// The inline style string becomes a map whose color and fontSize keys applyHintStyle
		// reads.
		JsonMap decl = StyleManager.parseInlineStyle(style);
		applyHintStyle(view, decl);
	}
	
	private void applyPlaceholderClass(T view, JsonMap json) {
		String className = json.getString("placeholder-class");
		String tag = ViewFactory.getViewName(view);
		// A class not found for this view's tag name yields null, which applyHintStyle treats as
		// nothing to apply.
		ViewAttributes classes = getContext().getStyleManager().lookupClass(tag, className);
		applyHintStyle(view, (classes != null ? classes.getAttributes() : null));
	}

	
	private void applyFontWeight(T view, JsonMap json) {
		String value = json.getString("fontWeight");
		TextViewStyler.applyFontWeight(view, value);
	}


	private void applyFontStyle(T view, JsonMap json) {
		String value = json.getString("fontStyle");
		TextViewStyler.applyFontStyle(view, value);
	}

	private void applyTextShadow(T view, JsonMap json) {
		String shadowValues = json.getString("textShadow");
		String[] items = CssParser.splitValues(shadowValues);
		// Takes two to four values: x offset, y offset, then blur and color. With two values, blur
		// stays 1 and the color is the default. With three, the third is read as a color if it
		// parses as one, otherwise as a blur. With four, the third is the blur and the fourth the
		// color; for example "2px 3px red" gives offsets from 2px and 3px, blur 1 and red.
		if(items.length < 2) return;
		int blurRadius = 1;
		int dx = parseDimension(items[0]);
		int dy = parseDimension(items[1]);
		int color = ColorUtils.DEFAULT_COLOR;
		if(items.length > 3){
			//4 values specified
			blurRadius = parseDimension(items[2]);
			color = ColorUtils.parseColorOrDefault(items[3], color);
		} else if(items.length > 2 ) {
			//3 values specified
			String third = items[2];
			if(ColorUtils.isColor(third)){
				//using default radius
				color = ColorUtils.parseColorOrDefault(third, color);
			} else {
				blurRadius = parseDimension(third);
			}
		}

		view.setShadowLayer(blurRadius, dx, dy, color);
	}

	private void applyFontSize(T view, JsonMap json) {
		String value = json.getString("fontSize");
		CssValue cssValue = CssParser.parseSingleValue(value);
		TextViewStyler.setTextSizeValue(view, getContext().getStyleManager().resolveSize(cssValue));
		
		// The stored line-height string is applied again, because unitless and type 3 line heights
		// are multiples of the text size and must follow the new size.
		String lineHeight = (String) view.getTag(R.id.apicloud_line_height);
		if (lineHeight != null)  applyLineHeightValue(view, lineHeight);
	}

	
	private void applyColor(T view, JsonMap json) {
		String value = json.getString("color");
		try {
			// A color that cannot be parsed is logged, and the theme's textAppearance text color
			// is restored instead.
			int color = ColorUtils.parseColor(value);
			TextViewStyler.applyDisabledColors(view, color, color);
		} catch (ColorFormatException e) {
			e.printStackTrace();

			int attrColorId = ResourceUtils.resolveStyledResourceId(getAndroidContext(), 
					android.R.attr.textAppearance, android.R.attr.textColor);
			view.setTextColor(getAndroidContext().getResources().getColorStateList(attrColorId));
		}
	}

	/**
	 * 设置文本内容.
	 * 如果启用了markup，这里设置的内容就按HTML标签解析。
	 * @param view 文本视图
	 * @param json json对象，包含待解析的属性
	 */
	protected void applyText(T view, JsonMap json) {
		String value = json.getString("text");
		setTextContent(view, value);
	}

	/**
	 * 设置文本内容，如果元素启用了Html解析，以html的格式进行解析。
	 * @param view 文本视图
	 * @param json json对象，包含待解析的属性
	 */
	private void applyContent(T view, JsonMap json) {
		String value = json.getString("content");
		// Escapes are decoded, then the view's current text or raw-text tag is appended, so
		// content goes before the existing text: "Note: " with "Home" gives "Note: Home".
		value = FontInfo.decodeEscapes(value);
		setTextContent(view, value + TextViewStyler.getTextOrTag(view));
	}
	
	
	public static void setTextContent(TextView view, String text){
		// A null text leaves the view unchanged. The raw string is stored in a tag so
		// applyMarkupEnabled and getText can still reach the source after HTML rendering.
		if (text != null) {
			view.setTag(R.id.apicloud_raw_text, text);
			TextViewStyler.setHtmlText(view, text, TextViewStyler.isHtmlEnabled(view), false);
		}
	}

	private void applyMarkupEnabled(T view, JsonMap json) {
		// The flag goes into a view tag, and any existing raw text is rendered again through
		// isHtmlEnabled, so a markup change shows on text that is already set.
		view.setTag(R.id.apicloud_text_markup, json.getBoolean("markupEnabled"));
		String rawText = (String) TextViewStyler.getTextOrTag(view);
		// The text is re-rendered only when there is non-empty raw text.
		if (rawText != null && rawText.length() > 0) {
			TextViewStyler.setHtmlText(view, rawText, TextViewStyler.isHtmlEnabled(view), false);
		}
	}

	private void applyMaxLines(T view, JsonMap json) {
		// Only a present key changes anything. A present null value removes the limit with
		// Integer.MAX_VALUE and turns ellipsizing off, and getMaxLines reports that back as null.
		if (json.hasKey("maxLines")) {

			Integer maxLines = json.getInteger("maxLines");
			if (maxLines != null) {
				view.setMaxLines(maxLines);
				view.setEllipsize(TextUtils.TruncateAt.END);
			} else {
				view.setMaxLines(Integer.MAX_VALUE);
				view.setEllipsize(null);
			}
		}
	}

	
	private void applyUserSelect(T view, JsonMap json) {
		String value = json.getString("userSelect");
		// Only a value that parses to PointerEventsMode.TEXT makes the text selectable; anything
		// else turns selection off.
		if (PointerEventsMode.fromString(value) == PointerEventsMode.TEXT) {
			view.setTextIsSelectable(true);
		} else {
			view.setTextIsSelectable(false);
		}
	}
	
	private void applyLineHeightValue(T view, String value) {
		// -1 marks an unresolved value, which returns without setting a span or storing the tag.
		// Unitless numbers multiply the text size: "1.5" at a 20 px font gives 30 px.
		int linespace = -1;
		if(StringUtils.isNumeric(value)){
			float sc = Float.parseFloat(value);
			linespace = (int)(sc * view.getTextSize());
		} else { 
			CssValue cv = CssParser.parseSingleValue(value);
			if(cv.getType() == 1 ){
				linespace = getContext().getStyleManager().resolveLength(cv).intValue();
			} else if(cv.getType() == 3) {
				linespace = (int)(cv.floatValue() * view.getTextSize());
			}
		}
		
		if(linespace < 0 ) return;
		TextViewStyler.setSpanLineHeight(view,  linespace);
		// The original string is kept, not the pixel result, so applyFontSize can recompute it
		// against a new size.
		view.setTag(R.id.apicloud_line_height, value);
	}
	
	/**
	 * Applies the hint style given by json: color and fontSize.
	 */
	private void applyHintStyle(T view, JsonMap json) {
		// A null map, such as one from an unknown placeholder class, does nothing.
		if (json == null) return;
		
		PlaceholderTag phTag = (PlaceholderTag) view.getTag(R.id.apicloud_placeholder_tag);
		if(phTag == null) {
			phTag = new PlaceholderTag("");
			view.setTag(R.id.apicloud_placeholder_tag, phTag);
		}
		String color = json.getString("color");
		// Only a color that parses and a fontSize that is present change the tag; other keys in
		// the map are ignored.
		Integer colorObj = ColorUtils.parseColorOrNull(color);
		if (colorObj != null) phTag.setColor(colorObj.intValue());
		
		
		String fontSize = json.getString("fontSize");
		if(fontSize != null) phTag.setFontSize(CssParser.parseSingleValue(fontSize).intValue()); 

		view.setHint(phTag.getText());
	}
	
	/**
	 * Returns the value read from the view for the given property; other
	 * properties are handled by the base helper.
	 * 
	 * @param view the view
	 * @param cssName the property to get the value of
	 * 
	 * @return Object for the property
	 */
	public Object getValue(T view, String cssName) {
		// "text" and "value" read the same source, the raw-text tag or the current text.
		switch (cssName) {
			case "textAlign": return getTextAlign(view);
			case "color": return getColor(view);
			case "text": return getText(view);
			case "value": return getText(view);
			case "placeholder": return getPlaceholder(view);
			case "maxLines": return getMaxLines(view);
			case "lineHeight":return getLineHeight(view);
			default:
				return super.getValue(view, cssName);
		}
	}
	
	private Object getText(T view){
		return TextViewStyler.getTextOrTag(view);
	}
	private Object getColor(T view){
		// Returns the color for the view's present state, boxed as an Integer.
		return (Integer)view.getCurrentTextColor();
	}
	private Object getPlaceholder(T view){
		CharSequence phText = view.getHint();
		if(phText != null) return phText.toString();
		return null;
	}
	
	private Object getTextAlign(T view){
		int gravity = view.getGravity();
		// Checked in the order left, right, center; a gravity with none of them set reads as
		// "left".
		if((gravity & Gravity.LEFT) == Gravity.LEFT) return "left";
		if((gravity & Gravity.RIGHT) == Gravity.RIGHT) return "right";
		if((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) return "center";
		return "left";
	}
	
	private Object getMaxLines(T view){
		int maxLines = view.getMaxLines();
		if (maxLines == Integer.MAX_VALUE) {
			return null;
		}
		return Integer.valueOf(maxLines);
	}
	
	/**
	 * Get it as float value.
	 */
	private Object getLineHeight(T view) {
		// Returns the TextView's current line height in pixels as a Float, not the stored CSS
		// string.
		return Float.valueOf(view.getLineHeight());
	}

	public Object getProperty(View view, String name) {
		// The cast is erased to TextView, so a view that is not a TextView throws
		// ClassCastException here.
		return getValue((T)view, name);
	}

	@Override
	public void configure(T view, JsonMap values) {
		
		// Applies every key in the map, with no filtering.
		applyAll(view, values);
	}

	
}
