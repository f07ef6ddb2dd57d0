/*
 * Builds a KSingAccompanySection from a JSON array of accompaniment records, with one
 * KSingAccompany per element, appended in array order. parseArrayBody is the hook the
 * ArrayResponseParser base invokes, and it hands the array to parseAccompanySection. Besides the
 * music name, rid and size, that method also fills the album, artist-id and match fields. An empty
 * array yields an empty section.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.section.KSingAccompanySection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccompanySectionParser extends ArrayResponseParser {
	
	@Override
	protected Object parseArrayBody(String cmd, JSONArray jsonobj)
					throws JSONException {
		return parseAccompanySection(cmd, jsonobj);
	}
	
    protected KSingAccompanySection parseAccompanySection(String cmd, JSONArray jsonobj)
            throws JSONException {
        KSingAccompanySection section = new KSingAccompanySection();
        for (int i = 0; i < jsonobj.length(); i++) {
            KSingAccompany accompany = new KSingAccompany();
            // Each element must be a JSONObject; otherwise the cast throws ClassCastException.
            JSONObject json = (JSONObject) jsonobj.get(i);
            accompany.setAlbumId(SingJsonParser.getLongValue(json, "albumId"));
            accompany.setAlbumImage(SingJsonParser.getStringValue(json, "albumImage"));
            accompany.setArtistId(SingJsonParser.getLongValue(json, "artistId"));
            accompany.setMatchId(SingJsonParser.getLongValue(json, "matchId"));
            accompany.setMatchTital(SingJsonParser.getStringValue(json, "matchTital"));
            accompany.setArtist(SingJsonParser.getStringValue(json, "musicArtist"));
            accompany.setName(SingJsonParser.getStringValue(json, "musicName"));
            accompany.setRid(SingJsonParser.getLongValue(json, "musicRid"));
            accompany.setMusicSize(SingJsonParser.getIntValue(json, "musicSize"));
            section.addKSingInfo(accompany);
        }
        return section;
    }
}
