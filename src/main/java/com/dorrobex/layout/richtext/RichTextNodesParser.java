/*
 * Applies component settings to a RichTextView: only the "nodes" key is acted on, and a non-empty
 * value is passed to setRichText.
 */
package com.dorrobex.layout.richtext;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewHelper;
import com.evdavex.util.StringUtils;

public class RichTextNodesParser extends ViewHelper<RichTextView> {

	public RichTextNodesParser(AppContext host) {
		super(host);
	}

	@Override
	public void configure(RichTextView view, JsonMap params) {
		for (String key : params.keys()) {
			switch (key) {
			case "nodes":
				applyNodes(view, params);
				// Returns after the first "nodes" match, so keys after it are never examined.
				return;
			}
		}
	}

	private void applyNodes(RichTextView view, JsonMap params) {
		String text = params.getString("nodes");
		if (StringUtils.isEmpty(text))
			return;

		view.setRichText(text);
	}


}
