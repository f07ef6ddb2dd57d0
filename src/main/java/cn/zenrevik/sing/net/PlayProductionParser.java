/*
 * Copies play statistics and two short user lists from a JSON object into the KSingPlayProduction
 * given at construction, instead of building a new result. parseObjectBody forwards to
 * applyPlayData. That method updates production.curPro and the production's own counters, then
 * refills flowerUserList from viplist and listenerUserList from recentListener, each capped at six
 * entries. The returned string is only a status marker: ok once applied, fail when the production
 * or the JSON object is null.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingFlowerListUser;
import cn.zenrevik.sing.bean.KSingPlayProduction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放歌曲返回歌曲信息的解析类
 * 
 */
 class PlayProductionParser extends ObjectResponseParser {
	    /**
	     * This target is updated in place by every parse, so callers read the results from it, not
	     * from the return value.
	     */
	    final KSingPlayProduction production;
		PlayProductionParser(KSingPlayProduction production) {
	    	super();
	    	this.production = production;
	    }
	    
		@Override
		protected Object parseObjectBody(String cmd, JSONObject jsonObj)
				throws JSONException {
			return applyPlayData(cmd, jsonObj);
		}

    protected String applyPlayData(String cmd, JSONObject jsonobj) throws JSONException {
        // With no target there is nothing to write, so the JSON is ignored.
        if (production == null) {
            return "fail";
        }
    	
        if (null != jsonobj) {
        	long wid = SingJsonParser.getLongValue(jsonobj, "wid");
            int gif = SingJsonParser.getIntValue(jsonobj, "gifts");
            int play = SingJsonParser.getIntValue(jsonobj, "plays");
            int comm = SingJsonParser.getIntValue(jsonobj, "comments");
            production.curPro.setWid(wid);
            production.curPro.setGif(gif);
            production.curPro.setPlay(play);
            production.curPro.setComment(comm);
            production.gifts = gif;
            production.plays = play;
            production.comments = comm;
            production.userSendGifts = SingJsonParser.getIntValue(jsonobj, "usersendgifts");
        
	    	// The lists are reused and cleared rather than replaced, so a repeat parse leaves only
	    	// this response's users and does not add them to earlier ones.
	    	if (production.flowerUserList == null) {
	    		production.flowerUserList = new ArrayList<KSingFlowerListUser>();
	    	}else {
	    		production.flowerUserList.clear();
	    	}
	    	
	    	// opt returns null for a missing key, so an absent or non-array viplist leaves the
	    	// list empty instead of throwing.
	    	Object obj = jsonobj.opt("viplist");
	    	if( obj != null && obj instanceof JSONArray )
	    	{
	    		JSONArray jsonArray = ( JSONArray )obj;
	    		if( jsonArray != null )
	    		{
	    			int len  =0;
	    			// Caps the flower list at six users: an array of 9 gives len 6, and an array
	    			// of 4 gives len 4.
	    			if( jsonArray.length() >= 6 )
	    				len = 6;
	    			else
	    				len = jsonArray.length();
	    			for(int i=0;i<len;i++){
	    				// getJSONObject throws JSONException if one of the first six elements is
	    				// not an object, so ok is never returned.
	    				JSONObject json = jsonArray.getJSONObject(i);
	    				KSingFlowerListUser kSingFlowerListUser = new KSingFlowerListUser(); 
	    				kSingFlowerListUser.setGiveFlowerNum(SingJsonParser.getIntValue(json, "nubs"));
	    				kSingFlowerListUser.setUserName(SingJsonParser.getStringValue(json, "userName"));
	    				kSingFlowerListUser.setUserHeadPic(SingJsonParser.getStringValue(json, "pic"));
	    				kSingFlowerListUser.setGender(SingJsonParser.getIntValue(json, "gender"));
	    				kSingFlowerListUser.setUid(SingJsonParser.getLongValue(json, "uid"));
	    				production.flowerUserList.add(kSingFlowerListUser);
	    			}
	    		}
	    	}
	    	
	    	if (production.listenerUserList == null) {
	    		production.listenerUserList = new ArrayList<KSingFlowerListUser>();
	    	}else {
	    		production.listenerUserList.clear();
	    	}
	    	
        	Object recentListeners = jsonobj.opt("recentListener");
        	if( recentListeners != null && recentListeners instanceof JSONArray )
        	{
        		JSONArray jsonArray = ( JSONArray )recentListeners;
        		if( jsonArray != null )
        		{
        			// Applies the same six-entry cap as viplist, for listener entries, which carry
        			// no flower count.
        			int len = 6;
        			if( jsonArray.length() >=6 )
        				len = 6;
        			else
        				len = jsonArray.length();
        			
    				for(int i=0;i<len;i++){
    				JSONObject json = jsonArray.getJSONObject(i);
    				KSingFlowerListUser kSingFlowerListUser = new KSingFlowerListUser();
    				kSingFlowerListUser.setUserName(SingJsonParser.getStringValue(json, "userName"));
    				kSingFlowerListUser.setUserHeadPic(SingJsonParser.getStringValue(json, "pic"));
    				kSingFlowerListUser.setGender(SingJsonParser.getIntValue(json, "gender"));
    				kSingFlowerListUser.setUid(SingJsonParser.getLongValue(json, "uid"));
    				production.listenerUserList.add(kSingFlowerListUser);
    				}
        		}
        	}
	    	return "ok";
        } else {
        	return "fail";
        }
    }
}
