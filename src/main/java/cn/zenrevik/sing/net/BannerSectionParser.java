/*
 * Converts a JSON array into a KSingBannerSection holding one KSingThemeSongList per element, in
 * array order. parseArrayBody is the base-class hook that delegates to parseBannerSection.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingThemeSongList;
import cn.zenrevik.sing.bean.section.KSingBannerSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类BannerSection返回信息的解析类
 * 
 */
final class BannerSectionParser extends ArrayResponseParser {

	@Override
	protected Object parseArrayBody(String cmd, JSONArray jsonobj)
			throws JSONException {
		return parseBannerSection(cmd, jsonobj);
	}

	protected KSingBannerSection parseBannerSection(String cmd, JSONArray jsonobj)
			throws JSONException {
		KSingBannerSection section = new KSingBannerSection();
		for (int i = 0; i < jsonobj.length(); i++) {
			KSingThemeSongList songList = new KSingThemeSongList();
			JSONObject json = (JSONObject) jsonobj.get(i);
			songList.setId(SingJsonParser.getLongValueOrZero(json, "id"));
			songList.setPlatform(SingJsonParser.getIntValue(json, "platform"));
			songList.setName(SingJsonParser.getStringValue(json, "name"));
			// info is set only when the key is present, so an element without it leaves whatever
			// info value a new KSingThemeSongList starts with.
			if(json.has("info"))
				songList.setInfo(SingJsonParser.getStringValue(json, "info"));
			// The banner image comes from the focusImage key, while ThemeSongListParser reads
			// image for the same setter.
			songList.setImageUrl(SingJsonParser.getStringValue(json, "focusImage"));
			section.addKSingInfo(songList);
		}
		return section;
	}

}
