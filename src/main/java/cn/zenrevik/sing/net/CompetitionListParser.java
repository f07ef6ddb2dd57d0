/*
 * Maps a JSON array of competition records to a List of KSingCompetition, one entry per element in
 * array order. parseArrayBody, called by the ArrayResponseParser base, delegates to
 * parseCompetitionList. The caller receives the list as a plain Object and must cast it.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingCompetition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大赛列表的解析类
 * 
 */
 final class CompetitionListParser extends ArrayResponseParser {
	
	@Override
	protected Object parseArrayBody(String cmd, JSONArray jsonobj)
					throws JSONException {
		return parseCompetitionList(cmd, jsonobj);
	}
	
    /**
     * Returns a raw List whose elements are all KSingCompetition; an empty array gives an empty
     * list.
     */
    protected List parseCompetitionList(String cmd, JSONArray jsonobj)
            throws JSONException {
    	List<KSingCompetition> list = new ArrayList<KSingCompetition>();
        for (int i = 0; i < jsonobj.length(); i++) {
        	KSingCompetition kSingCompetition = new KSingCompetition();
            JSONObject json = (JSONObject) jsonobj.get(i);
            kSingCompetition.setEndTime(SingJsonParser.getLongValueOrZero(json, "endTime"));
            kSingCompetition.setId(SingJsonParser.getIntValue(json, "id"));
            kSingCompetition.setImage(SingJsonParser.getStringValue(json, "image"));
            kSingCompetition.setIsForever(SingJsonParser.getBooleanValue(json, "isForever"));
            // The JSON key signUpNum feeds setSignNum, so the key and setter names differ.
            kSingCompetition.setSignNum(SingJsonParser.getIntValue(json, "signUpNum"));
            kSingCompetition.setStartTime(SingJsonParser.getLongValueOrZero(json, "startTime"));
            kSingCompetition.setStatus(SingJsonParser.getIntValue(json, "status"));
            kSingCompetition.setTitle(SingJsonParser.getStringValue(json, "tital"));
            list.add(kSingCompetition);
        }
        return list;
    }
}
