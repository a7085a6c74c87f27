/*
 * A ProgressDialog subclass whose overrides of setMax, setProgressStyle and setProgress only
 * forward to the superclass, so it behaves exactly like the base dialog.
 */
package com.evdavex.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressBarDialog extends ProgressDialog {

    public ProgressBarDialog(Context context) {
        super(context);
    }

    @Override
    public void setMax(int max) {
        super.setMax(max);
    }

    @Override
    public void setProgressStyle(int style) {
        super.setProgressStyle(style);
    }

    @Override
    public void setProgress(int value) {
        super.setProgress(value);
    }
}
