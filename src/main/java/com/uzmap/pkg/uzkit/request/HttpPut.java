/*
 * Reuses HttpPost with another fixed method code; the body comes from Params.
 */
package com.uzmap.pkg.uzkit.request;

public class HttpPut extends HttpPost {

	public HttpPut(String aURL, Params aParams) {
		super(2, aURL, aParams);
	}
}
