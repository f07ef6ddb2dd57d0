/*
 * Parses a fan ranking reply into UserInfo objects for the rank type given at construction. That
 * type is echoed in every notice so listeners can tell the rankings apart. THIRTY and WEEK read
 * "data" field by field, while CURRENT reads "userlist" through UserInfo.fromJS. Any other type
 * parses nothing and reports SUCCESS with an empty list.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansrankHandler extends BaseResultHandler{

	/**
	 * Fixed per instance, so each rank type needs its own handler.
	 */
	RoomDefine.RankType type;

	public FansrankHandler(RoomDefine.RankType type) {
		this.type = type;
	}

	@Override
	public void parseResult(HttpResponse2 result) {
		if (result != null && result.isOk() && result.data != null) {
			String content = "";
			try {
				content = new String(result.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				SendNotice.SendNotice_OnFansRankLoad(RoomDefine.RequestStatus.FAILED, type, null);
				return;
			}

			JSONArray jsonArray;
			ArrayList<UserInfo> userArray = new ArrayList<UserInfo>();

			try {
				JSONObject jsonObject = new JSONObject(content);
				// For these two types only entries whose onlinestatus is "1" are kept, and a
				// missing onlinestatus defaults to "1". For example, entries with onlinestatus
				// "1", "0" and none give a list of two users.
				if (type == RoomDefine.RankType.THIRTY
						|| type == RoomDefine.RankType.WEEK) {
					jsonArray = jsonObject.optJSONArray("data");
					// A missing or empty array is a success with an empty list, not a failure.
					if (null == jsonArray || jsonArray.length() == 0) {
						SendNotice.SendNotice_OnFansRankLoad(RoomDefine.RequestStatus.SUCCESS, type,userArray);
						return;
					}
					JSONObject tempObject;
					for (int i = 0; i < jsonArray.length(); i++) {
						tempObject = jsonArray.getJSONObject(i);
						if("1".equals(tempObject.optString("onlinestatus", "1"))){
							UserInfo info = new UserInfo();
							info.setId(tempObject.optString("uid", ""));
							info.setFid(tempObject.optString("fid", ""));
							info.setPic(tempObject.optString("pic", ""));
							// Only the nickname is URL-decoded; pic is stored as received.
							info.setNickname(URLDecoder.decode(tempObject.optString("nickName", "")));
							info.setRichlvl(tempObject.optString("richLevel", ""));
							info.setConsume(tempObject.optString("cnt", ""));
							info.setOnlinestatus(tempObject.optString("onlinestatus", "1"));
							userArray.add(info);
						}
					}
				}else if(type == RoomDefine.RankType.CURRENT){
					jsonArray = jsonObject.optJSONArray("userlist");
					if (null == jsonArray || jsonArray.length() == 0) {
						SendNotice.SendNotice_OnFansRankLoad(RoomDefine.RequestStatus.SUCCESS, type,userArray);
						return;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						UserInfo tmpUserInfo = UserInfo.fromJS(jsonArray.getJSONObject(i));
						userArray.add(tmpUserInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SendNotice.SendNotice_OnFansRankLoad(RoomDefine.RequestStatus.FAILED, type, null);
				return;
			}
			SendNotice.SendNotice_OnFansRankLoad(RoomDefine.RequestStatus.SUCCESS, type,userArray);
		} else {
			SendNotice.SendNotice_OnFansRankLoad(RoomDefine.RequestStatus.FAILED, type, null);
		}
	}

	@Override
	protected void handleError() {
	}

}
