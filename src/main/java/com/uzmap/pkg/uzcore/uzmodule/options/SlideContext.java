/*
 * Holds the options for a sliding layout: from and to names, the hidden and bounces flags, a
 * layout rectangle and a fixedOn mode. Every constructor ends in the ModuleArgument one, which
 * parses at once; a string parameter is first parsed into a ModuleArgument.
 */
package com.uzmap.pkg.uzcore.uzmodule.options;

import com.uzmap.pkg.uzcore.WidgetLayout;
import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

public class SlideContext extends ModuleParamBase {

    public String from;
    public String to;
    public String fixedOn;

    public boolean hidden;

    public WidgetLayout rect;

    public SlideContext(ModuleArgument cb) {
        this(cb, null);
    }
    public SlideContext(String param, WebContext ctx) {
        this(parse(param), ctx);
    }
    public SlideContext(ModuleArgument cb, WebContext ctx) {
        super(cb, ctx, false);
        init();
    }

    private void init() {
        if (empty()) {
            // Empty parameters still get a rect built from null, so rect is set after every
            // construction and isRectValid rests on hasAttributes.
            rect = new WidgetLayout((ModuleArgument) null);
            return;
        }

        from = optString("from");
        to = optString("to");
        bounces = optBoolean("bounces", true);
        hidden = optBoolean("hidden", false);

        fixedOn = optString("fixedOn");
        rect = new WidgetLayout(optJSONContext("rect"));
        // Only "ui_window" marks the rect as fixed size; "ui_widget" and "ui_app" make
        // isFixedToContent true instead.
        rect.setFixedSize("ui_window".equals(fixedOn));
    }

    public boolean isRectValid() {
        if (rect == null || !rect.hasAttributes()) {
            return false;
        }
        return true;
    }

    public boolean isFixedToContent() {
        return "ui_widget".equals(fixedOn) || "ui_app".equals(fixedOn);
    }
}
