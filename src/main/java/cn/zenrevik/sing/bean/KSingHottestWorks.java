/*
 * Plain holder for one entry in a hottest-works list that extends KSingInfo. It links a personal
 * work to its song id, its user, and image URLs for the work and the user. The setters store
 * values unchecked.
 */
package cn.zenrevik.sing.bean;

import cn.zenrevik.sing.bean.base.KSingInfo;

/**
 * 最热作品
 */
public class KSingHottestWorks extends KSingInfo {
	/**
	 * 個人作品ID
	 */
	private int workId;
	
	/**
	 * 作品ID
	 */
	private long musicRid;
	
	/**
	 * 用戶ID
	 */
	private long userId;
	
	/**
	 * 作品名稱
	 */
	private String workName;
	
	/**
	 * 作品歌手
	 */
	private String workArtist;
	
	/**
	 * 作品数量
	 */
	private int singerSongCount;
	
	/**
	 * 作品照片URL
	 */
	private String workImage;
	
	/**
	 * 用戶照片URL
	 */
	private String userImage;
	
	private int platCnt;
	
	/**
	 * 排序编号
	 */
	private int sort;

    
    /**
     * musicRid is a long while workId is an int, so a work id beyond Integer.MAX_VALUE cannot be
     * stored in workId.
     */
    public long getMusicRid() {
		return musicRid;
	}

	public int getPlatCnt() {
		return platCnt;
	}

	public int getSingerSongCount() {
		return singerSongCount;
	}

	public int getSort() {
		return sort;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getWorkArtist() {
		return workArtist;
	}

	public int getWorkId() {
		return workId;
	}

	public String getWorkImage() {
		return workImage;
	}

	public String getWorkName() {
		return workName;
	}
	
	public void setMusicRid(long musicRid) {
		this.musicRid = musicRid;
	}

	public void setPlatCnt(int platCnt) {
		this.platCnt = platCnt;
	}

	/**
	 * An int count kept apart from the other fields; nothing checks it against the length of any
	 * list.
	 */
	public void setSingerSongCount(int singerSongCount) {
		this.singerSongCount = singerSongCount;
	}

	/**
	 * Setting sort reorders nothing; ordering a list by this value is left to whoever holds the
	 * list.
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setWorkArtist(String workArtist) {
		this.workArtist = workArtist;
	}

	public void setWorkId(int workId) {
		this.workId = workId;
	}

	public void setWorkImage(String workImage) {
		this.workImage = workImage;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}
}
