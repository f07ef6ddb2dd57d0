/*
 * Sends sampled search-behaviour records under the SEARCHSONG event at level 0. logSearch sets the
 * shared searchNum from the user id, the URL-encoded key and a time bucket. Every other log method
 * puts that value first in its record, so later clicks and operations can be joined to the search.
 * Each log method first passes shouldLog, which samples users by id. After resetSearchNum, records
 * carry the text "null" until the next logged search.
 */
package cn.zenrevik.base.log2;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.StringUtils2;

import java.net.URLEncoder;

public class BigSetTypeHelper {
	private static BigSetTypeHelper instance;
	/**
	 * Divisor for currentTimeMillis, so searchNum stays the same for a given user and key within
	 * each bucket.
	 */
	private static long logIntervalMs = 1000 * 60 * 60; // one hour
	/**
	 * Shared by all callers and kept until the next logged search or resetSearchNum.
	 */
	public static String searchNum;
	
	private BigSetTypeHelper() {
	}

	public static BigSetTypeHelper getInstance() {
		if (instance == null) {
			instance = new BigSetTypeHelper();
		}
		return instance;
	}
	
	/**
	 * Samples users: the modulus v comes from search_convert_log_percent (default 10). Nothing is
	 * logged when v is below 2 or the uid is empty or non-numeric; otherwise logging happens when
	 * uid % v is 0, e.g. v 10 logs uid 12340 but not 12345.
	 */
	private boolean shouldLog() {
		Integer v = null;
		boolean result = false;
		Boolean c = null;
		if(v == null) {
			v = Integer.valueOf(ConfigManager.getIntValue("Log", "search_convert_log_percent", 10));
		}
		
		if(v >= 2) {			
			if(c == null) {
				String uid = AppEnvironment.getUid();
				if(TextUtils.isEmpty(uid) || !StringUtils2.isNumeric(uid))
					return false;
				int id = Integer.parseInt(uid);
				c = (id % v == 0);
			}
			
			if(c != null) {
				result = c.booleanValue();
			}
		}
		return result;
	}

	/**
	 * Matching is exact and case-sensitive, so "songlist" or any unlisted value stays NONE and
	 * returns "NONE".
	 */
	public String getItemTypeName(BaseQukuItem item) {
		QukuItemType type = QukuItemType.NONE;
		if (item.getQukuItemType().equals("artist"))
			type = QukuItemType.ARTIST;
		else if (item.getQukuItemType().equals("Songlist"))
			type = QukuItemType.PLAYLIST;
		else if (item.getQukuItemType().equals("tvlist"))
			type = QukuItemType.TVLIST;
		else if (item.getQukuItemType().equals("innerlink"))
			type = QukuItemType.INNERLINK;
		else if (item.getQukuItemType().equals("album"))
			type = QukuItemType.ALBUM;
		else if (item.getQukuItemType().equals("qz_list"))
			type = QukuItemType.TEMPLATE_AREA;
		else if (item.getQukuItemType().equals("radio"))
			type = QukuItemType.RADIO;
		else if (item.getQukuItemType().equals("mvpl"))
			type = QukuItemType.MVLIST;
		else if (item.getQukuItemType().equals("Billboard"))
			type = QukuItemType.BANG;
		else if (item.getQukuItemType().equals("list"))
			type = QukuItemType.TAG;
		return type.toString();
	}

	public void logItemOperation(BaseQukuItem item, String operation) {
		// The operation is passed as the key argument and so lands in the SKEY field.
		logDhjOperation(getItemTypeName(item), item.getName(), operation);
	}

	public void logSearch(String key) {
		try {
			if(shouldLog()) {
				// Example: uid 120 and key "a b" give "120a+b" followed by the bucket number,
				// since URLEncoder turns the space into "+".
				searchNum = AppEnvironment.getUid() + URLEncoder.encode(key, "UTF-8")
				        + (System.currentTimeMillis() / logIntervalMs);
		
				StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(), "SNUM:" + searchNum
				        + "|SKEY:" + key, 0);
			}
		}
		catch (Exception e) {
			// An encoding failure is printed and swallowed before searchNum is assigned, so the
			// previous value stays.
			e.printStackTrace();
		}
	}

	public void logOperationPosition(String op, int pos, String lyric,
	        long id) {
		if (!shouldLog())
			return;

		// Negative positions are dropped; HASLYRIC below is 1 for a non-empty lyric and 0
		// otherwise.
		if (pos < 0)
			return;
		StringBuilder sb = new StringBuilder(1024);
		sb.append("SNUM:").append(searchNum).append("|STYPE:TYPE_SOPERATION")
		        .append("|OPERATIONTYPE:").append(op).append("|POS:")
		        .append(pos).append("|HASLYRIC:").append(TextUtils.isEmpty(
		                        lyric) ? 0 : 1)
		        .append("|SOURCEID:").append(id);
		StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(),
		        sb.toString(), 0);

	}

	public void logItemClick(String op, BaseQukuItem item) {
		if (!shouldLog())
			return;
		StringBuilder sb = new StringBuilder(256);
		sb.append("SNUM:").append(searchNum).append("|STYPE:TYPE_SOPERATION")
		        .append("|OPERATIONTYPE:").append(op)
		        .append("|DHJ_TYPE:").append(getItemTypeName(item))
		        .append("|DHJ_NAME:").append(item.getName())
		        .append("|SKEY:").append(item.getKeyWord());
		StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(),
		        sb.toString(), 0);

	}

	public void logDhjOperation(String type, String name, String key) {
		if (!shouldLog())
			return;
		StringBuilder sb = new StringBuilder(256);
		sb.append("SNUM:").append(searchNum).append("|DHJ_TYPE:")
		        .append(type).append("|DHJ_NAME:").append(name)
		        .append("|SKEY:").append(key);

		StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(),
		        sb.toString(), 0);

	}

	public void logDhjClick(String op, String type, String name,
	        String key) {
		if (!shouldLog())
			return;
		StringBuilder sb = new StringBuilder(256);
		sb.append("SNUM:").append(searchNum).append("|STYPE:TYPE_SOPERATION")
		        .append("|OPERATIONTYPE:").append(op)
		        .append("|DHJ_OPERATIONTYPE:").append("DHJCLICK")
		        .append("|DHJ_TYPE:").append(type).append("|DHJ_NAME:")
		        .append(name).append("|SKEY:").append(key);

		StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(),
		        sb.toString(), 0);

	}

	public void resetSearchNum() {
		searchNum = null;
	}

	public void logOperation(String op) {
		if (!shouldLog())
			return;
		StringBuilder sb = new StringBuilder(256);
		sb.append("SNUM:").append(searchNum).append("|STYPE:TYPE_SOPERATION")
		        .append("|OPERATIONTYPE:").append(op);
		StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(),
		        sb.toString(), 0);

	}

	public void logReference(String from, String pos,
	        String id) {
		if (!shouldLog())
			return;
		StringBuilder sb = new StringBuilder(256);
		// REFADDR is "REF" plus from, e.g. from HOME gives REFHOME, and SEARCHTYPE is always
		// MUSIC.
		sb.append("SNUM:").append(searchNum).append("|STYPE:TYPE_SOPERATION")
		        .append("|OPERATIONTYPE:").append("REF").append(
		                "|POS:").append(pos).append("|SEARCHTYPE:")
		        .append("MUSIC").append("|REFADDR:")
		        .append("REF" + from).append("|SOURCEID:").append(id);
		StatLogger.logEventWithLevel(LogEvent.SEARCHSONG.name(),
		        sb.toString(), 0);
	}
}
