package cn.zenrevik.base.bean.ranking;

import org.json.JSONObject;

/**
 * One row of a show ranking (stars, week stars, rich users, songs), read from its JSON object.
 * The short accessors are the names the ranking adapter reads the row by.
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
	public int a() {
		return viewType;
	}

	/** The role number, for the "f" role icon. */
	public int c() {
		return role;
	}

	/** The head picture URL. */
	public String d() {
		return pic;
	}

	/** The level number, for the "g" level icon. */
	public int e() {
		return level;
	}

	/** The nick name shown. */
	public String f() {
		return nickName;
	}

	/** The title of a song row. */
	public String h() {
		return title;
	}

	/** The count shown beside the name (votes, gifts); 0 hides it. */
	public int i() {
		return count;
	}

	/** The number of songs. */
	public int j() {
		return songCount;
	}

	/** The song name. */
	public String k() {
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
