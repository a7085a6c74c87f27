/*
 * Image component registered under the type name "img"; everything except its type comes from
 * ImageModule.
 */
package com.dorrobex.ui.image;

import com.dorrobex.referer.AppContext;
import com.dorrobex.widget.image.ImageModule;

public class ImageElement extends ImageModule {
    public ImageElement(AppContext ctx) {
        super(ctx);
    }

    @Override
    public String getType() {
        return "img";
    }
}
