package com.uzmap.pkg.uzcore.uzmodule.options;

import com.uzmap.pkg.uzcore.common.WebContext;

/**
 * The parameters a frame inside a window is opened with (openFrame).
 */
public class ModuleFrameParams extends SlideContext {

    public ModuleFrameParams(String json, WebContext context) {
        super(parse(json), context);
    }
}
