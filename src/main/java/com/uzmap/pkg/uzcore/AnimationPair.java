/*
 * Pairs the enter and exit animations of a view transition and configures them together: shared
 * duration, fill, background colour, interpolator and z-order. By default the entering view draws
 * on top. reverse swaps this so the exiting view stays above.
 */
package com.uzmap.pkg.uzcore;

import android.os.Build;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import com.evdavex.app.config.Constants;
import com.uzmap.pkg.device.DeviceUtil;

public class AnimationPair{

	public Animation enterAnimation;

	public Animation exitAnimation;

	private boolean reversed;

	public AnimationPair(Animation enterAnimation, Animation exitAnimation){
		this.enterAnimation = enterAnimation;
		this.exitAnimation = exitAnimation;
	}

	public void setDuration(long duration){
		enterAnimation.setDuration(duration);
		exitAnimation.setDuration(duration);
	}

	public void prepare(){
		enterAnimation.setFillEnabled(true);
		enterAnimation.setFillAfter(true);
		// setBackgroundColor is only applied on API 14 and above.
		if(DeviceUtil.sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			enterAnimation.setBackgroundColor(Constants.mode);
		}
		enterAnimation.setDetachWallpaper(false);
		enterAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		if(DeviceUtil.sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			exitAnimation.setBackgroundColor(Constants.mode);
		}
		exitAnimation.setDetachWallpaper(false);
		exitAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		// The default z-order is set only when not reversed, so calling reverse before or after
		// prepare both leave the exiting view on top.
		if(!reversed){
			enterAnimation.setZAdjustment(Animation.ZORDER_TOP);
			exitAnimation.setZAdjustment(Animation.ZORDER_NORMAL);
		}
	}

	public boolean isReversed() {
		return reversed;
	}

	public void reverse(){
		reversed = true;
		enterAnimation.setZAdjustment(Animation.ZORDER_NORMAL);
		exitAnimation.setZAdjustment(Animation.ZORDER_TOP);
	}
}
