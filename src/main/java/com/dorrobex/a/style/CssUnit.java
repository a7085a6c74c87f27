package com.dorrobex.a.style;

/**
 * Unit codes of CssValue: 0 px, 1 percent, 2 vw, 3 vh, 4 rem (em counts as rem); -1 none or a
 * suffix that is no length (an angle such as "deg" keeps its number).
 */
public class CssUnit {

    private static final String[] SUFFIXES = {"px", "%", "vw", "vh", "rem"};

    public static int unitOf(String suffix) {
        if (suffix == null || suffix.isEmpty()) {
            return -1;
        }
        if ("em".equals(suffix)) {
            return 4;
        }
        for (int i = 0; i < SUFFIXES.length; i++) {
            if (SUFFIXES[i].equals(suffix)) {
                return i;
            }
        }
        return -1;
    }

    public static String suffixOf(int unit) {
        return unit >= 0 && unit < SUFFIXES.length ? SUFFIXES[unit] : "";
    }
}
