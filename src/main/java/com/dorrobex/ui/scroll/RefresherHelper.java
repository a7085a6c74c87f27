/*
 * Emits script events for a scroll view's pull and restore. The view's hooks call fireRefresh and
 * fireRestore, which emit only when their pending flag is set; the done callbacks do nothing.
 */
package com.dorrobex.ui.scroll;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.engine.ui.view.scrollbase.ScrollViewBase;

public class RefresherHelper {

    private AppContext context;
    private final ScrollViewBase refreshView;
    private boolean refreshPending;
    private boolean restorePending;
    private ScriptObjectWrapper eventEmitter;

    public RefresherHelper(AppContext context, ScrollViewBase view) {
        this.context = context;
        this.refreshView = view;
        // The script object is looked up once here; if the lookup gives null, neither fire method
        // ever emits.
        this.eventEmitter = this.context.getViewRegistry().getLocationOf(this.refreshView);
    }

    public void setRefreshPending(boolean enabled){
        refreshPending = enabled;
    }

    public void setRestorePending(boolean enabled){
        restorePending = enabled;
    }

    public void fireRefresh() {
        // The flag stays set after firing, so every later pull emits again until
        // setRefreshPending(false) is called.
        if (refreshPending && eventEmitter != null) {
            eventEmitter.invokeWithArgs("refresherrefresh", null);
        }
    }

    public void onRefreshDone() {

    }

    public void fireRestore() {
        if (restorePending && eventEmitter != null) {
            eventEmitter.invokeWithArgs("refresherrestore", null);
        }
    }

    public void onRestoreDone() {

    }
}
