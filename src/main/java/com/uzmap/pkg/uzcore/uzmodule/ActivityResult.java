/*
 * Callback contract for an Android activity result: request code, result code, intent.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Intent;

public interface ActivityResult {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
