package com.uzmap.pkg.uzcore.uzmodule.options;

import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.ModuleArgument;

/**
 * A window made of two panes (openSlidLayout): the fixed pane underneath and the pane that slides
 * over it, each with its own window parameters.
 */
public class CustomParams extends ModuleParamBase {

    public ModuleParamBase primaryParams;
    public ModuleParamBase secondaryParams;
    /** Top offset of the sliding pane, in pixels. */
    public int customTopOffset;
    /** Width of the sliding pane left in view when it is open, in pixels. */
    public int leftEdge;

    public CustomParams(String json, WebContext context) {
        super(parse(json), context, false);
        ModuleArgument fixed = optJSONContext("fixedPane");
        if (fixed != null) {
            primaryParams = new ModuleParamBase(fixed, context, false);
        }
        ModuleArgument slid = optJSONContext("slidPane");
        if (slid != null) {
            secondaryParams = new ModuleParamBase(slid, context, false);
        }
        customTopOffset = dipToPix(optInt("topMargin", 0));
        leftEdge = dipToPix(optInt("leftEdge", 60));
    }
}
