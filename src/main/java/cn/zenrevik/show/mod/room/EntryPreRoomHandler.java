/*
 * Handles the reply to the pre-room step and reports whether it passed. A JSON status of 1 posts
 * the success notice through ObserverManager. Any other status sends a failure that carries the
 * URL-decoded statusdesc, and transport, encoding or JSON errors send a failure with no message.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.http.HttpResponse2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryPreRoomHandler extends BaseResultHandler{

	@Override
	public void parseResult(HttpResponse2 result) {
		if (result != null && result.isOk() && result.data != null) {
			String content = "";
			try {
				content = new String(result.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				SendNotice.SendNotice_EntryPreRoomFinish(false, null);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(content);
				// getInt throws when "status" is missing or not numeric, which leads to the catch
				// block and a plain failure.
				if(jsonObject.getInt("status") == 1){// success
					// Unlike the failure paths, success is not sent directly; it is wrapped in a
					// VersionedMessage and posted, so it is delivered when ObserverManager runs
					// it.
					ObserverManager.getInstance().post(new VersionedMessage() {
						
						@Override
						public void call() {
							SendNotice.SendNotice_EntryPreRoomFinish(true, null);
						}
					});
					
				}else{
					SendNotice.SendNotice_EntryPreRoomFinish(false, URLDecoder.decode(jsonObject.optString("statusdesc", "")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SendNotice.SendNotice_EntryPreRoomFinish(false, null);
			}
		}else{
			SendNotice.SendNotice_EntryPreRoomFinish(false, null);
		}
	}

	@Override
	protected void handleError() {
	}
}
