/*
 * Per-view state that ViewFactory keeps in a view tag: name, type, a ref used for lookup, a
 * property set and attributes merged across calls.
 */
package com.dorrobex.ui.component;

import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.property.ViewProperties;

public class ViewTag {
    private String name;
    private String type;
    /**
     * Merged into rather than replaced, so attributes from several applyAttributes calls
     * accumulate.
     */
    private final JsonMap attributes = new JsonMap();
    private String ref;
    private ViewProperties props;

    public ViewTag() {
        props = new ViewProperties();
    }
    
    public void mergeAttributes(JsonMap attrs) {
        attributes.merge(attrs);
    }

    public void setRef(String ref){this.ref = ref;}
    
    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return this.name;
    }

    public void setProp(String key, Object value) {
        props.set(key, value);
    }

    public ViewProperties getProps() {
        return props;
    }

    public boolean matchesRef(String ref) {
        // False for a null argument, and also while no ref has been set.
        return ref != null && ref.equals(this.ref);
    }
}
