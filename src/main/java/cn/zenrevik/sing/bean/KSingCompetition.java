/*
 * Holds a competition's fields, each with its own getter and setter that store the value
 * unchecked. Values stay at 0, false or null until a setter runs.
 */
package cn.zenrevik.sing.bean;

import cn.zenrevik.sing.bean.base.KSingInfo;

/**
 * 大赛 (a singing competition) as listed on the competition pages.
 */
public class KSingCompetition extends KSingInfo {
	/**
	 * This is an int id, while the start and end times are longs.
	 */
	private int id;
	private String title;
	private String image;
	private int signNum;
	private int status;
	private long startTime;
	private long endTime;
	/**
	 * It is read through getIsForever rather than the usual is-prefixed form, and it is false
	 * until set.
	 */
	private boolean isForever;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean getIsForever() {
		return isForever;
	}

	public void setIsForever(boolean isForever) {
		this.isForever = isForever;
	}
}
