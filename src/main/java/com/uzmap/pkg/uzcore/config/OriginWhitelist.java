/*
 * Keeps two separate URL allow lists. addOrigin builds scheme/host/port/path rules that
 * isAllowedUrl checks; "*" drops the rule list so every URL passes, and "local" admits file and
 * content schemes. addOrigins builds a comma-separated prefix list that allows checks, where any
 * "*" allows all and a leading '^' turns the list into an exclusion list. isOpen and isLocalOnly
 * report which kinds of entries have been added.
 */
package com.uzmap.pkg.uzcore.config;

import android.net.Uri;
import android.util.Log;

import com.evdavex.util.StringUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OriginWhitelist {

	/**
	 * Stays true until "local" or a parsed rule is added.
	 */
	private boolean open = true;

	private boolean allowLocal = false;

	/**
	 * Set once a pattern rule is added; isLocalOnly needs "local" without any such rule.
	 */
	private boolean hasExplicit = false;

	private boolean jailbroken = false;

	/**
	 * Null means "*" was added: isAllowedUrl then accepts everything, and addOrigin ignores later
	 * entries except "nojailbreak".
	 */
	private ArrayList<OriginRule> origins;

	private PrefixList prefixes;

	private boolean allowAll = false;

	public OriginWhitelist() {
		this.origins = new ArrayList<OriginRule>();
		prefixes = new PrefixList();
	}

	public boolean isJailbroken() {
		return jailbroken;
	}

	/**
	 * An entry that fails the pattern is skipped silently, and any exception while building a rule
	 * is only logged, so that entry is dropped.
	 */
	public void addOrigin(String uri, boolean isRegex) {
		if ("nojailbreak".equals(uri)) {
			jailbroken = true;
			return;
		}
		if (origins == null) {
			return;
		}
		try {
			if (uri.compareTo("*") == 0) {
				origins = null;
			} else if (uri.compareTo("local") == 0) {
				allowLocal = true;
				open = false;
			} else {
				Matcher m = Pattern.compile("^((\\*|[A-Za-z-]+):(//)?)?(\\*|((\\*\\.)?[^*/:]+))?(:(\\d+))?(/.*)?").matcher(uri);
				if (m.matches()) {
					String scheme = m.group(2);
					String host = m.group(4);
					// file and content URIs usually have no host part, so a wildcard host lets
					// such rules match them.
					if (("file".equals(scheme) || "content".equals(scheme)) && host == null) {
						host = "*";
					}
					String port = m.group(8);
					String path = m.group(9);
					// Without a scheme, the same rule is added for both http and https.
					if (scheme == null) {
						origins.add(new OriginRule("http", host, port, path));
						origins.add(new OriginRule("https", host, port, path));
					} else {
						origins.add(new OriginRule(scheme, host, port, path));
					}
					hasExplicit = true;
					open = false;
				}
			}
		} catch (Exception e) {
			Log.d("ldx", String.format("Failed to add origin %s", uri));
		}
	}

	public final boolean isOpen() {
		return open || origins == null;
	}

	public final boolean isLocalOnly() {
		return allowLocal && !hasExplicit;
	}

	public final boolean isAllowedUrl(String url) {
		if (null == origins) {
			return true;
		}
		Uri parsed = Uri.parse(url);
		// When "local" is set, any scheme starting with file or content passes before the rules
		// are checked.
		if (allowLocal) {
			String scheme = parsed.getScheme();
			if (scheme != null && (scheme.startsWith("file") || scheme.startsWith("content"))) {
				return true;
			}
		}
		for (OriginRule rule : origins) {
			if (rule.matches(parsed)) {
				return true;
			}
		}
		return false;
	}

	public void addOrigins(String origins) {
		if (StringUtils.isEmpty(origins)) {
			return;
		}
		if (origins.contains("*")) {
			allowAll = true;
			return;
		}
		String[] ward = origins.split(",");
		for (String url : ward) {
			if (url.length() == 0) {
				continue;
			}
			if ('^' == url.charAt(0)) {
				prefixes.invert();
				url = url.substring(1);
			}
			prefixes.add(url);
		}
	}

	public boolean allows(String url) {
		return allowAll ? true : prefixes.matchesPrefix(url);
	}

	private class PrefixList extends ArrayList<String> {

		private static final long serialVersionUID = 2784297654677397043L;

		private boolean inverted = false;

		public void invert() {
			inverted = true;
		}

		/**
		 * In normal mode the first matching prefix gives true. In inverted mode any match gives
		 * false, and otherwise the result is true once at least one prefix was checked. An empty
		 * list gives false in both modes.
		 */
		public boolean matchesPrefix(String url) {
			boolean matched = false;
			for (String pref : this) {
				if (inverted) {
					if (url.startsWith(pref)) {
						return false;
					}
					matched = true;
				} else {
					if (url.startsWith(pref)) {
						return true;
					}
				}
			}
			return matched;
		}

	}

	/**
	 * A null field acts as a wildcard; every non-null part must match for a URI to pass.
	 */
	private static class OriginRule {
		public Pattern scheme;
		public Pattern host;
		public Integer port;
		public Pattern path;

		private String toRegex(String s, boolean matchAll) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); ++i) {
				char c = s.charAt(i);
				if (c == '*' && matchAll) {
					sb.append(".");
				} else {
					if ("\\.[]{}()^$?+|".indexOf(c) > -1) {
						sb.append('\\');
					}
				}
				sb.append(c);
			}
			return sb.toString();
		}

		public OriginRule(String scheme, String host, String port, String path) throws MalformedURLException {
			try {
				if (scheme == null || "*".equals(scheme)) {
					this.scheme = null;
				} else {
					this.scheme = Pattern.compile(toRegex(scheme, false), Pattern.CASE_INSENSITIVE);
				}
				if ("*".equals(host)) {
					this.host = null;
				} else if (host.startsWith("*.")) {
					// The optional group lets "*.example.org" match both "example.org" and
					// "a.b.example.org", ignoring case.
					this.host = Pattern.compile("([a-z0-9.-]*\\.)?" + toRegex(host.substring(2), false), Pattern.CASE_INSENSITIVE);
				} else {
					this.host = Pattern.compile(toRegex(host, false), Pattern.CASE_INSENSITIVE);
				}
				if (port == null || "*".equals(port)) {
					this.port = null;
				} else {
					// A digit string too large for an int throws NumberFormatException here, which
					// is rethrown as MalformedURLException.
					this.port = Integer.parseInt(port, 10);
				}
				if (path == null || "/*".equals(path)) {
					this.path = null;
				} else {
					this.path = Pattern.compile(toRegex(path, true));
				}
			} catch (NumberFormatException e) {
				throw new MalformedURLException("Port must be a number");
			}
		}

		/**
		 * A rule with a port matches only URLs that state that port, because Uri.getPort gives -1
		 * when none is present. Any exception, such as from a null host or path, is logged and
		 * counts as no match.
		 */
		public boolean matches(Uri uri) {
			try {
				return ((scheme == null || scheme.matcher(uri.getScheme()).matches()) && (host == null || host.matcher(uri.getHost()).matches())
						&& (port == null || port.equals(uri.getPort())) && (path == null || path.matcher(uri.getPath()).matches()));
			} catch (Exception e) {

				Log.d("ldx", e.toString());
			}
			return false;
		}

	}

}
