/*
 * Static helpers that turn profile data into display text: a zodiac sign from a month and day, an
 * age from a year-first date string, and a singing level mapped to a title and a drawable resource
 * id. The lookup tables are constant arrays and no state is kept between calls.
 */
package cn.zenrevik.sing.utils;

import android.text.TextUtils;

import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserInfoUtils {

	public static final String LEV_IMG = "lev_image";
	public static final String LEV_DES = "lev_des";

	/**
	 * Per-month cutoff day: a day before the cutoff belongs to the sign listed at that month's
	 * index, and any later day to the next one.
	 */
	private static final int[] dayArr = new int[] { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	/**
	 * Holds thirteen entries with the same sign first and last, so index month (1 to 12) is valid
	 * for days on or after the December cutoff.
	 */
	private static final String[] constellationArr = new String[] { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/**
	 * Eleven titles, read by getLevelTitle at index ceil(level / 2).
	 */
	private static final String[] levelArr = new String[] { "练习生", "初入歌坛", "歌坛新秀", "实力唱将", "知名歌手", "当红歌星", "超级偶像", "国民歌王", "天皇巨星", "乐坛教父", "不朽传奇" };

	public static String getConstellation(int month, int day) {
		if (month < 1 || day < 1) {
			return "";
		}
		// Example: month 3, day 21 gives dayArr[2] = 21; 21 is not below it, so
		// constellationArr[3] is returned, while day 20 returns constellationArr[2].
		return (day < dayArr[month - 1]) ? constellationArr[month - 1] : constellationArr[month];
	}

	public static String getAge(String birthDay) {

		if (TextUtils.isEmpty(birthDay)) {
			return "";
		} else {
			// Only the text before the first dash is used as the year, so the age is a plain year
			// difference that ignores month and day.
			String[] split = birthDay.split("-");
			Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
			int currentYear = currentCalendar.get(Calendar.YEAR);
			int i = StringUtils2.toInt(split[0], 0);
			// A year part that does not convert to a positive number (0 is passed as the fallback
			// to toInt) yields a single space, not an empty string.
			if (i <= 0) {
				return " ";
			}
			return String.format("%s岁 ", currentYear - i);
		}

	}

	/**
	 * 根据歌唱等级返回对应的级别名称
	 */
	@Deprecated
	public static String getLevelTitle(String lev) {
		try {
			// A null or non-numeric lev lands in the catch and returns "".
			final int level = Integer.parseInt(lev);
			if (level < 0) {
				lev = levelArr[0];
			} else {
				if (level > 20) {
					lev = levelArr[10];
				} else {
					// Both branches give ceil(level / 2): level 5 becomes (5 + 1) / 2 = 3 and
					// level 6 becomes 6 / 2 = 3, both levelArr[3].
					if (level % 2 == 0) {
						lev = levelArr[level / 2];
					} else {
						lev = levelArr[(level + 1) / 2];
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			lev = "";
		}

		return lev;
	}

	/**
	 * Returns a map where LEV_IMG holds a boxed Integer drawable id and LEV_DES the title; levels
	 * above 20 are treated as 20 and negative levels as 0.
	 */
	public static Map<String, Object> getUserLevResult(int lev) {
		Map<String, Object> result = new HashMap<String, Object>();

		// These defaults survive only if the switch matches no case, which cannot happen for 0 to
		// 20.
		int resId = -1;
		String lev_des = "";
		if (lev > 20) {
			lev_des = "不朽传奇";
			resId = R.drawable.ksing_lv20;
		} else if (lev < 0) {
			lev_des = "练习生";
			resId = R.drawable.ksing_lv0;
		} else {
			switch (lev) {
				case 0:
					lev_des = "练习生";
					resId = R.drawable.ksing_lv0;
					break;
				case 1:
					lev_des = "初入歌坛";
					resId = R.drawable.ksing_lv1;
					break;
				case 2:
					lev_des = "初入歌坛";
					resId = R.drawable.ksing_lv2;
					break;
				case 3:
					lev_des = "歌坛新秀";
					resId = R.drawable.ksing_lv3;
					break;
				case 4:
					lev_des = "歌坛新秀";
					resId = R.drawable.ksing_lv4;
					break;
				case 5:
					lev_des = "实力唱将";
					resId = R.drawable.ksing_lv5;
					break;
				case 6:
					lev_des = "实力唱将";
					resId = R.drawable.ksing_lv6;
					break;
				case 7:
					lev_des = "知名歌手";
					resId = R.drawable.ksing_lv7;
					break;
				case 8:
					lev_des = "知名歌手";
					resId = R.drawable.ksing_lv8;
					break;
				case 9:
					lev_des = "当红歌星";
					resId = R.drawable.ksing_lv9;
					break;
				case 10:
					lev_des = "当红歌星";
					resId = R.drawable.ksing_lv10;
					break;
				case 11:
					lev_des = "超级偶像";
					resId = R.drawable.ksing_lv11;
					break;
				case 12:
					lev_des = "超级偶像";
					resId = R.drawable.ksing_lv12;
					break;
				case 13:
					lev_des = "国民歌王";
					resId = R.drawable.ksing_lv13;
					break;
				case 14:
					lev_des = "国民歌王";
					resId = R.drawable.ksing_lv14;
					break;
				case 15:
					lev_des = "天皇巨星";
					resId = R.drawable.ksing_lv15;
					break;
				case 16:
					lev_des = "天皇巨星";
					resId = R.drawable.ksing_lv16;
					break;
				case 17:
					lev_des = "乐坛教父";
					resId = R.drawable.ksing_lv17;
					break;
				case 18:
					lev_des = "乐坛教父";
					resId = R.drawable.ksing_lv18;
					break;
				case 19:
					lev_des = "不朽传奇";
					resId = R.drawable.ksing_lv19;
					break;
				case 20:
					lev_des = "不朽传奇";
					resId = R.drawable.ksing_lv20;
					break;
				default:
					break;
			}

		}
		result.put(LEV_IMG, resId);
		result.put(LEV_DES, lev_des);
		return result;
	}
}
