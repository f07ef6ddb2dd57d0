/*
 * Parses one page of a paged works response into a KSingDefaultSection. parseObjectBody delegates
 * to parseProductionPage. That method first copies the page count, number, size and record count,
 * plus the collection and user play totals, from the top-level object. It then appends one
 * KSingProduction per recordList element, in array order.
 */
package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.bean.base.KSingDefaultSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取作品分页列表的信息的解析类
 * 
 */
 final class ProductionPageParser extends ObjectResponseParser {
	
	@Override
	protected Object parseObjectBody(String cmd, JSONObject jsonobj)
			throws JSONException {
		return parseProductionPage(cmd, jsonobj);
	}
	
    protected KSingDefaultSection parseProductionPage(String cmd, JSONObject jsonobj)
            throws JSONException {

    	KSingDefaultSection defaultSection = new KSingDefaultSection();
        int pageCount = SingJsonParser.getIntValue(jsonobj, "pageCount");
        int pageNum = SingJsonParser.getIntValue(jsonobj, "pageNum");
        int pageSize = SingJsonParser.getIntValue(jsonobj, "pageSize");
        int recordCount = SingJsonParser.getIntValue(jsonobj, "recordCount");
        int collectionCount = SingJsonParser.getIntValue(jsonobj, "collectionCount");
        int userPlaysCount = SingJsonParser.getIntValue(jsonobj, "userPlaysCount");
        defaultSection.setPageCount(pageCount);
        defaultSection.setPageNum(pageNum);
        defaultSection.setPageSize(pageSize);
        defaultSection.setRecordCount(recordCount);
        defaultSection.setCollectionCount(collectionCount);
        defaultSection.setUserPlaysCount(userPlaysCount);
        // getJSONArray throws JSONException when recordList is missing or not an array, so such a
        // page fails as a whole rather than returning the counters alone.
        JSONArray array = jsonobj.getJSONArray("recordList");
        if (array != null) {
        	for (int i = 0; i < array.length(); i++) {
        		KSingProduction kSingProduction = new KSingProduction();
               // Elements are cast to JSONObject; a non-object element throws ClassCastException.
               JSONObject json = (JSONObject) array.get(i);           
               // Here the gift count comes from the singular key gift, while PlayProductionParser
               // reads gifts.
               kSingProduction.setGif(SingJsonParser.getIntValue(json, "gift"));
               kSingProduction.setTitle(SingJsonParser.getStringValue(json, "title"));
               kSingProduction.setWid(SingJsonParser.getLongValue(json, "wid"));              
               kSingProduction.setRid(SingJsonParser.getLongValue(json, "rid")); 
               kSingProduction.setUid(SingJsonParser.getLongValue(json, "uid"));
               // userName feeds both the work artist and the user name, so for page entries the
               // two always hold the same value.
               kSingProduction.setWartist(SingJsonParser.getStringValue(json, "userName"));
               kSingProduction.setUname(SingJsonParser.getStringValue(json, "userName"));
               kSingProduction.setPlay(SingJsonParser.getIntValue(json, "play"));
               kSingProduction.setPlayUrl(SingJsonParser.getStringValue(json, "playurl"));
               kSingProduction.setWorkPic(SingJsonParser.getStringValue(json, "pic"));
               kSingProduction.setComment(SingJsonParser.getIntValue(json, "comment"));
               kSingProduction.setIntro(SingJsonParser.getStringValue(json, "intro"));
               kSingProduction.setUploadTime(SingJsonParser.getLongValue(json, "uploadTime"));
               defaultSection.addKSingInfo(kSingProduction);
            }
        }
        return defaultSection;
    }
}
