/*
 * Reports status bar and cutout geometry and changes an Activity window's system bars:
 * translucency, bar colors, icon darkness, fullscreen and keep-screen-on. The status bar height
 * and the inset JSON are computed once and kept in static fields. Turning translucency on or off
 * records a per-Activity flag in translucentStates. setFullScreen reads that flag before deciding
 * whether to attach or detach KeyboardAdjuster. The Async variant, setStatusBarDrawable and
 * setStatusBarColors post their work to the UI thread; the other window methods touch views
 * directly and so belong on that thread.
 */
package com.uzmap.pkg.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evdavex.app.util.KeyboardAdjuster;
import com.evdavex.content.sensor.ScreenUtils;
import com.evdavex.util.ImageUtil;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.external.JsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {

	public static int getStatusBarHeight(Context context) {
		// Only a positive height is cached, so a 0 result is recomputed on the next call.
		if (cachedStatusBarHeight > 0) {
			return cachedStatusBarHeight;
		}
		int height = 0;
		// From API 28 the cutout's top safe inset is used when it is positive; otherwise
		// ScreenUtils supplies the height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			height = CutoutHelper.getCutoutTopHeight(context);
		}
		if (height == 0) {
			height = ScreenUtils.getStatusBarHeight(context);
		}
		return (cachedStatusBarHeight = height);
	} 

	public static JsonBuilder getStatusBarInfo(Context context) {
		// The first result is kept for the life of the process; later calls ignore their context.
		if (cachedRectInfo != null) {
			return cachedRectInfo;
		}
		cachedRectInfo = new JsonBuilder();
		// Without a cutout only top is set, to the status bar height, leaving the other edges at
		// 0.
		Rect rect = getCutoutRect(context);
		if (rect == null) {
			rect = new Rect();
			rect.top = ScreenUtils.getStatusBarHeight(context);
		}
		cachedRectInfo.put("top", ScreenInfo.pxToDp(rect.top));
		cachedRectInfo.put("left", ScreenInfo.pxToDp(rect.left));
		cachedRectInfo.put("right", ScreenInfo.pxToDp(rect.right));
		cachedRectInfo.put("bottom", ScreenInfo.pxToDp(rect.bottom));
		// Edges are inset widths from CutoutHelper, so width and height are differences of insets;
		// every value passes through ScreenInfo.pxToDp.
		cachedRectInfo.put("width", ScreenInfo.pxToDp(rect.right - rect.left));
		cachedRectInfo.put("height", ScreenInfo.pxToDp(rect.bottom - rect.top));
		return cachedRectInfo;
	}

	public static Rect getCutoutRect(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return null;
		}
		return CutoutHelper.getCutoutRect(context);
	}

	static int cachedStatusBarHeight = 0;

	static JsonBuilder cachedRectInfo = null;


	static final int sdkInt = android.os.Build.VERSION.SDK_INT;

	/**
	 * Keyed by Activity hashCode; an absent key reads as not translucent.
	 */
	private static SparseArray<Boolean> translucentStates = new SparseArray<Boolean>();

	public static void setTranslucentStatus(final Activity activity,
			final boolean on) {
		if (on) {
			setTranslucentStatusOn(activity);
		} else {
			setTranslucentStatusOff(activity);
		}
	}

	public static void setStatusBarColorBlack(final Activity activity) {
		Window window = activity.getWindow();
		if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
			// 0xff000000 is opaque black; below Lollipop nothing changes.
			window.setStatusBarColor(0xff000000);
		}
	}

	public static void setStatusBarDrawable(final Activity activity,
			Drawable background) {
		if (background == null || !(background instanceof ColorDrawable)) {
			return;
		}
		final ColorDrawable colorDrawable = (ColorDrawable) background;
		// Only PixelFormat.TRANSLUCENT (partial alpha) is rejected; opaque and fully transparent
		// colors are applied.
		if (PixelFormat.TRANSLUCENT == colorDrawable.getOpacity()) {
			return;
		}
		final View rootView = activity.getWindow().getDecorView().getRootView();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ImageUtil.setBackgroundCompat(rootView, colorDrawable);
			}
		});
	}

	public static void setFullScreen(Activity activity, boolean isFullscreen,
			boolean hideNavigationBar) {
		Window window = activity.getWindow();
		if (isFullscreen) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if (hideNavigationBar) {
			int uiOption = window.getDecorView().getSystemUiVisibility();
			// immersive sticky, hidden navigation and fullscreen flags
			if (isFullscreen) {
				uiOption |= 0x00001006;
			} else {
				uiOption &= ~0x00001006;
			}
			window.getDecorView().setSystemUiVisibility(uiOption);
		}
		// A translucent status bar already has its KeyboardAdjuster handled by
		// setTranslucentStatus, so fullscreen leaves it alone.
		if (isStatusBarTranslucent(activity)) {
			return;
		}
		adjustSoftInput(activity, isFullscreen);
	}

	public static boolean setKeepScreenOn(Activity activity, boolean keepOn) {
		Window window = activity.getWindow();
		if (keepOn) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		return true;
	}

	public static void hideKeyboard (Activity context) {
		KeyboardAdjuster.detach(context);
	}

	private static void adjustSoftInput(Activity activity, boolean resize) {
		int softInputMode = activity.getWindow().getAttributes().softInputMode;
		// Windows in pan mode are left untouched; the test also matches SOFT_INPUT_ADJUST_NOTHING
		// (0x30), which shares the ADJUST_PAN bit (0x20).
		if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) != 0) {
			return;
		}
		if (resize) {
			KeyboardAdjuster.attach(activity);
		} else {
			KeyboardAdjuster.detach(activity);
		}
	}

	public static View getDecorRootView(Activity activity) {
		return activity.getWindow().getDecorView().getRootView();
	}

	public static void setTranslucentStatusAsync(final Activity activity,
			final boolean on) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setTranslucentStatus(activity, on);
			}
		});
	}

	private static boolean setMeizuDarkIcon(Window win,boolean dark) {
		boolean result = false;
		try {
			WindowManager.LayoutParams lp = win.getAttributes();
			// Both field names are vendor additions to LayoutParams; on other builds
			// getDeclaredField throws and the method returns false without changing anything.
			Field darkFlag = WindowManager.LayoutParams.class
					.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class
					.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			if (dark) {
				value |= bit;
			} else {
				value &= ~bit;
			}
			meizuFlags.setInt(lp, value);
			win.setAttributes(lp);
			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	private static boolean setMiuiDarkIcon(Window win, boolean dark) {
		boolean result = false;
		if (win != null) {
			try {
				Class<?> clazz = win.getClass();
				Class<?> layoutParams = Class
						.forName("android.view.MiuiWindowManager$LayoutParams");
				// setExtraFlags(value, mask): passing the flag as both sets it, and passing 0 with
				// the flag as mask clears it; missing MIUI classes make the method return false.
				int darkModeFlag = layoutParams.getField(
						"EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);

				Method counterMethod = clazz.getMethod("setExtraFlags",
						Integer.TYPE, Integer.TYPE);
				if (dark) {
					counterMethod.invoke(win, darkModeFlag, darkModeFlag);
				} else {
					counterMethod.invoke(win, 0, darkModeFlag);
				}
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	private static void setAndroidDarkIcon(Window win,boolean dark){
		View decorView = win.getDecorView();
		int systemUiVisibility = decorView.getSystemUiVisibility();
		// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR requests dark icons; an unchanged state returns early
		// without resetting visibility.
		boolean contains = ((systemUiVisibility & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		if (dark == contains) {
			return;
		}
		if (dark) {
			systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			systemUiVisibility &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}

		win.getDecorView().setSystemUiVisibility(systemUiVisibility);
	}


	private static void applyStatusBarColors(Activity activity,
											 int statusBarColor,
											 int navigationBarColor,
											 int taskColor,
											 Boolean statusBarMode) {

		Window window = activity.getWindow();
		if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
			// Integer.MAX_VALUE in any color argument means leave that setting as it is.
			if (Integer.MAX_VALUE != statusBarColor) {
				// Translucent status must be cleared and bar backgrounds drawn for
				// setStatusBarColor to take effect.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(statusBarColor);
			}
			if (Integer.MAX_VALUE != navigationBarColor) {
				// A navigation color of 0 sets white and returns at once, so taskColor and
				// statusBarMode are not applied in that call.
				if (navigationBarColor == 0) {
					window.setNavigationBarColor(Color.WHITE);
					return;
				} else {
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setNavigationBarColor(navigationBarColor);
				}
			}
			if (Integer.MAX_VALUE != taskColor) {
				// Only the color of the recents entry changes; a null label and icon keep the
				// defaults.
				activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, taskColor));
			}
		}

		if (sdkInt >= Build.VERSION_CODES.KITKAT) {
			// A null statusBarMode leaves the icon color alone; true asks for dark icons.
			if (statusBarMode != null) {
				// Vendor paths come first: Xiaomi below API 23 or below MIUI 9, which includes an
				// unreadable version of -1, then Meizu below API 24, then the standard flag from
				// API 23; other cases change nothing.
				if (DeviceUtil.isXiaomi() && (sdkInt < Build.VERSION_CODES.M || DeviceUtil.getMiuiVersion() < 9)) {
					setMiuiDarkIcon(window, statusBarMode);
				} else if (DeviceUtil.isMeizu() && sdkInt < Build.VERSION_CODES.N) {
					setMeizuDarkIcon(window, statusBarMode);
				} else if (sdkInt >= Build.VERSION_CODES.M) {
					setAndroidDarkIcon(window, statusBarMode);
				}
			}
		}

	}

	public static void setStatusBarColors(final Activity activity,
										  final int statusBarColor,
										  final int navigationBarColor,
										  final int taskColor,
										  final Boolean statusBarMode) {
		// Runs on the UI thread, so callers on any thread can change the window bars.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				applyStatusBarColors(activity,
						statusBarColor,
						navigationBarColor,
						taskColor,
						statusBarMode);
			}
		});
	}

	public static void setStatusBarTranslucent(Activity activity, boolean on) {
		setTranslucentStatus(activity, on);
	}


	public static boolean isStatusBarTranslucent(Activity activity) {
		Boolean b = translucentStates.get(activity.hashCode());
		if (b != null && b) {
			return true;
		}

		return false;
	}



	private static void enableCutoutMode(Window window) {
		if (sdkInt >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = window.getAttributes();
			// SHORT_EDGES lets content extend into the cutout along the short screen edges.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);
		}
	}

	public static int getUiModeType(int uiMode) {
        // Masks out the night bits, giving UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or
        // UI_MODE_NIGHT_UNDEFINED.
        return uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

	public static int getUiMode(Context context) {
		Configuration config = context.getResources().getConfiguration();
        return getUiModeType(config.uiMode);
    }


	public static boolean isNightMode(Context context) {
		int uiMode = getUiMode(context);
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            return true;
        }
		return false;
	}

	private static void setTranslucentStatusOn(Activity activity) {
		Window win = activity.getWindow();
		int vis = win.getDecorView().getSystemUiVisibility();
		// These layout flags let the window content draw behind the status bar while keeping
		// insets stable.
		vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

		win.getDecorView().setSystemUiVisibility(vis);
		int flag = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
		// Below Lollipop only FLAG_TRANSLUCENT_STATUS can make the bar see-through; from Lollipop
		// a transparent color does it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			flag |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.addFlags(flag);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			win.setStatusBarColor(Color.TRANSPARENT);
		}

		ViewGroup root = (ViewGroup) activity
				.findViewById(android.R.id.content);
		View contentView = root.getChildAt(0);
		// With no content child yet, the method returns before the keyboard adjuster, cutout mode
		// and translucentStates are updated, so isStatusBarTranslucent still reports the earlier
		// state.
		if (contentView == null) {
			return;
		}
		int fitFlag = 0;
		if (contentView != null) {
			// The app's root view also gets LAYOUT_FULLSCREEN and a relayout so that it extends
			// under the bar.
			fitFlag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			contentView.setSystemUiVisibility(fitFlag);
			contentView.requestLayout();
		}
		adjustSoftInput(activity, true);

		enableCutoutMode(win);

		// Recorded last, so setFullScreen skips keyboard handling for this Activity.
		translucentStates.put(activity.hashCode(), true);
	}

	private static void setTranslucentStatusOff(Activity activity) {
		Window win = activity.getWindow();
		int vis = win.getDecorView().getSystemUiVisibility();
		vis &= (~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));

		win.getDecorView().setSystemUiVisibility(vis);
		int flag = 0;
		// From Lollipop, flag stays 0 and clearFlags changes nothing; the bar is painted opaque
		// black instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.clearFlags(flag);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			win.setStatusBarColor(0XFF000000);
		}

		ViewGroup root = (ViewGroup) activity
				.findViewById(android.R.id.content);
		View contentView = root.getChildAt(0);
		if (contentView == null) {
			return;
		}

		int fitFlag = 0;
		if (contentView != null) {
			// Clears the content view's layout flags so it sits below the status bar again.
			contentView.setSystemUiVisibility(fitFlag);
			contentView.requestLayout();
		}
		adjustSoftInput(activity, false);

		// Cutout mode stays SHORT_EDGES after translucency is turned off.
		enableCutoutMode(win);

		translucentStates.put(activity.hashCode(), false);
	}
}
