/*
 * Holds one entry of the campaign's singers array. parse fills it once from a JSON object, and
 * CrowdFoundingInfo.parse calls parse for each non-null item of that array. After that the fields
 * are only read through getters. The one exception is playCount, which is public and which parse
 * never touches.
 */
package cn.zenrevik.base.bean;

import org.json.JSONObject;

/** One singer of the crowd-funding campaign, and when its dialog and search entry show. */
public class CrowdFoundingSingerInfo {
	private String area;
	private String defaultUrl;
	private int dialogMinPlayCount;
	private int globalDialogInterval;
	private String id;
	private String jumpUrl;
	private int maxShowTimes;
	private String message;
	private String picUrl;
	private int searchMinPlayCount;
	private int singerDialogInterval;
	private String singerId;
	private String title;
	private String url;
	private String wapUrl;
	private boolean dialogEnabled;
	private boolean searchEnabled;
	/**
	 * Not read from the JSON, so it stays 0 until code outside this class assigns it; it is the
	 * only field that can change after parsing.
	 */
	public int playCount;

	/**
	 * Reads each field by its own key. A missing key leaves "" for text, 0 for numbers and false
	 * for flags, as org.json's opt getters default, so parse does not throw on an absent key. The
	 * object must not be null; the caller skips null items before calling.
	 */
	static CrowdFoundingSingerInfo parse(JSONObject o) {
		CrowdFoundingSingerInfo s = new CrowdFoundingSingerInfo();
		s.id = o.optString("id");
		s.singerId = o.optString("singerId");
		s.title = o.optString("title");
		s.message = o.optString("message");
		s.picUrl = o.optString("picUrl");
		s.url = o.optString("url");
		s.wapUrl = o.optString("wapUrl");
		s.jumpUrl = o.optString("jumpUrl");
		s.defaultUrl = o.optString("defaultUrl");
		s.area = o.optString("area");
		s.dialogEnabled = o.optBoolean("dialogEnabled");
		s.searchEnabled = o.optBoolean("searchEnabled");
		s.dialogMinPlayCount = o.optInt("dialogMinPlayCount");
		s.searchMinPlayCount = o.optInt("searchMinPlayCount");
		s.maxShowTimes = o.optInt("maxShowTimes");
		s.singerDialogInterval = o.optInt("singerDialogInterval");
		s.globalDialogInterval = o.optInt("globalDialogInterval");
		return s;
	}

	public String getArea() {
		return area;
	}

	public String getDefaultUrl() {
		return defaultUrl;
	}

	public int getDialogMinPlayCount() {
		return dialogMinPlayCount;
	}

	public int getGlobalDialogInterval() {
		return globalDialogInterval;
	}

	public String getId() {
		return id;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public int getMaxShowTimes() {
		return maxShowTimes;
	}

	public String getMessage() {
		return message;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getSearchMinPlayCount() {
		return searchMinPlayCount;
	}

	public int getSingerDialogInterval() {
		return singerDialogInterval;
	}

	public String getSingerId() {
		return singerId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public boolean isDialogEnabled() {
		return dialogEnabled;
	}

	public boolean isSearchEnabled() {
		return searchEnabled;
	}
}
