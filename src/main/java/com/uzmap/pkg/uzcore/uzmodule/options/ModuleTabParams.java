package com.uzmap.pkg.uzcore.uzmodule.options;

import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Changes to a window's navigation or tab bar (setTabLayoutAttr, setTabBarAttr,
 * setTabBarItemAttr, setNavBarAttr); action names which of them.
 */
public class ModuleTabParams extends UZModuleContext {

    public int action;

    public ModuleTabParams(String json, WebContext context, int action) {
        super(json, context);
        this.action = action;
    }
}
