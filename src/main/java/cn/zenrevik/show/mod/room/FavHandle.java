/*
 * Handles the reply to a favourite or unfavourite request and reports SUCCESS or FAILED together
 * with the operation type passed at construction. A failure carries a message. For status 34 or 35
 * that message is the raw status code itself, and for other statuses it is the statusdesc. Local
 * errors send a fixed system-error text.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResponse2;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class FavHandle extends BaseResultHandler{

	/**
	 * Always replaced by the constructor value; it is echoed unchanged in every notice.
	 */
	int type = -1;

	public FavHandle(int type) {
		this.type = type;
	}

	@Override
	public void parseResult(HttpResponse2 response) {
		if (response != null && response.isOk() && response.data != null) {
			String content;
			try {
				content = new String(response.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				SendNotice.SendNotice_onFavAndUnfavFinish(RoomDefine.RequestStatus.FAILED, type, "操作失败，系统错误");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(content);
				String status = jsonObject.optString("status", "");

				// The status is compared as a string, so a numeric 1 in the JSON also matches
				// through optString.
				if ("1".equals(status)){//成功
					SendNotice.SendNotice_onFavAndUnfavFinish(RoomDefine.RequestStatus.SUCCESS, type, null);
				}else if("34".equals(status)){
					// For 34 and 35 the third argument is the code, not text, so listeners can
					// branch on it.
					SendNotice.SendNotice_onFavAndUnfavFinish(RoomDefine.RequestStatus.FAILED, type, status);
				}else if("35".equals(status)){
					SendNotice.SendNotice_onFavAndUnfavFinish(RoomDefine.RequestStatus.FAILED, type, status);
				}else{
					// statusdesc is passed without URL decoding, unlike in the other handlers.
					SendNotice.SendNotice_onFavAndUnfavFinish(RoomDefine.RequestStatus.FAILED, type,
							jsonObject.optString("statusdesc", ""));
				}
			} catch (Throwable th) {
				SendNotice.SendNotice_onFavAndUnfavFinish(RoomDefine.RequestStatus.FAILED, type, "操作失败，系统错误");
			}
		} else {
			SendNotice.SendNotice_onFavAndUnfavFinish(RoomDefine.RequestStatus.FAILED, type, "操作失败，系统错误");
		}
	}

	@Override
	protected void handleError() {

	}
}
