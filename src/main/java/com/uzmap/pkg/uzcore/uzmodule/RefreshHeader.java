/*
 * Abstract pull-to-refresh header contract: a subclass builds and disposes of its view, reports
 * its height and refreshing threshold for a context, and reacts to state changes, scroll offsets,
 * release, refresh, forced refresh, refresh info and visibility.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;

public abstract class RefreshHeader {
	
	public static final int STATE_DRAG = 0;
	
	public static final int STATE_RELEASE = 1;
	
	public abstract View onCreateView(Context context);
	
	public abstract void onDestroyView();
	
	public abstract int getViewHeight(Context context);
	
	public abstract int getRefreshingThreshold(Context context);
	
	public abstract void onStateChange(int state);
	
	public abstract void onScrollY(int offset);
	
	public abstract void onRelease();
	
	public abstract void onRefresh();

	public abstract void onSetRefreshInfo(UZModuleContext moduleContext);
	
	public abstract void onForceRefresh();

	public boolean isDefault() {
		return false;
	}
	
	public abstract void onSetVisibility(int visibility);
	
}
