/*
 * Wires a font resolver into the app context as its callback, and turns debug on when either the
 * dev-mode flag or the screen-info debug flag is set.
 */
package com.uzmap.pkg.frame;

import android.content.Context;

import com.evdavex.AppContext;
import com.evdavex.web.FontResolver;
import com.uzmap.pkg.uzapp.AppState;
import com.uzmap.pkg.uzcore.ScreenInfo;

final class CoreBootstrap {

    static void initCore(Context context) {
        FontResolver resolver = new FontResolver(context);
        // In dev mode the resolver keeps its initial enabled state; otherwise it follows the
        // cipher flag.
        if (!AppState.isDevMode()) {
            resolver.setEnabled(AppState.isCipherEnabled());
        }
        AppContext.init(context).setCallback(resolver);
        if (shouldEnableDebug()) {
            setDebugEnabled(true);
        }
    }

    static void setDebugEnabled(boolean enabled) {
        AppContext.setDebug(enabled);
    }

    public static boolean shouldEnableDebug() {
        return isAppFlagSet() || isCoreFlagSet();
    }

    static boolean isAppFlagSet() {
        return AppState.isDevMode();
    }

    static boolean isCoreFlagSet() {
        return ScreenInfo.getInstance().isDebugEnabled();
    }
}
