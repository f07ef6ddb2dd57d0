/*
 * Parses the sign-in reply and forwards the server status with its URL-decoded statusdesc. Local
 * failures send -1 with "fail1" for a bad response, "fail2" for JSON errors and "fail3" for an
 * encoding error.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResponse2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryRoomSignHandler extends BaseResultHandler{

	@Override
	public void parseResult(HttpResponse2 result) {
		if (result != null && result.isOk() && result.data != null) {
			// 以下是签到 实现过程
			String content = "";
			try {
				content = new String(result.data, "UTF-8");
				JSONObject jsonObject = new JSONObject(content);
				// Any numeric status is forwarded unchanged; a missing "status" or "statusdesc"
				// throws and becomes the "fail2" case.
				SendNotice.SendNotice_OnSignFinish(jsonObject.getInt("status"), URLDecoder
						.decode(jsonObject.getString("statusdesc")));
			} catch (JSONException e) {
				SendNotice.SendNotice_OnSignFinish(-1, "fail2");
			} catch (UnsupportedEncodingException e) {
				SendNotice.SendNotice_OnSignFinish(-1, "fail3");
			}
		}else{
			SendNotice.SendNotice_OnSignFinish(-1, "fail1");
		}
	}

	@Override
	protected void handleError() {
	}

}
