/*
 * Posts system notifications, plays alert sounds and vibration, and schedules alarms through one
 * process-wide instance bound to the application context. showNotification handles NotifyOptions,
 * either launching EntranceActivity directly or posting a notification; sendAlert routes a
 * NotificationContext to an alarm, a bare sound and vibration, or a posted message. Both posting
 * paths create a notification channel on API 26 and up and otherwise set sound and vibration on
 * the builder. Both then take an id from nextNotifyId and attach a PendingIntent that reopens
 * EntranceActivity with a JSON api_arguments extra. cancelNotification tells alarm ids from
 * notification ids by range.
 */
package com.uzmap.pkg.device;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.evdavex.UpdateStrings;
import com.evdavex.audio.media.SoundHelper;
import com.evdavex.device.alarm.AlarmHelper;
import com.evdavex.app.util.SystemServices;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.drawable.ResourceDrawables;
import com.uzmap.pkg.uzapp.DataProvider;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.storage.PreferenceStore;
import com.uzmap.pkg.uzcore.uzmodule.options.NotificationContext;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationHelper {
	
	/**
	 * Values of the "type" field in api_arguments: TYPE_NOTIFY for showNotification and launch
	 * intents, TYPE_CLICK for sendAlert messages.
	 */
	public static int TYPE_NOTIFY = 0;
	public static int TYPE_CLICK = 1;

	public static class NotifyOptions {

		public String title;
		public String content;
		public String intentValue;
		public boolean launchApp;

		public boolean persistent;
		public boolean vibrateOn;
		public boolean playSound = true;
		public boolean clearOnTap;
		public boolean silent;
		private String soundUri;

		/**
		 * A custom sound turns off playSound, so showNotification uses soundUri instead of the
		 * default sound.
		 */
		public void setSoundUri(String uri) {
			soundUri = uri;
			playSound = false;
		}

		public boolean isSilent() {
			if (silent) {
				return true;
			}
			// Silent when asked to be, or when there is no vibration, no default sound and no
			// custom sound.
			return !vibrateOn && !playSound && (soundUri == null);
		}
	}

	private static NotificationHelper instance;

	public static NotificationHelper getInstance(Context context) {
		if (null == instance) {
			instance = new NotificationHelper(context.getApplicationContext());
		}
		return instance;
	}

	private NotificationHelper(Context context) {
		notificationManager = SystemServices.getNotificationManager(context);
		this.context = context;
	}

	public int showNotification(final NotifyOptions options) {
		// launchApp skips the notification entirely and returns NOTIFY_ID_NONE.
		if (options.launchApp) {
			Intent intent = createLaunchIntent(options.intentValue);
			context.startActivity(intent);
			return NOTIFY_ID_NONE;
		}

		String channelId = null;
		if (supportsChannels()) {
			// Silent maps to a null sound, which selects the second channel with its sound
			// removed; playSound selects the default-sound channel; otherwise the custom soundUri
			// selects the custom-sound channel.
			channelId = createChannel(options.isSilent() ? null
					: (options.playSound ? SOUND_DEFAULT : options.soundUri), true, null);
		}

		// clearOnTap reuses the last id, replacing that notification, and pairs with
		// FLAG_UPDATE_CURRENT below; otherwise it takes a fresh id and FLAG_ONE_SHOT.
		final int notifyId = nextNotifyId(!options.clearOnTap);
		final int iconId = ResourceDrawables.getIconId();

		PendingIntent contentIntent = createPendingIntent(
				options.intentValue, options.clearOnTap, notifyId, false);
		final Notification.Builder builder;
		if (channelId == null) {
			builder = new Notification.Builder(context);
		} else {
			builder = new Notification.Builder(context, channelId);
		}
		builder.setContentIntent(contentIntent);
		builder.setSmallIcon(iconId);
		final String appName = UZCoreUtil.getAppName();
		builder.setTicker(appName);
		final String title = !StringUtils.isEmpty(options.title)
				? options.title : appName;
		builder.setContentTitle(title);
		builder.setContentText(options.content);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());
		// Without a channel (below API 26), sound and vibration go on the builder; DEFAULT_ALL
		// also includes lights.
		if (channelId == null && !options.isSilent()) {
			int defaults = 0;
			if (options.playSound && options.vibrateOn) {
				defaults = Notification.DEFAULT_ALL;
			} else if (options.vibrateOn) {
				defaults = Notification.DEFAULT_VIBRATE;
			} else if (options.playSound) {
				defaults = Notification.DEFAULT_SOUND;
			}
			builder.setDefaults(defaults);
			if (options.soundUri != null) {
				Uri uri = parseUri(options.soundUri);
				if (uri != null) {
					builder.setSound(uri);
				}
			}
		}
		Notification notify = builder.build();
		notificationManager.notify(notifyId, notify);
		return notifyId;
	}

	public int sendAlert(NotificationContext ctx) {
		// An alarm takes precedence over every other field.
		if (ctx != null && ctx.hasAlarm()) {
			return scheduleAlarm(ctx);
		}
		// A null or empty context falls back to the device's default alert for the current ringer
		// mode.
		if (ctx == null || ctx.empty()) {
			applyDefaultAlert();
			return NOTIFY_ID_NONE;
		}
		if (!ctx.hasNotify()) {
			applyMessageSound(ctx);
			return NOTIFY_ID_NONE;
		}
		return showMessage(ctx);
	}

	public void cancelNotification(int notifyId) {
		// Ids below NOTIFY_ID_MAX belong to scheduled alarms
		if (notifyId != NOTIFY_ID_NONE && notifyId < NOTIFY_ID_MAX) {
			AlarmHelper.cancel(context, notifyId);
			return;
		}
		// NOTIFY_ID_NONE clears every notification this app has posted.
		if (notifyId == NOTIFY_ID_NONE) {
			notificationManager.cancelAll();
		} else {
			notificationManager.cancel(notifyId);
		}
	}

	private void applyDefaultAlert() {
		// Normal mode plays the default notification sound and vibrates, vibrate mode only
		// vibrates, and silent mode does nothing.
		int mode = getRingerMode();
		if (mode == AudioManager.RINGER_MODE_NORMAL) {
			playRingtone((Uri)null);
			vibrate(DEFAULT_VIBRATE_PATTERN);
		} else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
			vibrate(DEFAULT_VIBRATE_PATTERN);
		}
	}

	private void applyMessageSound(NotificationContext ctx) {
		if (ctx.sound != null) {
			// The literal "default" plays the system notification sound; any other non-empty value
			// is parsed as a Uri.
			if (SOUND_DEFAULT.equals(ctx.sound)) {
				playRingtone((Uri)null);
			} else if (!StringUtils.isEmpty(ctx.sound)) {
				playRingtone(parseUri(ctx.sound));
			}
		}
		if (ctx.vibratePattern != null) {
			vibrate(ctx.vibratePattern);
		}
		if (ctx.light) {
			// Ignore
		}
	}

	private int showMessage(NotificationContext ctx) {
		String channelId = null;
		if (supportsChannels()) {
			channelId = createChannel(ctx.sound, ctx.light, ctx.vibratePattern);
		}
		String appName = UZCoreUtil.getAppName();
		String content = ctx.getTitle();
		String text = ctx.getContent();
		// An empty body falls back to the new-message text, and an empty title to the app name.
		if (StringUtils.isEmpty(text)) {
			text = UpdateStrings.newMessageTitle;
		}
		if (StringUtils.isEmpty(content)) {
			content = appName;
		}
		final Notification.Builder builder;
		if (channelId == null) {
			builder = new Notification.Builder(context);
		} else {
			builder = new Notification.Builder(context, channelId);
		}
		builder.setContentTitle(content);
		builder.setContentText(text);
		builder.setTicker(appName);
		builder.setAutoCancel(true);

		if (channelId == null) {
			int defaults = 0;
			if (SOUND_DEFAULT.equals(ctx.sound)) {
				defaults |= Notification.DEFAULT_SOUND;
			} else if (!StringUtils.isEmpty(ctx.sound)) {
				File soundFile = new File(ctx.sound.replaceFirst("file://", ""));
				Uri soundUri = DataProvider.getFileUri(context, soundFile);
				if (soundUri != null) {
					builder.setSound(soundUri);
				}
			}
			if (ctx.light) {
				defaults |= Notification.DEFAULT_LIGHTS;
			}
			builder.setDefaults(defaults);

			if (ctx.vibratePattern != null) {
				builder.setVibrate(ctx.vibratePattern);
			} else {
				builder.setVibrate(DEFAULT_VIBRATE_PATTERN);
			}
		}
		builder.setSmallIcon(ResourceDrawables.getIconId());
		int notifyId;
		// Update-current messages reuse the last id so they replace the previous notification; all
		// others get a new id.
		boolean currentId = ctx.isUpdateCurrent();
		if (!currentId) {
			notifyId = nextNotifyId(true);
		} else {
			notifyId = nextNotifyId(false);
		}
		builder.setContentIntent(createPendingIntent(ctx.getExtra(), currentId, notifyId, true));
		Notification notify = builder.build();
		notificationManager.notify(notifyId, notify);
		return notifyId;
	}

	private int getRingerMode() {
		return SoundHelper.getRingerMode(context);
	}

	private void playRingtone(Uri uri) {
		try {
			if (uri == null) {
				// A null uri means the system's default notification sound; any failure while
				// playing is swallowed.
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			if (uri == null) {
				return;
			}
			Ringtone r = RingtoneManager.getRingtone(context, uri);
			r.play();
		} catch (Exception ignored) {
		}
	}

	private void vibrate(long[] pattern) {
		if (pattern == null) {
			return;
		}
		// The Vibrator is fetched on first use and kept for later calls.
		if (vibrator == null) {
			try {
				vibrator = SystemServices.getVibrator(context);
				if (!vibrator.hasVibrator()) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// Cancelling first stops a pattern that is still running before the new one starts.
			vibrator.cancel();
		} catch (Exception ignored) {
		}
		if (vibrator != null) {
			// Repeat index -1 plays the pattern once.
			vibrator.vibrate(pattern, -1);
		}
	}

	private int scheduleAlarm(NotificationContext ctx) {
		// Alarms are scheduled with the SuperWebview context rather than the helper's own.
		Context app = SuperWebview.getInstance().getContext();
		int notifyId = NOTIFY_ID_NONE;
		JSONObject params = ctx.alarm;
		long after = params.optLong("time", 0);
		int hour = params.optInt("hour", 0);
		int minute = params.optInt("minutes", 0);
		// A nonzero "time" delay skips the hour and minute range checks; otherwise out-of-range
		// values such as hour 24 or minute 60 abort with NOTIFY_ID_NONE.
		if (0 == after) {
			if (hour < 0 || hour > 23) {
				return notifyId;
			}
			if (minute < 0 || minute > 59) {
				return notifyId;
			}
		}
		final JSONArray daysOfWeek = params.optJSONArray("daysOfWeek");
		// A missing daysOfWeek gives an empty repeat array.
		int numDays = daysOfWeek != null ? daysOfWeek.length() : 0;
		int[] repeatDays = new int[numDays];
		for (int i = 0; i < numDays; ++i) {
			repeatDays[i] = daysOfWeek.optInt(i);
		}
		final boolean openApp = params.optBoolean("openApp", false);
		// openApp and the parsed sound are written into ctx.notify itself when present, and the
		// whole object travels to AlarmHelper as a string.
		JSONObject data = ctx.notify != null ? ctx.notify : new JSONObject();
		String soundUri = null;
		if (ctx.sound != null) {
			Uri uri = parseUri(ctx.sound);
			if (uri != null) {
				soundUri = uri.toString();
			}
		}
		try {
			data.put("openApp", openApp);
			if (soundUri != null) {
				data.put("soundUri", soundUri);
			}
		} catch (Exception ignored) {}
		try {
			notifyId = AlarmHelper.schedule(app, hour, minute, repeatDays, after, data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns NOTIFY_ID_NONE when scheduling throws, otherwise the id that AlarmHelper
		// returns.
		return notifyId;
	}

	private PendingIntent createPendingIntent(
			String intentValue, boolean persistent, int notifyId, boolean msgOrNoti) {
		Intent intent = new Intent(context, EntranceActivity.class);
		intent.setFlags(INTENT_FLAGS);
		final JSONObject data = new JSONObject();
		try {
			data.put("type", msgOrNoti ? TYPE_CLICK : TYPE_NOTIFY);
			if (!StringUtils.isEmpty(intentValue)) {
				data.put("value", intentValue);
			}
		} catch (Exception ignored) {}
		intent.putExtra("api_arguments", data.toString());
		// Extras do not tell PendingIntents apart, so the per-id request code keeps each
		// notification's api_arguments separate; FLAG_IMMUTABLE is mandatory from API 31.
		return PendingIntent.getActivity(
				context, notifyId, intent,
				(persistent ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_ONE_SHOT)
						| PendingIntent.FLAG_IMMUTABLE);
	}

	private Intent createLaunchIntent(String value) {
		Intent intent = new Intent(context, EntranceActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the application
		// context, not on an Activity.
		intent.setFlags(INTENT_FLAGS);
		if (!StringUtils.isEmpty(value)) {
			final JSONObject data = new JSONObject();
			try {
				data.put("type", 0);
				data.put("value", value);
			} catch (Exception ignored) {}
			intent.putExtra("api_arguments", data.toString());
		}
		return intent;
	}

	/**
	 * synchronized keeps concurrent callers from reading the same last id.
	 */
	private synchronized int nextNotifyId(boolean next) {
		final PreferenceStore store = PreferenceStore.getInstance();
		// Ids persist in PreferenceStore and begin at NOTIFY_ID_MAX, the bound cancelNotification
		// uses to tell them from alarm ids. With 0x40000005 stored, next returns and stores
		// 0x40000006; without next it returns 0x40000005 unchanged.
		final int lastId = store.getInt(KEY_LAST_NOTIFY_ID, NOTIFY_ID_MAX);
		if (!next) {
			return lastId;
		}
		final int nextId = lastId + 1;
		store.putInt(KEY_LAST_NOTIFY_ID, nextId);
		return nextId;
	}

	private boolean supportsChannels() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return true;
		}
		return false;
	}

	private String createChannel(String soundUri, boolean led, long[] vibratePattern) {
		String name = "新消息通知";
		String channelId = "app_no_channel_1";
		String desc = "应用收到新消息时使用的通知类别";
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		// There are two fixed channel ids: a default or absent sound uses the second, a custom
		// sound the first. Android keeps a channel's sound, lights and vibration from its first
		// creation, so later calls with the same id only refresh the name and description.
		if (soundUri == null || SOUND_DEFAULT.equals(soundUri)) {
			name = "应用消息通知";
			channelId = "app_no_channel_2";
			desc = "应用收到新消息时使用的通知类别";
		}
		NotificationChannel channel = new NotificationChannel(channelId, name, importance);
		channel.setDescription(desc);
		// A custom sound file gets a content Uri; when StringUtils.isEmpty reports the sound
		// empty, the channel's sound is removed; "default" keeps the system sound.
		if (!StringUtils.isEmpty(soundUri) && !SOUND_DEFAULT.equals(soundUri)) {
			File soundFile = new File(soundUri.replaceFirst("file://", ""));
			Uri uri = DataProvider.getFileUri(context, soundFile);
			if (uri != null) {
				AudioAttributes attrs = new AudioAttributes.Builder().build();
				channel.setSound(uri, attrs);
			}
		} else if (StringUtils.isEmpty(soundUri)) {
			channel.setSound(null, null);
		}
		if (led) {
			channel.enableLights(true);
			channel.setLightColor(Color.BLUE);
		}
		// Vibration is always enabled, with DEFAULT_VIBRATE_PATTERN when no pattern is given.
		channel.enableVibration(true);
		if (vibratePattern != null) {
			channel.setVibrationPattern(vibratePattern);
		} else {
			channel.setVibrationPattern(DEFAULT_VIBRATE_PATTERN);
		}
		notificationManager.createNotificationChannel(channel);
		return channelId;
	}

	public static Uri parseUri(String soundUri) {
		try {
			// Any exception yields null instead of propagating.
			return Uri.parse(soundUri);
		} catch (Exception e) {
			return null;
		}
	}

	private NotificationManager notificationManager;
	private Vibrator vibrator;
	
	private Context context;

    private static final int INTENT_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK
    		| Intent.FLAG_ACTIVITY_SINGLE_TOP;

    private static final String KEY_LAST_NOTIFY_ID = "last_notifyId";
    /**
     * Boundary between alarm ids (below it) and posted notification ids (at or above it).
     */
    private static final int NOTIFY_ID_MAX = 0x3fffffff;
    private static final int NOTIFY_ID_NONE = -1;
    private static final String SOUND_DEFAULT = "default";

    /**
     * Vibrator timing in milliseconds, alternating wait and vibrate: wait 100, buzz 500, twice.
     */
    static final long[] DEFAULT_VIBRATE_PATTERN = {100,500,100,500};
}
