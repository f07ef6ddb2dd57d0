/*
 * Turns the object body of a singer's hottest-works answer into one KSingSingHottestWorksSection:
 * parseObjectBody reads the singer count as text, then builds one KSingHottestWorks per element of
 * "works" and adds them to the section in array order.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingHottestWorks;
import cn.zenrevik.sing.bean.section.KSingSingHottestWorksSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌手最热作品的解析类: "singerCount" is kept as text, "works" holds one KSingHottestWorks per
 * element in array order, with the keys WorkListParser uses for works.
 */
final class HottestWorksParser extends ObjectResponseParser {

	@Override
	protected Object parseObjectBody(String statusCode, JSONObject jObj)
			throws JSONException {
		KSingSingHottestWorksSection section = new KSingSingHottestWorksSection();
		section.setSingerCount(SingJsonParser.getStringValue(jObj, "singerCount"));
		// optJSONArray gives null when "works" is absent or not an array, so the section then
		// holds only the count. A non-object element makes getJSONObject throw, which ends the
		// whole parse.
		JSONArray works = jObj.optJSONArray("works");
		if (works != null) {
			for (int i = 0; i < works.length(); i++) {
				JSONObject json = works.getJSONObject(i);
				KSingHottestWorks work = new KSingHottestWorks();
				work.setWorkId(SingJsonParser.getIntValue(json, "workId"));
				// The key "workRid" fills the music rid.
				work.setMusicRid(SingJsonParser.getLongValue(json, "workRid"));
				work.setUserId(SingJsonParser.getLongValue(json, "userId"));
				work.setWorkName(SingJsonParser.getStringValue(json, "workName"));
				work.setWorkArtist(SingJsonParser.getStringValue(json, "workArtist"));
				work.setSingerSongCount(SingJsonParser.getIntValue(json, "singerSongCount"));
				work.setWorkImage(SingJsonParser.getStringValue(json, "workImage"));
				work.setUserImage(SingJsonParser.getStringValue(json, "userImage"));
				// The key "workPlayCnt" fills the play count.
				work.setPlatCnt(SingJsonParser.getIntValue(json, "workPlayCnt"));
				work.setSort(SingJsonParser.getIntValue(json, "sort"));
				section.addKSingInfo(work);
			}
		}
		return section;
	}
}
