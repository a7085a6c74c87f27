/*
 * Callback surface for an update run: package completion is required, while confirmation, list and
 * progress hooks default to doing nothing.
 */
package com.evdavex.update.task;

import com.evdavex.UpdateStrings;
import com.evdavex.update.model.IncrementPackage;

import java.util.List;

public abstract class UpdateListener {

    public abstract void onPackageFinished(boolean success, IncrementPackage pkg);

    public void confirmUpdate(AuthNotice notice) {
    }

    public void onPackagesLoaded(List<IncrementPackage> packages) {
    }

    public void onStageProgress(int status, int max, int current, double progress) {
    }

    /**
     * Returns the UpdateStrings entry at the status index, so status must lie within that array.
     */
    public static final String getStatusText(int status, int max, int current) {
        String text = UpdateStrings.updateStatusTexts[status];
        return text;
    }
}
