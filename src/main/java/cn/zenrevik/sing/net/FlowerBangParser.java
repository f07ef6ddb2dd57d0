package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingFlowerListUser;
import cn.zenrevik.sing.bean.msg.KSingFlowerBangMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鲜花榜的解析类: the work's "workName", "workPic" and received "gifts", the givers in "viplist"
 * in rank order and the asking user's own row in "user" (absent when logged out). A giver has the
 * keys PlayProductionParser reads ("uid", "userName", "pic", "gender", "nubs") and "rank".
 */
final class FlowerBangParser extends ObjectResponseParser {

	@Override
	protected Object parseObjectBody(String statusCode, JSONObject jObj)
			throws JSONException {
		KSingFlowerBangMsg msg = new KSingFlowerBangMsg();
		msg.setWorkName(SingJsonParser.getStringValue(jObj, "workName"));
		msg.setWorkPic(SingJsonParser.getStringValue(jObj, "workPic"));
		msg.setGifts(SingJsonParser.getIntValue(jObj, "gifts"));
		ArrayList vipList = new ArrayList();
		JSONArray array = jObj.optJSONArray("viplist");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				vipList.add(parseUser(array.getJSONObject(i), i + 1));
			}
		}
		msg.setViplist(vipList);
		JSONObject user = jObj.optJSONObject("user");
		if (user != null) {
			msg.setUser(parseUser(user, 0));
		}
		return msg;
	}

	/**
	 * defaultRank is used when the entry has no "rank".
	 */
	private static KSingFlowerListUser parseUser(JSONObject json, int defaultRank) {
		KSingFlowerListUser user = new KSingFlowerListUser();
		user.setUid(SingJsonParser.getLongValue(json, "uid"));
		user.setUserName(SingJsonParser.getStringValue(json, "userName"));
		user.setUserHeadPic(SingJsonParser.getStringValue(json, "pic"));
		user.setGender(SingJsonParser.getIntValue(json, "gender"));
		user.setGiveFlowerNum(SingJsonParser.getIntValue(json, "nubs"));
		user.setRank(json.has("rank") ? SingJsonParser.getIntValue(json, "rank") : defaultRank);
		return user;
	}
}
