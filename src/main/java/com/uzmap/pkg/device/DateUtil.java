/*
 * Formats and parses local times with shared SimpleDateFormat patterns, and builds file-name
 * stamps from the current time plus trailing millisecond digits.
 */
package com.uzmap.pkg.device;

import com.evdavex.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private static final DateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private static final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static String formatCurrentFileTime() {
		return fileTimeFormat.format(new Date());
	}

	public static String formatCurrentStamp() {
		return formatCurrentFileTime() + "-" + getMillisSuffix(3);
	}

	public static String formatTime(long millis) {
		return timeFormat.format(millis);
	}

	public static String formatDate(long millis) {
		return dateFormat.format(millis);
	}

	public static long parseTime(String timeStr) {
		// Empty input returns the current time at once, as does text that no pattern parses.
		if (StringUtils.isEmpty(timeStr)) {
			return System.currentTimeMillis();
		}
		// Patterns go from longest to shortest because DateFormat.parse may stop before the end of
		// the text: tried first, the date-only pattern would accept a full time and drop its clock
		// part.
		Date date = null;
		try {
			date = timeFormat.parse(timeStr);
		} catch(Exception ignored) {}
		if (null == date) {
			try {
				date = minuteFormat.parse(timeStr);
			} catch(Exception ignored) {}
		}
		if (null == date) {
			try {
				date = dateFormat.parse(timeStr);
			} catch(Exception ignored) {}
		}

		return (null != date ? date.getTime() : System.currentTimeMillis());
	}

	/**
	 * 毫秒时间戳的最后N位数字
	 * @param count 要截取的位数
	 */
	public static String getMillisSuffix(int count) {
		final String sStamp = String.valueOf(System.currentTimeMillis());
		final int len = sStamp.length();
		if(count >= len){
			count = len;
		}
		// Same as substring(len - count): for a 13-digit stamp and count 3 this keeps the last
		// three digits; a count at or above the length keeps the whole stamp.
		return sStamp.substring(len - 1 - (count - 1));
	}
}
