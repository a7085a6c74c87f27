package com.dorrobex.referer.image;

import android.content.Intent;

/**
 * Receives the page's state changes (1 resume, 2 pause, 4 stop) and activity results.
 */
public interface ReferenceListener {

    void onActivityResult(int requestCode, Intent data);
}
