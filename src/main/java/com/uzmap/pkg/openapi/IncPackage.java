/*
 * Mutable record of a URL, extra text, a silent flag, an index and a version.
 */
package com.uzmap.pkg.openapi;

public class IncPackage {

	public String extra;

	public String url;

	public boolean silent;

	public int index;

	public int version;

}
