/*
 * Parses the coin-claim reply and forwards the server's status code and URL-decoded statusdesc.
 * Local failures use status -1 with the message "getcoin fail".
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResponse2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryRoomGetcoinHandler extends BaseResultHandler{

	@Override
	public void parseResult(HttpResponse2 result) {
		if (result != null && result.isOk() && result.data != null) {
			String content = "";
			try {
				content = new String(result.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				SendNotice.SendNotice_OnGetCoinFinish(-1,"getcoin fail");
				return;
			}
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(content);
				int status = jsonObject.getInt("status");
				// Any numeric status is forwarded as is, success or not. A missing "statusdesc"
				// throws and turns into -1.
				SendNotice.SendNotice_OnGetCoinFinish(status,URLDecoder.decode(jsonObject.getString("statusdesc")));
			} catch (JSONException e) {
				SendNotice.SendNotice_OnGetCoinFinish(-1,"getcoin fail");
			}
		}else{
			SendNotice.SendNotice_OnGetCoinFinish(-1,"getcoin fail");
		}
	}

	@Override
	protected void handleError() {
	}
}
