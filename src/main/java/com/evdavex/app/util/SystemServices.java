package com.evdavex.app.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Factory class for Android system services. Provides type-safe access to
 * commonly used system services without manual casting.
 */
public class SystemServices {

	/**
	 * @return the input method manager for keyboard interaction
	 */
	public static InputMethodManager getInputMethodManager(Context context) {
		return (InputMethodManager) getService(context, Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * @return the app ops manager for permission management
	 */
	public static AppOpsManager getAppOpsManager(Context context) {
		return (AppOpsManager) getService(context, Context.APP_OPS_SERVICE);
	}

	/**
	 * @return the notification manager
	 */
	public static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) getService(context, Context.NOTIFICATION_SERVICE);
	}

	/**
	 * @return the alarm manager for scheduling tasks
	 */
	public static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) getService(context, Context.ALARM_SERVICE);
	}

	/**
	 * @return the audio manager for volume and sound control
	 */
	public static AudioManager getAudioManager(Context context) {
		return (AudioManager) getService(context, Context.AUDIO_SERVICE);
	}

	/**
	 * @return the activity manager for process information
	 */
	public static ActivityManager getActivityManager(Context context) {
		return (ActivityManager) getService(context, Context.ACTIVITY_SERVICE);
	}

	/**
	 * @return the connectivity manager for network state
	 */
	public static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) getService(context, Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * @return the telephony manager for device identity and network info
	 */
	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) getService(context, Context.TELEPHONY_SERVICE);
	}

	/**
	 * @return the window manager for display metrics
	 */
	public static WindowManager getWindowManager(Context context) {
		return (WindowManager) getService(context, Context.WINDOW_SERVICE);
	}

	/**
	 * @return the ui mode manager for car/night mode detection
	 */
	public static UiModeManager getUiModeManager(Context context) {
		return (UiModeManager) getService(context, Context.UI_MODE_SERVICE);
	}

	/**
	 * @return the Wi-Fi manager for network connectivity
	 */
	public static WifiManager getWifiManager(Context context) {
		return (WifiManager) getService(context, Context.WIFI_SERVICE);
	}

	/**
	 * @return the power manager for wake locks and battery info
	 */
	public static PowerManager getPowerManager(Context context) {
		return (PowerManager) getService(context, Context.POWER_SERVICE);
	}

	/**
	 * @return the download manager for file downloads
	 */
	public static DownloadManager getDownloadManager(Context context) {
		return (DownloadManager) getService(context, Context.DOWNLOAD_SERVICE);
	}

	/**
	 * @return the location manager for GPS and network location
	 */
	public static LocationManager getLocationManager(Context context) {
		return (LocationManager) getService(context, Context.LOCATION_SERVICE);
	}

	/**
	 * @return the vibrator for vibration feedback
	 */
	public static Vibrator getVibrator(Context context) {
		return (Vibrator) getService(context, Context.VIBRATOR_SERVICE);
	}

	/**
	 * @return the sensor manager for motion and environmental sensors
	 */
	public static SensorManager getSensorManager(Context context) {
		return (SensorManager) getService(context, Context.SENSOR_SERVICE);
	}

	public static Object getService(Context context, String serviceName) {
		return context.getSystemService(serviceName);
	}
}
