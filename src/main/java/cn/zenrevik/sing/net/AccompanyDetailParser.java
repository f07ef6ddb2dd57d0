package cn.zenrevik.sing.net;

import cn.zenrevik.sing.bean.KSingAccompanyDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 伴奏详情(排行)的解析类: "signCount" is how many have sung the accompaniment, "works" its works
 * in ranking order, each read as ProductionListParser reads a work.
 */
final class AccompanyDetailParser extends ObjectResponseParser {

	@Override
	protected Object parseObjectBody(String statusCode, JSONObject jObj)
			throws JSONException {
		KSingAccompanyDetail detail = new KSingAccompanyDetail();
		detail.mSignCount = SingJsonParser.getIntValue(jObj, "signCount");
		JSONArray works = jObj.optJSONArray("works");
		if (works != null) {
			detail.mProductions.addAll(new ProductionListParser().parseProductionList(statusCode, works));
		}
		return detail;
	}
}
