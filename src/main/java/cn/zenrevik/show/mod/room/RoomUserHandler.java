/*
 * Parses the full audience reply into user and admin lists, stores both in RoomData, and announces
 * the outcome through SendNotice. A missing, unreadable or unparsable reply reports FAILED, the
 * status on which RoomMgrImpl's audience callback retries.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomUserHandler extends BaseResultHandler {

	@Override
	public void parseResult(HttpResponse2 resp) {
		if (resp == null || !resp.isOk() || resp.data == null) {
			SendNotice.SendNotice_OnAudienceLoad(RoomDefine.RequestStatus.FAILED);
			return;
		}
		String result = null;
		try {
			result = new String(resp.data, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			SendNotice.SendNotice_OnAudienceLoad(RoomDefine.RequestStatus.FAILED);
			return;
		}

		
		ArrayList userList = new ArrayList();
		ArrayList adminList = new ArrayList();
		try {
			JSONArray userarr = new JSONObject(result).getJSONArray("userlist");

			for (int i = 0; i < userarr.length(); i++) {
				try {
					UserInfo user = UserInfo.fromJS(userarr.getJSONObject(i));
					// Users with a numeric role below 20 also go into the admin list, and they
					// stay in the full list as well.
					if (Integer.valueOf(user.getRole()) < 20) {
						adminList.add(user);
					}
					userList.add(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Admins are stored before the audience, so both are in place when SUCCESS is sent.
			RoomData.getInstance().setAdmin(adminList);
			// setAllUser sorts this list and rebuilds RoomData's id index from it.
			RoomData.getInstance().setAllUser(userList);
			SendNotice.SendNotice_OnAudienceLoad(RoomDefine.RequestStatus.SUCCESS);
		} catch (JSONException e) {
			e.printStackTrace();
			SendNotice.SendNotice_OnAudienceLoad(RoomDefine.RequestStatus.FAILED);
		}
	}

	@Override
	protected void handleError() {

	}

}
