package cn.zenrevik.base.bean.ranking;

import org.json.JSONObject;

/**
 * One row of a show ranking (stars, week stars, rich users, songs), read from its JSON object.
 */
public class RankInfo {
	private final int viewType;
	private final int uid;
	private final long singerId;
	private final String name;
	private final String nickName;
	private final String pic;
	private final int role;
	private final int level;
	private final int count;
	private final int liveStatus;
	private final String title;
	private final String songName;
	private final int songCount;

	public RankInfo(JSONObject o) {
		viewType = o.optInt("type");
		uid = o.optInt("uid");
		singerId = o.optLong("singerid");
		name = o.optString("name");
		nickName = o.optString("nickname");
		pic = o.optString("pic");
		role = o.optInt("role");
		level = o.optInt("level");
		count = o.optInt("cnt");
		liveStatus = o.optInt("livestatus");
		title = o.optString("title");
		songName = o.optString("songname");
		songCount = o.optInt("songcnt");
	}

	/** The row's view type in the ranking list. */
	public int getViewType() {
		return viewType;
	}

	/** The role number, for the "f" role icon. */
	public int getRole() {
		return role;
	}

	/** The head picture URL. */
	public String getPic() {
		return pic;
	}

	/** The level number, for the "g" level icon. */
	public int getLevel() {
		return level;
	}

	/** The nick name shown. */
	public String getNickName() {
		return nickName;
	}

	/** The title of a song row. */
	public String getTitle() {
		return title;
	}

	/** The count shown beside the name (votes, gifts); 0 hides it. */
	public int getCount() {
		return count;
	}

	/** The number of songs. */
	public int getSongCount() {
		return songCount;
	}

	/** The song name. */
	public String getSongName() {
		return songName;
	}

	public int getUid() {
		return uid;
	}

	public long getSingerId() {
		return singerId;
	}

	public String getName() {
		return name;
	}

	/** Non-zero while the user is live. */
	public int getLiveStatus() {
		return liveStatus;
	}
}
