package com.evdavex.app.config;

import android.os.Build;

import com.uzmap.pkg.device.DeviceUtil;

/**
 * Application-wide constants.
 */
public class Constants {

	/** Mode value selected by SDK level; both branches yield 0. */
	public static int mode = DeviceUtil.sdkInt < Build.VERSION_CODES.JELLY_BEAN ? 0 : 0;

	/** The id that stands for "no drawable of the app". */
	public static final int DEFAULT_ID = 0;

	/** Window flag value for hardware acceleration (0x01000000). */
	public static int flagValue = 16777216;
}
