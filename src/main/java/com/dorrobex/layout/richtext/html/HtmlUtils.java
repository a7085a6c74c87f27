/*
 * Static helpers for HTML rendering. fromHtml builds an XML reader from XmlSupport and runs
 * HtmlParser with the given image provider, tag handler and text-size provider, and parseDimension
 * turns a CSS length into a float. The nested interfaces are the callbacks HtmlParser is given.
 */
package com.dorrobex.layout.richtext.html;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.CssValue;
import com.dorrobex.a.style.StyleManager;
import com.evdavex.app.util.XmlSupport;

import org.xml.sax.XMLReader;

public class HtmlUtils {
	
	public static boolean isNativeHtmlSupported() {
		return XmlSupport.isAvailable();
	}
	
	public static Spanned fromHtml(String html, int flags, DrawableProvider imageGetter, HtmlTagHandler tagHandler, TextSizeProvider sizeProvider) {
		XMLReader xmlReader = XmlSupport.createReader();
		HtmlParser parser = new HtmlParser(html, imageGetter, tagHandler, sizeProvider, xmlReader, flags);
		return parser.parse();
	}
	
    public static float parseDimension(String cssValue) {
        try {
        	// 尽量采用标准协议
    		CssValue value = CssParser.parseSingleValue(cssValue);
    		if (value != null) {
    			if (1 == value.getType())
    				return StyleManager.toPixels(value.floatValue());
    			else if (3 == value.getType())
    				return value.floatValue();
    		}
    		
    		// 兼容px
    		float number = Float.parseFloat(cssValue.replace("px", ""));
            if (number >= 0f)
            	return StyleManager.toPixels(number);
        } catch (Exception ignore) {
        }
        // -1 marks a value that could not be read as a length.
        return -1f;
    }
    
    public interface DrawableProvider extends Html.ImageGetter {
    	
    	public Drawable loadDrawable(String source, float width, float height);
    	
    }
    
    public interface HtmlTagHandler extends Html.TagHandler {
    	
    	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
    	
    }
    
    public interface TextSizeProvider {
    	
    	public float getTextSize();
    	
    }


}
