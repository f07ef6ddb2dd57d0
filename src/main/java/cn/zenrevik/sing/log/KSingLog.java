/*
 * Builds pipe-delimited log messages and hands them to LogMgr.logRealMsg. The sendErrorLog
 * overloads put an HttpResponse2's network details and an optional extra object into one message,
 * with a status code derived from the HTTP code. The NoResult variants pass in a fresh response
 * with code 0. sendLog writes feature-usage messages under one shared key. Both paths use
 * appendExtraField to add accompaniment, production or raw string details.
 */
package cn.zenrevik.sing.log;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingProduction;

public class KSingLog {
	/**
	 * Key under which every sendLog message is reported, resolved once from the LogEvent constant
	 * in the static block.
	 */
	private static final String K_FEATURE_LOG;
	
	static {
		K_FEATURE_LOG = LogEvent.K_FEATURE_LOG.toString();
	}
	
	/**
	 * Appends "|KEY:value" segments for a recognised extra: accompaniment and production objects
	 * add their identifying fields. A String is added verbatim only when it already starts with
	 * "|", so it keeps the delimiter format. Null or any other type adds nothing.
	 */
	private static void appendExtraField(Object extra, StringBuilder sb) {
		if (extra != null) {
			if (extra instanceof KSingAccompany) {
				KSingAccompany accompany = (KSingAccompany) extra;
				sb.append("|RID:").append(accompany.getRid());
				sb.append("|NA:").append(accompany.getName());
				sb.append("|AR:").append(accompany.getArtist());
				sb.append("|AL:").append(accompany.getAlbum());
			} else if (extra instanceof KSingProduction) {
				KSingProduction production = (KSingProduction) extra;
				sb.append("|WID:").append(production.getWid());
				sb.append("|WNA:").append(production.getTitle());
				sb.append("|UNA:").append(production.getUname());
			} else if (extra instanceof String) {
				String s = (String) extra;
				if (s.startsWith("|"))
					sb.append(s);
			}
		}
	}
	
	/**
	 * Returns false without logging when result is null; otherwise returns whatever
	 * LogMgr.logRealMsg reports.
	 */
	public static boolean sendErrorLog(String feature, HttpResponse2 result, Object extra) {
		boolean resultValue = false;
		if (result != null) {
			StringBuilder sb = new StringBuilder(1024);
			sb.append("TIP:").append(result.targetIP);
			sb.append("|SIP:").append(result.serverIP);
			sb.append("|PROXY:").append(result.proxy);
			sb.append("|SERVER:").append(result.serverIP);
			sb.append("|DURATION:").append(result.timeConnect).append(",").append(result.timeRead);
			sb.append("|HTTPCODE:").append(result.code);
			sb.append("|URL:").append(result.url);

			// Extra fields sit between the URL and the error description in the message.
			appendExtraField(extra, sb);
			
			sb.append("|RESUBERR:").append(result.errorDescribe);
			sb.append("|DES:").append(result.errorDescribe);

			// map the HTTP code to the log status code
			int statusCode = 0;
			// Code 0 maps to 6, 404 stays 404, other codes from 400 to 599 map to 99, and every
			// other code, negative or not, maps to 0; for example 503 gives 99 and 200 gives 0.
			if (result.code >= 0) {
				if (result.code == 0)
					statusCode = 6;
				else if (result.code == 404)
					statusCode = 404;
				else if (result.code >= 400 && result.code < 600)
					statusCode = 99;
			} else {
				statusCode = 0;
			}
			
			boolean sendResult = LogMgr.logRealMsg(feature, sb.toString(), statusCode, 1);
			resultValue = sendResult;
		}
		
		return resultValue;
	}
	
	public static boolean sendErrorLog(String feature, HttpResponse2 result) {
		return sendErrorLog(feature, result, null);
	}
	
	public static boolean sendErrorLogIfNoResult(String feature, Object extra) {
		// A fresh response with code 0 makes sendErrorLog report status 6.
		HttpResponse2 result = new HttpResponse2();
		result.code = 0;
		return sendErrorLog(feature, result, extra);
	}
	
	public static boolean sendErrorLogIfNoResult(String feature) {
		return sendErrorLogIfNoResult(feature, null);
	}
	
	public static void sendLog(String feature, String extra, Object object) {
		// A null or empty feature sends nothing at all.
		if (!TextUtils.isEmpty(feature)) {
			StringBuilder sb = new StringBuilder();
			sb.append("FEATURE:").append(feature);
			
			// Normalises extra so it starts with the delimiter: "a=1" becomes "|a=1", while null
			// or empty leads to nothing being appended.
			if (TextUtils.isEmpty(extra)) {
				extra = "";
			} else if (!extra.startsWith("|")) {
				extra = "|" + extra;
			}
			if (!TextUtils.isEmpty(extra)) {
				sb.append(extra);
			}
			
			appendExtraField(object, sb);
			// Sent with status 0, unlike the mapped codes of the error logs.
			LogMgr.logRealMsg(K_FEATURE_LOG, sb.toString(), 0, 1);
		}
	}
	
	public static void sendLog(String feature, String extra) {
		sendLog(feature, extra, null);
	}
}
