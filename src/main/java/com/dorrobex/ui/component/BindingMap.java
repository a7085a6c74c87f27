/*
 * Maps attribute names to data keys, and carries the component type whose operator applies them;
 * Hashtable rejects null names or keys.
 */
package com.dorrobex.ui.component;

import java.util.Hashtable;

public class BindingMap extends Hashtable<String, String> {
    private static final long serialVersionUID = -664937512206338949L;
    private String type;

    public BindingMap(String type){
        this.type = type;
    }
    
    public void putBinding(String attr,String value){
        put(attr,value);
    }

    public String getType() {
        return type;
    }
}
