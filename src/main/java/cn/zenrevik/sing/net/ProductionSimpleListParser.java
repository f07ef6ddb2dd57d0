/*
 * Reads a JSON array into a List of KSingProduction, one entry per element in array order, holding
 * only ids, title, user name and picture. parseArrayBody is the ArrayResponseParser hook that
 * forwards to parseProductionSimpleList. Fields not read here keep the values a new
 * KSingProduction starts with.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingProduction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProductionSimpleListParser extends ArrayResponseParser {
	
	@Override
	protected Object parseArrayBody(String cmd, JSONArray jsonobj)
					throws JSONException {
		return parseProductionSimpleList(cmd, jsonobj);
	}
	
    protected List parseProductionSimpleList(String cmd, JSONArray jsonobj)
            throws JSONException {
    	List<KSingProduction> list = new ArrayList<KSingProduction>();
        for (int i = 0; i < jsonobj.length(); i++) {
        	KSingProduction kSingProduction = new KSingProduction();
            JSONObject json = (JSONObject) jsonobj.get(i);
            kSingProduction.setUid(SingJsonParser.getLongValue(json, "uid"));
            kSingProduction.setTitle(SingJsonParser.getStringValue(json, "title"));
            kSingProduction.setRid(SingJsonParser.getLongValue(json, "rid"));
            kSingProduction.setWid(SingJsonParser.getLongValue(json, "wid"));
            // The one userName value fills both the user name and the work artist fields.
            kSingProduction.setUname(SingJsonParser.getStringValue(json, "userName"));
            kSingProduction.setWartist(SingJsonParser.getStringValue(json, "userName"));
            kSingProduction.setWorkPic(SingJsonParser.getStringValue(json, "pic"));
            list.add(kSingProduction);
        }
        return list;
    }
}
