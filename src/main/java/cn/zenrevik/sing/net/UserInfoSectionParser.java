package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.section.KSingUserInfoSection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the karaoke numbers of the logged-in user from the user-and-follow answer, the same answer
 * SingJsonParser.parseUserInfo reads: "status" 200, the user in "info"[0] ("UID", "NICK_NAME",
 * "PIC"), and beside "fans_cnt" and "follow_cnt" the counts "flower_cnt", "new_flower_cnt" and
 * "work_cnt". Any other status gives null.
 */
final class UserInfoSectionParser {

	Object parseResponse(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		if (json.getInt("status") != 200) {
			return null;
		}
		JSONObject info = json.getJSONArray("info").getJSONObject(0);
		KSingUserInfoSection section = new KSingUserInfoSection();
		section.setLogin(true);
		section.setUserId(SingJsonParser.getLongValue(info, "UID"));
		section.setName(SingJsonParser.getStringValue(info, "NICK_NAME"));
		section.setPicUrl(SingJsonParser.getStringValue(info, "PIC"));
		section.setFlowerCnt(SingJsonParser.getIntValue(json, "flower_cnt"));
		section.setNewFlowerCnt(SingJsonParser.getIntValue(json, "new_flower_cnt"));
		section.setProductCnt(SingJsonParser.getIntValue(json, "work_cnt"));
		return section;
	}
}
