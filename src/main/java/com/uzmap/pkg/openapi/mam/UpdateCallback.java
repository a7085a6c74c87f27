/*
 * Receives the Results of a whole-package update check.
 */
package com.uzmap.pkg.openapi.mam;

public abstract class UpdateCallback {
	
	public abstract void onResult(Results result);
}
