/*
 * Turns a JSON array of works into a List of KSingProduction, one per element in array order.
 * parseArrayBody is the base-class entry point and delegates to parseProductionList. Each entry
 * takes distance, picture, play count, ids, user name and work name.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingProduction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProductionListParser extends ArrayResponseParser {
	
	@Override
	protected Object parseArrayBody(String cmd, JSONArray jsonobj)
					throws JSONException {
		return parseProductionList(cmd, jsonobj);
	}

    protected List parseProductionList(String cmd, JSONArray jsonobj)
            throws JSONException {
    	List<KSingProduction> list = new ArrayList<KSingProduction>();
        for (int i = 0; i < jsonobj.length(); i++) {
        	// The local variable has the same name as the KSingProduction class, so Java resolves
        	// the setter calls below to this instance, not to static methods.
        	KSingProduction KSingProduction = new KSingProduction();
            JSONObject json = (JSONObject) jsonobj.get(i);
            KSingProduction.setDistance(SingJsonParser.getIntValue(json, "distance"));
            KSingProduction.setWorkPic(SingJsonParser.getStringValue(json, "pic"));
            KSingProduction.setPlay(SingJsonParser.getIntValue(json, "play"));
            KSingProduction.setRid(SingJsonParser.getLongValue(json, "rid"));
            KSingProduction.setUid(SingJsonParser.getLongValue(json, "uid"));
            // The userName key fills the work artist field.
            KSingProduction.setWartist(SingJsonParser.getStringValue(json, "userName"));
            KSingProduction.setWid(SingJsonParser.getLongValue(json, "wid"));
            KSingProduction.setTitle(SingJsonParser.getStringValue(json, "workName"));
            list.add(KSingProduction);
        }
        return list;
    }
}
