/*
 * Abstract module base that only forwards its web view to UZModule's constructor.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

public abstract class APIModule extends UZModule{    

	public APIModule(UZWebView webview) {
		super(webview);
	}
}
