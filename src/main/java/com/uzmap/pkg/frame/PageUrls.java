/*
 * Path checks on the normalized name for .stml and .js pages, plus mapping a .stml url to its .js
 * counterpart.
 */
package com.uzmap.pkg.frame;

import com.evdavex.util.PathUtil;

public class PageUrls {

	public static boolean isStml(String localName) {
		if (localName == null) {
			return false;
		}
		String s = PathUtil.normalize(localName);
		return s.endsWith(".stml");
	}

	public static boolean isPageUrl(String localName) {
		if (localName == null) {
			return false;
		}
		String s = PathUtil.normalize(localName);
		return s.endsWith(".stml") || s.endsWith(".js");
	}

	public static String toJsPath(String url) {
		if (isStml(url)) {
			// replace changes every occurrence, so a/x.stml becomes a/x.js.
			return url.replace(".stml", ".js");
		}
		return url;
	}

}
