package com.dorrobex.ui.style.css;

import com.dorrobex.css.CssRule;
import com.dorrobex.css.KeyframesRule;
import com.dorrobex.css.RuleList;
import com.dorrobex.css.StyleSheet;

import java.util.ArrayList;

/**
 * Reads CSS text into a StyleSheet: one CssRule per "selector { declarations }" block (a selector
 * list stays one key, "@font-face" is a rule of that name), @keyframes blocks as KeyframesRule,
 * @import urls; comments and other at-rule blocks are skipped.
 */
public class StyleSheetParser {

    private final String text;

    public StyleSheetParser(String text) {
        this.text = text;
    }

    public StyleSheet parse() {
        String css = text.replaceAll("(?s)/\\*.*?\\*/", "");
        StyleSheet sheet = new StyleSheet();
        sheet.rules = new RuleList<CssRule>();
        sheet.ruleNames = new ArrayList<String>();
        sheet.fontFaces = new ArrayList<>();
        sheet.keyframes = new ArrayList<KeyframesRule>();
        sheet.imports = new ArrayList<String>();
        int pos = 0;
        while (pos < css.length()) {
            int open = css.indexOf('{', pos);
            int semi = css.indexOf(';', pos);
            if (semi >= 0 && (open < 0 || semi < open) && css.substring(pos, semi).trim().startsWith("@import")) {
                sheet.imports.add(css.substring(pos, semi).trim().substring("@import".length()).trim());
                pos = semi + 1;
                continue;
            }
            if (open < 0) {
                break;
            }
            String selector = css.substring(pos, open).trim();
            int close = matchingBrace(css, open);
            if (close < 0) {
                break;
            }
            String block = css.substring(pos, close + 1).trim();
            if (selector.startsWith("@keyframes") || selector.startsWith("@-webkit-keyframes")) {
                sheet.keyframes.add(new KeyframesRule(block));
            } else if (!selector.startsWith("@") || selector.equals("@font-face")) {
                CssRule rule = new CssRule(block);
                int index = sheet.rules.indexOfSelector(rule.getSelector());
                if (index >= 0) {
                    sheet.rules.get(index).merge(rule);
                } else {
                    sheet.rules.add(rule);
                    sheet.ruleNames.add(rule.getSelector());
                }
            }
            pos = close + 1;
        }
        return sheet;
    }

    private static int matchingBrace(String css, int open) {
        int depth = 0;
        for (int i = open; i < css.length(); i++) {
            char c = css.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }
}
