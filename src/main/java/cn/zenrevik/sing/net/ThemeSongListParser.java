/*
 * Maps a JSON array to a List of KSingThemeSongList, one per element in array order, through
 * parseArrayBody delegating to parseThemeSongList.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingThemeSongList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThemeSongList的解析类
 * 
 */
 final class ThemeSongListParser extends ArrayResponseParser {
	
	@Override
	protected Object parseArrayBody(String cmd, JSONArray jsonobj)
					throws JSONException {
		return parseThemeSongList(cmd, jsonobj);
	}
	
    protected List parseThemeSongList(String cmd, JSONArray jsonobj)
            throws JSONException {
    	List<KSingThemeSongList> list = new ArrayList<KSingThemeSongList>();
        for (int i = 0; i < jsonobj.length(); i++) {
            KSingThemeSongList songList = new KSingThemeSongList();
            JSONObject json = (JSONObject) jsonobj.get(i);
            songList.setId(SingJsonParser.getLongValueOrZero(json, "id"));
            // The image comes from the image key here, while BannerSectionParser reads focusImage
            // for the same setter.
            songList.setImageUrl(SingJsonParser.getStringValue(json, "image"));
            // info is set every time here, while BannerSectionParser sets it only when the key
            // exists.
            songList.setInfo(SingJsonParser.getStringValue(json, "info"));
            songList.setName(SingJsonParser.getStringValue(json, "name"));
            songList.setPlatform(SingJsonParser.getIntValue(json, "platform"));
            list.add(songList);
        }
        return list;
    }
}
