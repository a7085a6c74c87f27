/*
 * Applies sticky attributes to a StickyElement. An integer "offset-top" in dip is converted to
 * pixels and stored as the element's stick threshold, while a "container" key is only removed from
 * the attribute map. A key that is absent leaves the element unchanged.
 */
package com.dorrobex.sticky;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.ui.component.ViewHelper;

public class StickyAttributeHandler extends ViewHelper<StickyElement> {
    
    public StickyAttributeHandler(AppContext context) {
        super(context);
    }

    @Override
    public void configure(StickyElement view, JsonMap attrs) {
        if (attrs.hasKey("offset-top")) {
            applyOffsetTop(view, attrs);
        }
        if (attrs.hasKey("container")) {
            applyContainer(view, attrs);
        }
    }
    
    void applyOffsetTop(StickyElement view, JsonMap attrs) {
        // A null result leaves the previous offset in place, which is zero on a new element.
        Integer dipValue = attrs.getInteger("offset-top");
        if (dipValue != null) {
            int offset = StyleManager.toPixels(dipValue.intValue());
            view.setOffsetTop(offset);
        }
    }
    
    void applyContainer(StickyElement view, JsonMap attrs) {
        // This mutates the caller's map; nothing is applied to the view for this key.
        attrs.remove("container");
    }

}
