package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.bean.KSingProduction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放作品地址的解析类: fills the production about to be played in place and returns "ok", or
 * "fail" when there is no production or no play url. Status "404" means the work is gone and gives
 * "noexist"; any other status "fail".
 * <p>
 * Keys: "url", "wid", "rid", "title", "artist" (the work's singer name), "baseArtist" (the
 * original singer), "intro", "pic", "uploadTime", "isCollection", "matchId", "matchTitle",
 * "piclist" (picture urls), the uploader's "uid", "userName", "userPic", "level", "gender" and
 * "isPayAtt" (1 when the listener follows the uploader, 0 when not; absent: unknown, -1), and the
 * counts, givers and listeners that PlayProductionParser.applyPlayData reads.
 */
final class ProductionUrlParser extends PlayProductionParser {

	ProductionUrlParser(KSingPlayProduction production) {
		super(production);
	}

	@Override
	protected Object parseObjectBody(String statusCode, JSONObject json)
			throws JSONException {
		if (production == null) {
			return "fail";
		}
		String url = SingJsonParser.getStringValue(json, "url");
		if (url.length() == 0) {
			return "fail";
		}
		if (production.curPro == null) {
			production.curPro = new KSingProduction();
		}
		KSingProduction pro = production.curPro;
		long wid = pro.getWid();
		applyPlayData(statusCode, json);
		if (!json.has("wid")) {
			pro.setWid(wid);
		}
		pro.setPlayUrl(url);
		pro.setRid(SingJsonParser.getLongValue(json, "rid"));
		pro.setTitle(SingJsonParser.getStringValue(json, "title"));
		pro.setWartist(SingJsonParser.getStringValue(json, "artist"));
		pro.setIntro(SingJsonParser.getStringValue(json, "intro"));
		pro.setPic(SingJsonParser.getStringValue(json, "pic"));
		pro.setUid(SingJsonParser.getLongValue(json, "uid"));
		pro.setUname(SingJsonParser.getStringValue(json, "userName"));
		pro.setUserImage(SingJsonParser.getStringValue(json, "userPic"));
		pro.setUploadTime(SingJsonParser.getLongValue(json, "uploadTime"));

		production.playUrl = url;
		production.intro = pro.getIntro();
		production.uploadDate = pro.getUploadTime();
		production.isCollection = SingJsonParser.getIntValue(json, "isCollection");
		production.isPayAtt = json.optInt("isPayAtt", -1);
		production.mMatchId = SingJsonParser.getLongValue(json, "matchId");
		production.mMatchTitle = SingJsonParser.getStringValue(json, "matchTitle");
		production.mBaseArtist = SingJsonParser.getStringValue(json, "baseArtist");

		KSingPlayProduction.ProUser user = new KSingPlayProduction.ProUser();
		user.nickName = pro.getUname();
		user.userPic = pro.getUserImage();
		user.level = SingJsonParser.getIntValue(json, "level");
		user.gender = SingJsonParser.getIntValue(json, "gender");
		production.user = user;

		ArrayList pics = new ArrayList();
		JSONArray array = json.optJSONArray("piclist");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				pics.add(array.getString(i));
			}
		}
		production.piclist = pics;
		production.rankPro = new ArrayList();
		return "ok";
	}

	@Override
	protected Object parseFallback(JSONObject jObject) {
		return "404".equals(jObject.optString("status")) ? "noexist" : "fail";
	}
}
