package cn.zenrevik.mod.show;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * A request whose result is a list of singers (rooms), shown by the show's list adapters.
 */
public abstract class SingerRequest extends BaseRequest {

	/** The singers loaded so far. */
	public abstract ArrayList getItems();

	/**
	 * URL-decodes a value of the show replies (UTF-8); "" for null or empty, the value itself when
	 * it does not decode.
	 */
	public static String getDecode(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
