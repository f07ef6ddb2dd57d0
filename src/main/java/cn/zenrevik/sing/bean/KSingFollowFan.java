/*
 * Holds one user's id, names, picture and gender, each stored unchecked by its setter;
 * KSingFollowFanWithRelationship fills two of them.
 */
package cn.zenrevik.sing.bean;

import cn.zenrevik.sing.bean.base.KSingInfo;

/**
 * A user in a follow or fans list.
 */
public class KSingFollowFan extends KSingInfo {
	/**
	 * This is a long id, 0 until set.
	 */
	private long uid;
	private String name;
	/**
	 * The name and nickname are kept apart and set independently, so either may be null while the
	 * other has a value.
	 */
	private String nickname;
	private String pic;
	private int gender;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}
}
