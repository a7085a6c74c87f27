/*
 * Builds layout params for several Android containers and converts params from one container type
 * to another. scaleMargins resizes existing params in place through ScreenInfo.scale.
 * toFrameParams turns RelativeLayout alignment rules into FrameLayout gravity using gravityMap.
 * toAbsoluteParams turns the top and left margins into absolute x and y positions.
 */
package com.uzmap.pkg.widget2;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.bar.BaseBarLayout;
import com.uzmap.pkg.uzcore.bar.PositionLayout;

import java.util.HashMap;

public class LayoutUtils {

	/**
	 * Keys are RelativeLayout rule constants, which are also indexes into getRules(), and values
	 * are the matching Gravity flags. Rules that have no entry, such as ABOVE or BELOW, have no
	 * effect on gravity.
	 */
	static final HashMap<Integer, Integer> gravityMap = new HashMap<Integer, Integer>();
	static {
		gravityMap.put(RelativeLayout.ALIGN_PARENT_TOP, Gravity.TOP);
		gravityMap.put(RelativeLayout.ALIGN_PARENT_BOTTOM, Gravity.BOTTOM);
		gravityMap.put(RelativeLayout.ALIGN_PARENT_START, Gravity.START);
		gravityMap.put(RelativeLayout.ALIGN_PARENT_END, Gravity.END);
		gravityMap.put(RelativeLayout.ALIGN_PARENT_LEFT, Gravity.LEFT);
		gravityMap.put(RelativeLayout.ALIGN_PARENT_RIGHT, Gravity.RIGHT);
		gravityMap.put(RelativeLayout.CENTER_IN_PARENT, Gravity.CENTER);
		gravityMap.put(RelativeLayout.CENTER_HORIZONTAL, Gravity.CENTER_HORIZONTAL);
		gravityMap.put(RelativeLayout.CENTER_VERTICAL, Gravity.CENTER_VERTICAL);
	}

	public static ViewGroup.LayoutParams createSizedParams(int width, int height) {
		return new ViewGroup.LayoutParams(width, height);
	}
	
	public static ViewGroup.LayoutParams createMatchParams() {
		return createSizedParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public static LinearLayout.LayoutParams createLinearParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}
	

	public static FrameLayout.LayoutParams createFrameParams(int width, int height) {
		return new FrameLayout.LayoutParams(width, height);
	}
	
	public static FrameLayout.LayoutParams createFrameMatchParams() {
		return createFrameParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	public static AbsoluteLayout.LayoutParams createAbsoluteParams(int width, int height, int x, int y) {
		return new AbsoluteLayout.LayoutParams(width, height, x, y);
	}
	
	/**
	 * Despite the name, these are BaseBarLayout.BarLayoutParams built from width and height alone.
	 */
	public static BaseBarLayout.BarLayoutParams createRelativeParams(int width, int height) {
		return new BaseBarLayout.BarLayoutParams(width, height);
	}
	
	public static BaseBarLayout.BarLayoutParams createRelativeMatchParams() {
		return createRelativeParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	public static BaseBarLayout.BarLayoutParams createRelativeWrapParams() {
		return createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static PositionLayout.MarginParams createMarginParams(int width, int height, int leftMargin, int topMargin) {
		return new PositionLayout.MarginParams(width, height, leftMargin, topMargin);
	}

	/**
	 * Only RelativeLayout params are wrapped and marked expanded. Any other params come back as
	 * the same object.
	 */
	public static ViewGroup.LayoutParams toRelativeParams(ViewGroup.LayoutParams params) {
		if (params instanceof RelativeLayout.LayoutParams) {
			BaseBarLayout.BarLayoutParams bParams = new BaseBarLayout.BarLayoutParams((RelativeLayout.LayoutParams) params);
			bParams.setExpanded(true);
			return bParams;
		}
		return params;
	}
	
	/**
	 * Rescales the params in place. All four margins are always scaled, while width and height are
	 * scaled only when positive, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through. For
	 * example, width 100 becomes ScreenInfo.scale(100) and -1 stays -1. A second call scales the
	 * values again.
	 */
	public static void scaleMargins(ViewGroup.LayoutParams params) {
		if (!(params instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
		
		int width = marginParams.width;
		int height = marginParams.height;
		int leftMargin = marginParams.leftMargin;
		int topMargin = marginParams.topMargin;
		int rightMargin = marginParams.rightMargin;
		int bottomMargin = marginParams.bottomMargin;
		
		final int scaleTop = ScreenInfo.scale(topMargin);
		final int scaleLeft = ScreenInfo.scale(leftMargin);
		final int scaleBottom = ScreenInfo.scale(bottomMargin);
		final int scaleRight = ScreenInfo.scale(rightMargin);
		
		if (width > 0 ) {
			width = ScreenInfo.scale(width);
		}
		if (height > 0 ) {
			height = ScreenInfo.scale(height);
		}
		
		marginParams.topMargin = scaleTop;
		marginParams.leftMargin = scaleLeft;
		marginParams.bottomMargin = scaleBottom;
		marginParams.rightMargin = scaleRight;
		marginParams.width = width;
		marginParams.height = height;
		// FrameLayout params also have their gravity forced to TOP, which discards any earlier
		// gravity.
		if (params instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams)marginParams).gravity = Gravity.TOP;
		}
	}
	
	public static FrameLayout.LayoutParams toFrameParams(ViewGroup.LayoutParams params) {
		// Width, height and margins are copied unscaled.
		FrameLayout.LayoutParams newParams = createFrameParams(params.width, params.height);
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams origin = (ViewGroup.MarginLayoutParams) params;
			newParams.leftMargin = origin.leftMargin;
			newParams.topMargin = origin.topMargin;
			newParams.rightMargin = origin.rightMargin;
			newParams.bottomMargin = origin.bottomMargin;
		}

		int gravity = 0;
		if (params instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) params;
			int[] rules = rParams.getRules();
			// An index holding 0 is an unset rule. Booleans are stored as TRUE (-1) and anchors as
			// view ids. For example, ALIGN_PARENT_BOTTOM plus CENTER_HORIZONTAL gives BOTTOM |
			// CENTER_HORIZONTAL.
			for (int i = 0; i < rules.length; i++) {
				if (rules[i] == 0) {
					continue;
				}
				Integer v = gravityMap.get(i);
				if (v != null) {
					gravity |= v;
				}
			}
		}
		
		// With no mapped rule set, gravity falls back to TOP.
		if (gravity > 0) {
			newParams.gravity = gravity;
		} else {
			newParams.gravity = Gravity.TOP;
		}
		return newParams;
	}

	public static AbsoluteLayout.LayoutParams toAbsoluteParams(ViewGroup.LayoutParams params) {
		int w;
		int h;
		AbsoluteLayout.LayoutParams alParams = null;
		// Right and bottom margins are dropped. Without margin params, the view is placed at 0,0.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
			int top = marginParams.topMargin;
			int left = marginParams.leftMargin;
			w = marginParams.width;
			h = marginParams.height;
			alParams = createAbsoluteParams(w, h, left, top);
		} else {
			w = params.width;
			h = params.height;
			alParams = createAbsoluteParams(w, h, 0, 0);
		}
		
		return alParams;
	}
}
