/*
 * Tracks a smart update run: start with packages, per-index status, progress and speed, then a
 * success flag.
 */
package com.uzmap.pkg.openapi.mam;

import com.uzmap.pkg.openapi.IncPackage;

import java.util.List;

public abstract class SmartUpdateListener {
	
	public abstract void onStart(List<IncPackage> resource);
	
	public abstract void onStatusChange(int index, int status, int progress, double speed);
	
	public abstract void onFinish(boolean success, String err);
}
