/*
 * Turns a "msg" JSON array of accompaniment records into one KSingAccompanySection. The inherited
 * parseResponse checks for status "200" and hands the array to parseArrayBody, which delegates to
 * buildAccompanySection. Each array element becomes one KSingAccompany, and missing or null fields
 * read as 0 or "".
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.section.KSingAccompanySection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for getting accompany list.
 * 
 */
final class AccompanyListParser extends ArrayResponseParser {

	@Override
	protected Object parseArrayBody(String statusCode, JSONArray jArray)
			throws JSONException {
		return buildAccompanySection(statusCode, jArray);
	}

	protected KSingAccompanySection buildAccompanySection(String statusCode,
			JSONArray jArray) throws JSONException {
		KSingAccompanySection accompanySection = new KSingAccompanySection();
		for (int index = 0; index < jArray.length(); index++) {
			KSingAccompany accompany = new KSingAccompany();
			// Each element must be a JSON object; any other value makes this cast throw
			// ClassCastException.
			JSONObject jsonObject = (JSONObject) jArray.get(index);

			accompany
					.setSingCnt(SingJsonParser.getIntValue(jsonObject, "singCnt"));
			accompany.setAlbumId(SingJsonParser.getLongValue(jsonObject,
					"albumId"));
			accompany.setArtistId(SingJsonParser.getLongValue(jsonObject,
					"artistId"));
			accompany.setRid(SingJsonParser.getLongValue(jsonObject, "rid"));
			accompany.setMusicSize(SingJsonParser.getIntValue(jsonObject,
					"musicSize"));
			accompany.setAlbum(SingJsonParser
					.getStringValue(jsonObject, "album"));
			accompany.setName(SingJsonParser.getStringValue(jsonObject, "name"));
			accompany.setArtist(SingJsonParser
					.getStringValue(jsonObject, "artist"));
			accompany.setAlbumImage(SingJsonParser.getStringValue(jsonObject,
					"albumImage"));

			// Items are added in array order; an empty array yields a section with no items.
			accompanySection.addKSingInfo(accompany);
		}
		return accompanySection;
	}
}
