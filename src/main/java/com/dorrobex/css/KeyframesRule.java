/*
 * Keeps an @keyframes block as raw name and body text, restoring the keyword in toString.
 */
package com.dorrobex.css;

public class KeyframesRule extends CssBlock {
	private static final long serialVersionUID = 1L;

	private String body;

	private String name;

	public KeyframesRule(String ruleText) {
		String text = stripVendorPrefixes(ruleText);
		// lastIndexOf keeps nested frame blocks: "@-webkit-keyframes spin {from{}}" gives name
		// "spin " and body "from{}".
		body = text.substring(text.indexOf("{") + 1, text.lastIndexOf("}"));
		name = text.substring(0, text.indexOf("{"));
	}

	public String getSelector() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj;
	}

	@Override
	void parseDeclarations() {
	}

	public String toString() {
		return "@keyframes " + name + "{" + body + "}";
	}

}
