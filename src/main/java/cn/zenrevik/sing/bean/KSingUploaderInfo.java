package cn.zenrevik.sing.bean;

import java.io.Serializable;

/**
 * Who uploads a recording: passed to the sing activity as a navigation extra. A uid of 0 means
 * nobody is logged in.
 */
public class KSingUploaderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long uid;
	private String nickName;
	private String headIcon;
	private String location;
	private String userId;

	/**
	 * The head icon comes before the location and the user id string last.
	 */
	public KSingUploaderInfo(long uid, String nickName, String headIcon, String location, String userId) {
		this.uid = uid;
		this.nickName = nickName;
		this.headIcon = headIcon;
		this.location = location;
		this.userId = userId;
	}

	public long getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadPic() {
		return headIcon;
	}

	/**
	 * The uploader's level as text; the uploader info carries none, so this is null.
	 */
	public String getLevel() {
		return null;
	}
}
