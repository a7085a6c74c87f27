/*
 * Registers the "rich-text" component. createView builds a RichTextView from the component context
 * and ignores settings. getConverter hands back the one RichTextNodesParser this factory owns,
 * which then applies settings to that view.
 */
package com.dorrobex.layout.richtext;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.ui.component.ViewBridgeComponent;

public class RichTextFactory extends ViewBridgeComponent {

	private final RichTextNodesParser nodesParser;
	
	public RichTextFactory(AppContext host) {
		super(host);
		
		nodesParser = new RichTextNodesParser(host);	
	}

	@Override
	public String getType() {
		return "rich-text";
	}

	public RichTextNodesParser getNodesParser(RichTextView view) {
		return nodesParser;
	}
	
	public RichTextView createRichTextView(JsonMap settings) {
		return new RichTextView(getContext());
	}

	@Override
	public View createView(JsonMap settings) {
		return createRichTextView(settings);
	}

	@Override
	public ComponentResult getConverter(Object view) {
		// The cast requires a view made by this factory, and every view shares the same parser
		// instance.
		return getNodesParser((RichTextView) view);
	}

}
