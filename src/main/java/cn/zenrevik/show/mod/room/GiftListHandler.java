/*
 * Parses the gift catalogue, groups the gifts by type and reports them together with the two
 * strings for the super-star and weekly-star gifts. A fresh network reply is cached under
 * "show_all_gift" only when it parses. The String overload can be called directly on cached
 * content, so one parser serves both the network reply and the cache.
 */
package cn.zenrevik.show.mod.room;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.show.base.bean.GifInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListHandler extends BaseResultHandler{

	/**
	 * Overwritten on each successful parse and kept afterwards; they are set before the gift loop,
	 * so an early JSON failure can leave them updated.
	 */
	private String superGift;//超星
	private String weekGiftStr;//周星

	@Override
	public void parseResult(HttpResponse2 result) {
		if (result != null && result.isOk() && result.data != null) {
			String content;
			try {
				content = new String(result.data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				SendNotice.SendNotice_OnGiftListLoad(RoomDefine.RequestStatus.FAILED, null,null,null);
				return;
			}
			// Listeners are notified before the cache is written.
			//更新缓存
			if (parseResult(content)) {
				CacheManager.getInstance().cache("SHOW_CACHE", 3600, 6, "show_all_gift", content);
			}
		}else{
			SendNotice.SendNotice_OnGiftListLoad(RoomDefine.RequestStatus.FAILED, null,null,null);
		}
	}

	/**
	 * Public so cached content can be parsed without a network request. Returns whether it parsed.
	 */
	public boolean parseResult(String jasonstr){
		// Maps each gift type string to its gifts in array order. For example, types "1", "2", "1"
		// give two keys, with key "1" holding two gifts.
		HashMap<String, ArrayList<GifInfo>> gifTypeMap = new HashMap<String, ArrayList<GifInfo>>();
		try {
			JSONArray jsonArray;
			JSONObject jsonObject = new JSONObject(jasonstr);
			// "data", "chaoxing" and "zhouxing" are all required; a missing one fails the whole
			// parse.
			jsonArray = jsonObject.getJSONArray("data");
			this.superGift = jsonObject.getString("chaoxing");
			this.weekGiftStr = jsonObject.getString("zhouxing");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject gifObj = jsonArray.getJSONObject(i);
				String type = gifObj.optString("type", "");
				// Entries with an empty or missing type are skipped, as are entries for which
				// GifInfo.fromJS returns null.
				if (TextUtils.isEmpty(type)) {
					continue;
				}
				GifInfo tempGifInfo = GifInfo.fromJS(gifObj);
				if(tempGifInfo != null){
					ArrayList<GifInfo> gifInfoList = gifTypeMap.get(type);
					if(null == gifInfoList){
						gifInfoList = new ArrayList<GifInfo>();
						gifTypeMap.put(type, gifInfoList);
					}
					gifInfoList.add(tempGifInfo);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			SendNotice.SendNotice_OnGiftListLoad(RoomDefine.RequestStatus.FAILED, null,null,null);
			return false;
		}
		SendNotice.SendNotice_OnGiftListLoad(RoomDefine.RequestStatus.SUCCESS, gifTypeMap,superGift,weekGiftStr);
		return true;
	}

	@Override
	protected void handleError() {
	}

}
