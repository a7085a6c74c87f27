/*
 * Result passed to UpdateCallback.onResult; it only wraps the HttpResult status-code constructor.
 */
package com.uzmap.pkg.openapi.mam;

import com.uzmap.pkg.uzkit.request.HttpResult;

public class Results extends HttpResult {

	public Results(int statueCode) {
		super(statueCode);
	}
}
