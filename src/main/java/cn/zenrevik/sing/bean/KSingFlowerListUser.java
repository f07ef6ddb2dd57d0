/*
 * Plain holder for one user on a flower ranking list that extends KSingInfo; each setter stores
 * its value as given.
 */
package cn.zenrevik.sing.bean;

import cn.zenrevik.sing.bean.base.KSingInfo;

/**
 * K歌鮮花榜用戶
 */
public class KSingFlowerListUser extends KSingInfo {
	/**
	 * 用戶ID
	 */
	private long uid;
	
	/**
	 * 用戶名稱
	 */
	private String userName;
	
	/**
	 * 用戶頭像
	 */
	private String userHeadPic;
	
	/**
	 * 用戶性別
	 */
	private int gender;
	
	/**
	 * 鮮花數
	 */
	private int giveFlowerNum;
	
	/**
	 * 排名
	 */
	private int rank;

    /**
     * Gender is a bare int; this class keeps no mapping from codes to meanings.
     */
    public int getGender() {
		return gender;
	}

	public int getGiveFlowerNum() {
		return giveFlowerNum;
	}

	public int getRank() {
		return rank;
	}

	public long getUid() {
		return uid;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public String getUserName() {
		return userName;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGiveFlowerNum(int giveFlowerNum) {
		this.giveFlowerNum = giveFlowerNum;
	}
	
	/**
	 * Rank is stored as given; nothing here keeps ranks unique, ordered or positive across a list.
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
	
	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
