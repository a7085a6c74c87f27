/*
 * Holds one style rule parsed from text of the form selector{name:value;...}. The constructor cuts
 * out the selector and body at the first '{' and '}', then parseDeclarations fills an
 * insertion-ordered map with camel-cased, prefix-stripped names. merge and equals work on that
 * map, and toString prints it with vendor-prefixed copies added for names in
 * VendorProperties.names.
 */
package com.dorrobex.css;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class CssRule extends CssBlock {
	private static final long serialVersionUID = 1L;


	public String selector;

	private LinkedHashMap<String, String> declarations = new LinkedHashMap<String, String>();

	private String body;

	private String cssText;

	public CssRule(String ruleText) {
		cssText = ruleText;
		// ruleText must contain '{' and a later '}'; only the text up to the first '}' is read.
		selector = ruleText.substring(0, ruleText.indexOf('{')).trim();
		body = ruleText.substring(ruleText.indexOf('{') + 1, ruleText.indexOf('}'));
		parseDeclarations();
	}

	public String getSelector() {
		return selector;
	}

	void parseDeclarations() {
		String declarationList[] = this.body.split(";");
		for (int i = 0; i < declarationList.length; ++i) {
			if (declarationList[i].contains(":")) {
				// Split at the first ':' only, so a value that itself holds one (a url, a time) is
				// kept whole.
				String[] nameValue = declarationList[i].split(":", 2);
				if (nameValue.length == 2) {
					String name = nameValue[0].trim();
					String value = nameValue[1].trim();
					name = toCamelCase(stripVendorPrefixes(name));
					value = stripVendorPrefixes(value);
					// A repeated name keeps its first position in the map but takes the later
					// value.
					this.declarations.put(name, value);
				}
			}
		}
	}
	
	public static void addVendorPrefixes(LinkedHashMap<String, String> declarations) {
		Set<String> names=declarations.keySet();
		Iterator<String> iter = names.iterator();
		// New entries are gathered in temp and added after the loop, since adding to the map while
		// iterating its key set would throw ConcurrentModificationException.
		LinkedHashMap<String,String> temp=new LinkedHashMap<String, String>();
		while(iter.hasNext()){
			String name=iter.next();
			if (VendorProperties.names.contains(name)) {
				for(String cssName:VendorProperties.names){
					if(cssName.equals(name)){
						String value = declarations.get(name);
						temp.put("-webkit-" + name, value);
						temp.put("-moz-" + name, value);
						temp.put("-o-" + name, value);
						temp.put("-ms-" + name, value);
					}
				}
			}
		}
		for(String name:temp.keySet()){
			String value=temp.get(name);
			declarations.put(name, value);
		}
	}

	public LinkedHashMap<String, String> getDeclarations() {
		return declarations;
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals whatever it compares.
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal means the same selector and the same name-to-value pairs; with sizes equal,
		// finding every key of obj here means the key sets match. Order is ignored.
		if (!this.selector.equals(((CssRule) obj).getSelector())) {
			return false;
		}

		if (this.declarations.size() != ((CssRule) obj).declarations.size()) {
			return false;
		}

		LinkedHashMap<String, String> declarations = ((CssRule) obj).getDeclarations();
		Iterator<String> keyIter = declarations.keySet().iterator();
		while (keyIter.hasNext()) {
			String key = keyIter.next();
			if (!this.declarations.containsKey(key)) {
				return false;
			} else {
				String value1 = declarations.get(key);
				String value2 = this.declarations.get(key);
				if (!value1.equals(value2))
					return false;
			}
		}
		return true;
	}

	public void merge(CssRule rule) {
		LinkedHashMap<String, String> declarations = rule.getDeclarations();
		Iterator<String> keyIter = declarations.keySet().iterator();
		while (keyIter.hasNext()) {
			String key = keyIter.next();
			String value = declarations.get(key);
			// Declarations from rule overwrite shared names in place and new names are appended at
			// the end.
			this.declarations.put(key, value);
		}
	}

	public String toString() {
		// The prefixed copies go into a copy of the declarations, so printing leaves the rule as
		// parsed.
		LinkedHashMap<String, String> declarations = new LinkedHashMap<String, String>(this.declarations);
		addVendorPrefixes(declarations);
		String css = "";
		Iterator<String> keys = declarations.keySet().iterator();
		while (keys.hasNext()) {
			String name = keys.next();
			String value = declarations.get(name);
			String css2 = name + ":" + value + ";";
			// Each declaration goes on its own tab-indented line, such as "\tcolor:red;".
			css += "\t" + css2 + this.LINE_SEPARATOR;
		}
		css = this.selector + "{" + this.LINE_SEPARATOR + css + "}";
		return css;
	}
}
