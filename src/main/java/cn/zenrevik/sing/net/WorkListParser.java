/*
 * Converts a JSON array of a singer's works into a List of KSingProduction, one per element in
 * array order. parseArrayBody is the base-class hook that delegates to parseWorkList. The keys
 * here carry work and user prefixes, such as workId, workRid, userId and workPlayCnt.
 * ProductionListParser reads shorter keys for the same setters.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingProduction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌手作品列表的解析类
 * 
 */
 final class WorkListParser extends ArrayResponseParser {
	
	@Override
	protected Object parseArrayBody(String cmd, JSONArray jsonobj)
					throws JSONException {
		return parseWorkList(cmd, jsonobj);
	}
	
    protected List parseWorkList(String cmd, JSONArray jsonobj)
            throws JSONException {
    	List<KSingProduction> list = new ArrayList<KSingProduction>();
        for (int i = 0; i < jsonobj.length(); i++) {
        	KSingProduction kSingProduction = new KSingProduction();
            JSONObject json = (JSONObject) jsonobj.get(i);
            // artistImage fills setArtiscPic, a separate field from the work picture, which is set
            // from workImage.
            kSingProduction.setArtiscPic(SingJsonParser.getStringValue(json, "artistImage"));
            kSingProduction.setRegion(SingJsonParser.getStringValue(json, "region"));
            kSingProduction.setSort(SingJsonParser.getIntValue(json, "sort"));
            kSingProduction.setUid(SingJsonParser.getLongValue(json, "userId"));
            kSingProduction.setWartist(SingJsonParser.getStringValue(json, "workArtist"));
            kSingProduction.setWid(SingJsonParser.getLongValue(json, "workId"));
            kSingProduction.setWorkPic(SingJsonParser.getStringValue(json, "workImage"));
            kSingProduction.setTitle(SingJsonParser.getStringValue(json, "workName"));
            kSingProduction.setPlay(SingJsonParser.getIntValue(json, "workPlayCnt"));
            kSingProduction.setRid(SingJsonParser.getLongValue(json, "workRid"));
            list.add(kSingProduction);
        }
        return list;
    }
}
