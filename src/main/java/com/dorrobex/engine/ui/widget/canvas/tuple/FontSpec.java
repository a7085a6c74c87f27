/*
 * Holds a canvas font as it is read: a weight string, an ordered list of non-empty families and a
 * pixel size. Bold and italic come from the weight text alone.
 */
package com.dorrobex.engine.ui.widget.canvas.tuple;

import java.util.ArrayList;
import java.util.List;

/**
 * A canvas font: weight ("bold", "700", "italic bold" …), families and size in pixels.
 */
public class FontSpec {

    private String weight;
    private final List<String> families = new ArrayList<>();
    private int size;

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void addFamily(String family) {
        // Null and empty names are skipped, so each listed family has text.
        if (family != null && !family.isEmpty()) {
            families.add(family);
        }
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public List<String> getFamilies() {
        return families;
    }

    public boolean isBold() {
        // A standalone 600 to 900 counts as bold, so "700" and "italic 600" match, while "500" and
        // "1700" do not.
        return weight != null && (weight.contains("bold") || weight.matches(".*\\b[6-9]00\\b.*"));
    }

    public boolean isItalic() {
        return weight != null && weight.contains("italic");
    }
}
