/*
 * Formats distances in meters and large counts for display with short unit suffixes. Negative
 * input yields zero.
 */
package cn.zenrevik.sing.util;

public class NumberFormatUtils {

	/**
	 * <p>
	 * 将距离转换并返回XXXm或者XXXkm
	 * </p>
	 * 
	 * @param distance
	 *            : 距离,单位为米
	 * @return String 转换后带单位的字符串
	 */
	public static String formatDistance(long distance) {
		if (distance < 0) {
			return "0m";
		}
		StringBuilder sb = new StringBuilder();
		if (distance < 1000) {
			sb.append(distance);
			sb.append("m");
		} else if (distance < 10000) {
			// Distances below 10 km show one decimal, so 2345 gives 2.3km. From 10 km on, whole
			// kilometers come from integer division, so 12999 gives 12km.
			float d = distance * 1F / 1000;
			sb.append(String.format("%1.1f", d));
			sb.append("km");
		} else if (distance < 100000) {
			sb.append(distance / 1000);
			sb.append("km");
		} else {
			sb.append("大于99km");
		}
		return sb.toString();
	}

	/**
	 * 将数字转换为涵盖“万”与“亿”的描述，用于界面显示
	 */
	public static String formatCount(long number) {
		if (number < 0) {
			return "0";
		}

		if (number < 10000) {
			return String.valueOf(number);
		}

		StringBuilder builder = new StringBuilder();
		// Counts from ten thousand on are scaled as a float and shown with one decimal, so 123456
		// gives 12.3万.
		if (number < 100000000) {
			builder.append(String.format("%.1f", number * 1.0f
					/ (10000))).append("万");
		} else {
			builder.append(String.format("%.1f", number * 1.0f
					/ (100000000))).append("亿");
		}
		return builder.toString();
	}
}
