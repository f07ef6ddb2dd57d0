/*
 * Builds pipe-separated "KEY:value" log lines and hands them to AppLogger.sendLogWithRetry.
 * logFeature writes under the fixed feature-log tag. The request methods instead use the caller's
 * feature as the tag and pick a priority from the HTTP code. logRequest builds a response with
 * code 0 and passes it through logRequestError, so request and error lines share one layout.
 * appendDetails is the shared step that flattens an accompany, a production or a preformatted
 * string into the line.
 */
package cn.zenrevik.sing.feature;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingProduction;

/**
 * 特征日志工具类。
 * 用于收集app特征数据。
 */
public class FeatureLogger {
	/**
	 * Only logFeature uses this tag; the request methods pass the feature itself as the tag.
	 */
	private static final String logTag = LogEvent.K_FEATURE_LOG.toString();

	/**
	 * 收集参数内容
	 */
	private static void appendDetails(Object details, StringBuilder sb) {
		if(details==null){
			return;
		} else if(details instanceof KSingAccompany){
			KSingAccompany accompany = (KSingAccompany) details;
			sb.append("|RID:").append(accompany.getRid());
			sb.append("|NA:").append(accompany.getName());
			sb.append("|AR:").append(accompany.getArtist());
			sb.append("|AL:").append(accompany.getAlbum());
		} else if(details instanceof KSingProduction){
			KSingProduction pdtDetails = (KSingProduction) details;
			sb.append("|WID:").append(pdtDetails.getWid());
			sb.append("|WNA:").append(pdtDetails.getTitle());
			sb.append("|UNA:").append(pdtDetails.getUname());			
		} else if(details instanceof String){
			String str = (String) details;
			if(str.startsWith("|")){
				sb.append(str);
			}
		}
	}
	
	/**
	 * 记录特征日志
	 * @param feature 特征，如：特定歌曲播放
	 * @param msg 如：格式＝参数1:值1|参数2:值2，不以“|”开头时会自动补上
	 * @param details 伴奏、作品对象，或以“|”开头的字符串
	 */
	public static void logFeature(String feature, String msg, Object details){
		// An empty or null feature sends nothing at all.
		if(TextUtils.isEmpty(feature)){
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("FEATURE:").append(feature);
		// A message is normalised to start with "|", so feature "play" with msg "a:1" gives
		// "FEATURE:play|a:1".
		if(TextUtils.isEmpty(msg)){
			msg = "";
		} else if(!msg.startsWith("|")){
			msg = "|" + msg;
		}
		if(!TextUtils.isEmpty(msg)){
			sb.append(msg);
		}
		appendDetails(details, sb);
		// Feature lines always go out with priority 0.
		AppLogger.sendLogWithRetry(logTag, sb.toString(), 0, 1);
	}
	
	/**
	 * 记录请求日志，不带额外参数
	 */
	public static boolean logRequest(String feature){
		return logRequest(feature, (Object)null);
	}
	
	/**
	 * 记录错误日志，不带额外参数
	 * @param feature 特征
	 */
	public static boolean logRequestError(String feature, HttpResponse2 response){
		return logRequestError(feature, response, null);
	}

	/**
	 * 记录错误日志，同时记录额外参数details。
	 * @param feature 特征
	 */
	public static boolean logRequestError(String feature, HttpResponse2 response, Object details){
		boolean succ = false;
		// A null response returns false without logging; logRequest always supplies a response, so
		// it never takes this path.
		if(response==null){
			return false;
		}
		
		//记录优先级
		int logPriority = 0;

		//收集信息			
		StringBuilder sb = new StringBuilder(1024);
		sb.append("TIP:").append(response.targetIP).append("|SIP:").append(response.serverIP);
		sb.append("|PROXY:").append(response.proxy);
		sb.append("|SERVER:").append(response.serverIP);
		sb.append("|DURATION:").append(response.timeConnect).append(",").append(response.timeRead);
		sb.append("|HTTPCODE:").append(response.code);
		sb.append("|URL:").append(response.url);
		
		//收集额外参数信息
		appendDetails(details, sb);

		sb.append("|RESUBERR:").append(response.errorDescribe);
		sb.append("|DES:").append(response.errorDescribe);
		
		//根据返回码确定优先级，负数时保持0
		if(response.code>=0){
			// Priority mapping: code 0 gives 6, 404 gives 404, any other code from 400 to 599
			// gives 99, and negative, 2xx and 3xx codes keep 0.
			if(response.code==0){
				logPriority = 6;
			} else if(response.code==404){
				logPriority = 404;
			} else if(response.code>=400&&response.code<600){
				logPriority = 99;
			}	
		}
		//记录
		succ = AppLogger.sendLogWithRetry(feature, sb.toString(), logPriority, 1);
		return succ;
	}
	
	/**
	 * 记录请求日志，以返回码0记录额外参数params。
	 * 请参考logRequestError
	 * @param feature 特征
	 */
	public static boolean logRequest(String feature, Object params){
		HttpResponse2 resp = new HttpResponse2();
		// Code 0 selects priority 6 in logRequestError, and the other response fields are left as
		// the new object holds them.
		resp.code = 0;
		return logRequestError(feature, resp, params);
	}
}
