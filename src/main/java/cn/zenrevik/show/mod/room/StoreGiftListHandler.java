/*
 * Turns a gift-storehouse reply into a list of GifInfo and reports it through
 * SendNotice.SendNotice_OnStoreGiftListLoad. It reports FAILED with a null list for a missing or
 * non-OK response, for a status other than "1", or for any parse error, and SUCCESS with the list
 * otherwise.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.GifInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the user's gift storehouse under "giftlist": each entry a gift id ("gid") and how many
 * the user holds ("cnt").
 */
public class StoreGiftListHandler extends BaseResultHandler {

	@Override
	public void parseResult(HttpResponse2 result) {
		if (result == null || !result.isOk() || result.data == null) {
			SendNotice.SendNotice_OnStoreGiftListLoad(RoomDefine.RequestStatus.FAILED, null);
			return;
		}
		try {
			JSONObject content = new JSONObject(new String(result.data, "UTF-8"));
			if (!"1".equals(content.optString("status", ""))) {
				SendNotice.SendNotice_OnStoreGiftListLoad(RoomDefine.RequestStatus.FAILED, null);
				return;
			}
			ArrayList<GifInfo> list = new ArrayList<GifInfo>();
			// A reply without "giftlist" still succeeds, with an empty list; a missing gid or cnt
			// becomes 0 and a missing name the empty string.
			JSONArray array = content.optJSONArray("giftlist");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					GifInfo info = new GifInfo();
					info.setGid(obj.optInt("gid", 0));
					info.setCnt(obj.optInt("cnt", 0));
					info.setName(obj.optString("name", ""));
					list.add(info);
				}
			}
			SendNotice.SendNotice_OnStoreGiftListLoad(RoomDefine.RequestStatus.SUCCESS, list);
		} catch (Exception e) {
			SendNotice.SendNotice_OnStoreGiftListLoad(RoomDefine.RequestStatus.FAILED, null);
		}
	}

	@Override
	protected void handleError() {
	}
}
