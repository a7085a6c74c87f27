/*
 * Declares the refresh calls: enable pull, end a refresh, start one from code, and apply options.
 */
package com.uzmap.pkg.uzcore.control;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public interface RefreshController {

    public void setPullEnabled(boolean enable);

    public void onRelease();

    public void startRefresh();

    public void applyRefreshInfo(UZModuleContext moduleContext, boolean reset);

}
