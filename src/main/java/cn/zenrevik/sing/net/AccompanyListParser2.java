/*
 * Turns a JSON array response into a KSingAccompanySection holding one KSingAccompany per element,
 * in array order. The ArrayResponseParser base calls parseArrayBody, which passes the array to
 * parseAccompanyList. Only the artist, size, rid and name fields are read, and SingJsonParser does
 * each value lookup.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.section.KSingAccompanySection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccompanyListParser2 extends ArrayResponseParser {
	
	@Override
	protected Object parseArrayBody(String cmd, JSONArray jsonobj)
					throws JSONException {
		return parseAccompanyList(cmd, jsonobj);
	}
	
    protected KSingAccompanySection parseAccompanyList(String cmd, JSONArray jsonobj)
            throws JSONException {
    	KSingAccompanySection kSingAccompanySection = new KSingAccompanySection();
        for (int i = 0; i < jsonobj.length(); i++) {
        	KSingAccompany kSingAccompany = new KSingAccompany();
            // The cast assumes every element is a JSON object; any other element throws
            // ClassCastException, not JSONException.
            JSONObject json = (JSONObject) jsonobj.get(i);
            kSingAccompany.setArtist(SingJsonParser.getStringValue(json, "musicArtist"));
            kSingAccompany.setMusicSize(SingJsonParser.getIntValue(json, "musicSize"));   
            kSingAccompany.setRid(SingJsonParser.getLongValue(json, "musicRid"));    
            kSingAccompany.setName(SingJsonParser.getStringValue(json, "musicName"));
            kSingAccompanySection.addKSingInfo(kSingAccompany);
        }
        return kSingAccompanySection;
    }
}
