/*
 * Tag handler that reports each tag the HTML parser passes to it, other than html and body, to the
 * host console as a script error.
 */
package com.dorrobex.layout.richtext.html;

import android.text.Editable;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptError;
import com.dorrobex.layout.richtext.html.HtmlUtils.HtmlTagHandler;

import org.xml.sax.XMLReader;

// 报告不支持的标签
class UnsupportedTagHandler implements HtmlTagHandler {

	private AppContext host;
	
	UnsupportedTagHandler(AppContext host) {
		this.host = host;
	}
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equals("html") || tag.equals("body")) {
		   // Ignore
		} else {
			// Only opening tags are reported, so each unsupported element yields one error.
			if (opening) {
				ScriptError error = ScriptError.fromMessage("Unsupported tag with rich-text: " + tag);
				host.getConsole().report(error);
			}
		}
	}

}
