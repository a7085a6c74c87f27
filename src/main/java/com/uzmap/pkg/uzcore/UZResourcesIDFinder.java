package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.evdavex.AppContext;

/**
 * Ids of the app's own resources by name.
 */
public final class UZResourcesIDFinder {

    private UZResourcesIDFinder() {
    }

    /** The drawable's id, or 0 when the app has none of that name. */
    public static int getResDrawableID(String name) {
        Context context = AppContext.getContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
