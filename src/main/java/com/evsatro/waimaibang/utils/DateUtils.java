/*
 * Turns API time strings into display text. parse normalizes each string to fit one of two
 * SimpleDateFormat patterns, and both public methods return the input unchanged when parsing
 * fails.
 */
package com.evsatro.waimaibang.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式：接口返回 ISO-8601 时间，如 2016-05-03T10:20:00+08:00、2016-05-03T02:20:00.000Z。
 */
public class DateUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** 转成日期 yyyy-MM-dd，无法解析时原样返回 */
	public static String formatDate(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** 转成多久以前：刚刚、N分钟前、N小时前、N天前，一个月以上为日期 */
	public static String convertTimeToFormat(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		// Integer division floors each unit: a 90-minute gap is 5,400,000 ms, which is under a
		// day, so it shows 1小时前. A time in the future gives a negative gap and shows as 刚刚.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		// 去掉毫秒，时区写成 +0800
		String s = time.trim().replaceFirst("\\.\\d+", "");
		// A trailing Z becomes +0000 and a colon offset loses its colon, so the zone fits the Z
		// pattern letter; a value with no zone is parsed in the default time zone.
		if (s.endsWith("Z")) {
			s = s.substring(0, s.length() - 1) + "+0000";
		} else if (s.matches(".*[+-]\\d\\d:\\d\\d$")) {
			s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
		}
		try {
			if (s.matches(".*[+-]\\d{4}$")) {
				return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.CHINA).parse(s);
			}
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}
}
