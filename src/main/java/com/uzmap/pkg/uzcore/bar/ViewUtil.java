/*
 * Generates view ids and checks for text that is missing or is the literal "null".
 */
package com.uzmap.pkg.uzcore.bar;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.uzmap.pkg.uzcore.external.IdGenerator;

class ViewUtil {

    static final int seedId = com.uzmap.pkg.drawable.DrawableLoader
            .getDefaultId();
    /**
     * Same value as `seedId`.
     */
    static final int baseId = seedId;

    public static int generateViewId(View view) {
        // `View.generateViewId` exists from API 17 on; older devices take ids from `IdGenerator`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        } else {
            return IdGenerator.nextId();
        }
    }

    public static boolean isNullOrEmpty(String text) {
        // The text "null" counts as empty, just like null and "".
        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            return true;
        }
        return false;
    }

}
