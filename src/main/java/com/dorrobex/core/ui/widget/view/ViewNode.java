/*
 * A plain container layout whose toString reports "[view]".
 */
package com.dorrobex.core.ui.widget.view;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.container.ContainerLayout;

public class ViewNode extends ContainerLayout {
	public ViewNode(AppContext c) {
		super(c);
	}

	@Override
	public String toString() {
		return "[view]";
	}
}
