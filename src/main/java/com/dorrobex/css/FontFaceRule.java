/*
 * Holds one @font-face block, keyed by its font-family value. The constructor reads the body
 * between the first '{' and first '}', stores declarations under their raw names in a HashMap, and
 * caches font-family; equals compares only that family, and toString prints the declarations in
 * the map's iteration order.
 */
package com.dorrobex.css;

import java.util.HashMap;
import java.util.Iterator;

public class FontFaceRule extends CssBlock {
    private static final long serialVersionUID = 1L;

    public String getSelector() {
        // Re-reads the family from the map on each call, refreshing the cached field.
        this.fontFamily = this.declarations.get("font-family");
        return this.fontFamily;
    }

    private String fontFamily;

    private HashMap<String, String> declarations = new HashMap<String, String>();

    private String body;

    FontFaceRule(String ruleText) {
        this.body = ruleText.substring(ruleText.indexOf("{") + 1, ruleText.indexOf("}"));
        this.parseDeclarations();
        this.fontFamily = this.declarations.get("font-family");
    }

    void parseDeclarations() {
        String declarationList[] = this.body.split(";");
        for (int i = 0; i < declarationList.length; ++i) {
            if (declarationList[i].contains(":")) {
                // Splits on every ':', so only entries with exactly one colon are kept.
                String nameValue[] = declarationList[i].split(":");
                if (nameValue.length == 2) {
                    String name = nameValue[0].trim();
                    String value = nameValue[1].trim();
                    this.declarations.put(name, value);
                }
            }
        }

    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with the family-only equals.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        String selector = ((FontFaceRule) obj).getSelector();

        // Equal when the families match; two rules without font-family also match.
        if (selector == null ? this.fontFamily == null : selector.equals(this.fontFamily)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        String css = "";
        Iterator<String> keys = this.declarations.keySet().iterator();
        while (keys.hasNext()) {
            String name = keys.next();
            String value = this.declarations.get(name);
            String css2 = name + ":" + value + ";";
            css += "\t" + css2 + this.LINE_SEPARATOR;
        }
        // Unlike CssRule, no vendor-prefixed copies are added.
        css = "@font-face {" + this.LINE_SEPARATOR + css + "}";
        return css;
    }

}
