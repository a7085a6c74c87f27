/*
 * Extends the host contract with activity listener registration and callbacks for activity results
 * and finishes, keyed by an int code.
 */
package com.dorrobex.image;

import android.content.Intent;

public interface ActivityResultListener extends AppHost {
    public void addListener(ActivityListener listener);

    void removeListener(ActivityListener listener);

    void onActivityResult(int code, Intent intent);

    void onActivityFinish(int code);
}
