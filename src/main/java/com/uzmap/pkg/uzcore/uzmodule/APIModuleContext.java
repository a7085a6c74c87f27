/*
 * Module context subclass whose constructors all defer to UZModuleContext; the string form parses
 * JSON first, and an empty string yields no argument.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.common.WebContext;

public class APIModuleContext extends UZModuleContext {

	public APIModuleContext() {
	}
	
	public APIModuleContext(String jsonArg, WebContext jsBridge) {
		this(parse(jsonArg), jsBridge);
	}
	
	public APIModuleContext(ModuleArgument argument, WebContext jsBridge) {
		super(argument, jsBridge);
	}
	
}
