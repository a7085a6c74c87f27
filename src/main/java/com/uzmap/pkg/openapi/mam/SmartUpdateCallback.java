/*
 * Receives a smart update check's package list with info, or an error code and message.
 */
package com.uzmap.pkg.openapi.mam;

import com.uzmap.pkg.openapi.IncPackage;

import java.util.List;

public abstract class SmartUpdateCallback {
	
	public abstract void onResult(List<IncPackage> resource, String info);
	
	public abstract void onError(int error, String err);
}
