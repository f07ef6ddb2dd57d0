/*
 * Serializable record of one recording made on the device that extends KSingInfo. It holds the
 * song id, title and artist, plus duration, compound time, score and the count of people beaten.
 * The setters store all of these unchecked.
 */
package cn.zenrevik.sing.bean;

import cn.zenrevik.sing.bean.base.KSingInfo;

import java.io.Serializable;

/**
 * 本地录音。
 */
public class KSingLocalRecord extends KSingInfo implements Serializable {
	/**
	 * Kept fixed so stored records still deserialize; changing it makes older streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 9055578930788416323L;

	/**
	 * 作品ID
	 */
	private long rid;

	/**
	 * 作品名称
	 */
	private String title;

	/**
	 * 歌手ID
	 */
	private long artistId;

	/**
	 * 歌手名称
	 */
	private String artistName;

	/**
	 * 作品時長
	 */
	private long duration;

	/**
	 * 合成時間
	 */
	private long compoundTime;

	/**
	 * 得分
	 */
	private long score;

	/**
	 * 击败人數
	 */
	private int beatPeople;

	public long getArtistId() {
		return artistId;
	}

	public String getArtistName() {
		return artistName;
	}

	public int getBeatPeople() {
		return beatPeople;
	}

	public long getCompoundTime() {
		return compoundTime;
	}

	/**
	 * A long whose unit this class does not fix; callers converting it must agree on one.
	 */
	public long getDuration() {
		return duration;
	}

	public long getRid() {
		return rid;
	}

	/**
	 * Score is a long and accepts any value; this class enforces no range.
	 */
	public long getScore() {
		return score;
	}

	public String getTitle() {
		return title;
	}

	public void setArtistId(long artistId) {
		this.artistId = artistId;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public void setBeatPeople(int beatPeople) {
		this.beatPeople = beatPeople;
	}

	public void setCompoundTime(long compoundTime) {
		this.compoundTime = compoundTime;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
