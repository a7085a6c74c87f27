/*
 * A Request built from a URL alone, with no Params, under a fixed method code.
 */
package com.uzmap.pkg.uzkit.request;

public class HttpTrace extends Request {

	public HttpTrace(String aURL) {
		super(6, aURL);
	}
}
