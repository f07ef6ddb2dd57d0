package cn.zenrevik.sing.net;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ArrayParser
 * 
 */
public abstract class ArrayResponseParser {
	/**
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public final Object parseResponse(String json) throws JSONException {
		// A missing "status" key or unparsable text throws JSONException rather than returning
		// null.
		Object parsedObj = null;
		JSONObject jObject = new JSONObject(json);
		String statusCode = jObject.getString("status");
		// A status other than "200" returns null without calling parseArrayBody. The match ignores
		// case, and a numeric 200 also matches once read as a string.
		if (!TextUtils.isEmpty(statusCode)
				&& statusCode.equalsIgnoreCase("200")) {
			// For status 200, "msg" must be an array or JSONException is thrown.
			JSONArray infoObj = jObject.getJSONArray("msg");
			parsedObj = parseArrayBody(statusCode, infoObj);
		}
		return parsedObj;
	}

	/**
	 * 解析具体内容
	 * 
	 * @param statusCode
	 *            状态标示 报文头中的status
	 * @param jArray
	 *            报文内容 报文头中的msg
	 * @return created model
	 * @throws JSONException
	 */
	protected abstract Object parseArrayBody(String statusCode,
			JSONArray jArray) throws JSONException;
}
