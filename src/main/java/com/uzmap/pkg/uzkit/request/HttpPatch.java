/*
 * Reuses HttpPost's body handling, changing only the method code passed up.
 */
package com.uzmap.pkg.uzkit.request;

public class HttpPatch extends HttpPost {

	public HttpPatch(String aURL, Params aParams) {
		super(7, aURL, aParams);
	}
}
