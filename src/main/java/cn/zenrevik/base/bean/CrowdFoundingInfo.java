package cn.zenrevik.base.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The crowd-funding campaign config from the server: its text and url, the intervals of the
 * unicom and tingshu prompts, and the singers it runs for.
 */
public class CrowdFoundingInfo {
	private List<CrowdFoundingSingerInfo> singers = new ArrayList<CrowdFoundingSingerInfo>();
	private String text;
	private int tingshuInterval;
	private int unicomInterval;
	private String url;

	/** The config from its JSON text; null when the text is no such JSON. */
	public static CrowdFoundingInfo parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			CrowdFoundingInfo info = new CrowdFoundingInfo();
			info.text = o.optString("text");
			info.url = o.optString("url");
			info.unicomInterval = o.optInt("unicomInterval");
			info.tingshuInterval = o.optInt("tingshuInterval");
			JSONArray arr = o.optJSONArray("singers");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject s = arr.optJSONObject(i);
					if (s != null) {
						info.singers.add(CrowdFoundingSingerInfo.parse(s));
					}
				}
			}
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	public List<CrowdFoundingSingerInfo> getSingers() {
		return singers;
	}

	public String getText() {
		return text;
	}

	public int getTingshuInterval() {
		return tingshuInterval;
	}

	public int getUnicomInterval() {
		return unicomInterval;
	}

	public String getUrl() {
		return url;
	}
}
