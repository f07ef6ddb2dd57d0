package cn.zenrevik.sing.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ObjectParser
 * 
 */
public abstract class ObjectResponseParser {

	/**
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public final Object parseResponse(String json) throws JSONException {
		// A missing "status" key or unparsable text throws JSONException.
		Object parsedObj = null;
		JSONObject jObject = new JSONObject(json);
		String statusCode = jObject.getString("status");
		// Only status "200" reaches parseObjectBody; every other status goes to parseFallback with
		// the whole response.
		if (!TextUtils.isEmpty(statusCode)
				&& statusCode.equalsIgnoreCase("200")) {
			// For status 200, "msg" must be an object or JSONException is thrown.
			JSONObject infoObj = jObject.getJSONObject("msg");
			parsedObj = parseObjectBody(statusCode, infoObj);
		} else {
			parsedObj = parseFallback(jObject);
		}
		return parsedObj;
	}

	/**
	 * 解析具体内容
	 * 
	 * @param statusCode
	 *            状态标示 报文头中的status
	 * @param jObj
	 *            报文内容 报文头中的msg
	 * @return created model
	 * @throws JSONException
	 */
	protected abstract Object parseObjectBody(String statusCode, JSONObject jObj)
			throws JSONException;

	/**
	 * 错误handle 默认返回null
	 * 
	 * @param jObject
	 * @return
	 */
	protected Object parseFallback(JSONObject jObject) {
		// Subclasses override this to turn an error response into a model; by default the caller
		// gets null.
		return null;
	}
}
