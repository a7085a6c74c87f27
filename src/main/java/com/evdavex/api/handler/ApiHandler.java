package com.evdavex.api.handler;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

/**
 * Base for the bridge handlers, each holding the shared bridge module; canHandle defaults to
 * false, so a subclass that doesn't override it is never selected.
 */
abstract class ApiHandler {
	protected JsBridgeModule module;

	ApiHandler(JsBridgeModule module) {
		this.module = module;
	}

	boolean canHandle(String apiMethodName) {
		return false;
	}

	abstract ModuleResult handle(String apiMethodName, ApiRequest request, boolean execSync);
}
