/*
 * Holds a font's family, size, weight and style in nullable fields, so a value never set stays
 * null and differs from zero. fromJson fills only the keys present in a JsonMap, isBold and
 * isItalic read weight and style, and equals and hashCode compare all four fields null-safely so
 * instances can serve as map keys. Static helpers scale a number by 16 and turn a quoted escape
 * into a character.
 */
package com.dorrobex.style.parser;

import android.graphics.Typeface;

import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.CssParser;

public class FontInfo {
    /**
     * Copied from ColorUtils.DEFAULT_COLOR when the class initializes.
     */
    public static final int DEFAULT_VALUE;
    /**
     * Boxed fields: null means the value was not given, and equals treats null as equal only to
     * null.
     */
    private String family;
    private Float size;
    private Integer weight;
    private Integer style;

    public FontInfo() {
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public Float getSize() {
        return this.size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * weight is a numeric CSS weight: 600 and above is bold, as FontSpec reads "600" to "900".
     */
    public boolean isBold() {
        return this.weight != null && this.weight >= 600 ? true : false;
    }

    /**
     * style holds Typeface style bits, as TextViewStyler reads them.
     */
    public boolean isItalic() {
        return this.style != null && (this.style & Typeface.ITALIC) != 0 ? true : false;
    }

    /**
     * Multiplies by a fixed factor of 16, so 1.5 gives 24.0; it reads no instance state.
     */
    public static float toPixels(float value) {
        return value * 16.0F;
    }

    /**
     * Returns null for a null map. Keys absent from the map leave their field null; fontSize is
     * read as an integer and widened to float, so 14 becomes 14.0.
     */
    public static FontInfo fromJson(JsonMap json) {
        if (json == null) {
            return null;
        } else {
            FontInfo font = new FontInfo();
            font.setFamily(json.getString("family"));
            Integer weight = json.getInteger("weight");
            if (weight != null) {
                font.setWeight(weight.intValue());
            }
            Integer style = json.getInteger("style");
            if (style != null) {
                font.setStyle(style.intValue());
            }
            Integer fontSize = json.getInteger("fontSize");
            if (fontSize != null) {
                font.setSize((float) fontSize.intValue());
            }
            return font;
        }
    }

    // A leading backslash marks a hexadecimal character code.
    public static String decodeEscapes(String value) {
        // Only the first character is tested for a backslash. A code above FFFF is narrowed by the
        // char cast to its low 16 bits, and a lone backslash leaves an empty tail that
        // Integer.parseInt rejects.
        value = CssParser.unquote(value);
        // Empty quotes ('') give "". For example, \41 parses hex 41 to 65 and gives "A". A tail
        // that is not hex throws NumberFormatException.
        return value.isEmpty() || '\\' != value.charAt(0) ? value : String.valueOf((char)Integer.parseInt(value.substring(1), 16));
    }

    @Override
    public boolean equals(Object other) {
        // Compares family, size, style and weight in turn; Float.equals counts NaN equal to NaN
        // and 0.0 unequal to -0.0.
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            FontInfo font = (FontInfo)other;
            if (this.family == null) {
                if (font.family != null) {
                    return false;
                }
            } else if (!this.family.equals(font.family)) {
                return false;
            }

            if (this.size == null) {
                if (font.size != null) {
                    return false;
                }
            } else if (!this.size.equals(font.size)) {
                return false;
            }

            if (this.style == null) {
                if (font.style != null) {
                    return false;
                }
            } else if (!this.style.equals(font.style)) {
                return false;
            }

            if (this.weight == null) {
                if (font.weight != null) {
                    return false;
                }
            } else if (!this.weight.equals(font.weight)) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the hashes as ((family*31 + size)*31 + weight)*31 + style, using 0 for null, so
        // equal instances hash alike; with every field null the result is 0.
        int result = (this.family != null ? this.family.hashCode() : 0) * 31;
        int sizeHash;
        if (this.size != null) {
            sizeHash = this.size.hashCode();
        } else {
            sizeHash = 0;
        }

        result = (result + sizeHash) * 31;
        int weightHash;
        if (this.weight != null) {
            weightHash = this.weight.hashCode();
        } else {
            weightHash = 0;
        }

        result = (result + weightHash) * 31;
        int styleHash;
        if (this.style != null) {
            styleHash = this.style.hashCode();
        } else {
            styleHash = 0;
        }

        return result + styleHash;
    }

    @Override
    public String toString() {
        // Weight and style print inside single quotes, and null fields print as null.
        return "Font{family=" + this.family + ", size=" + this.size + ", weight='" + this.weight + '\'' + ", style='" + this.style + '\'' + '}';
    }

    static {
        DEFAULT_VALUE = ColorUtils.DEFAULT_COLOR;
    }
}
