package cn.zenrevik.sing.bean;

/**
 * A follow relationship that changed: the acting user (me) and the user followed or dropped
 * (target), each as a KSingFollowFan so lists can add them directly.
 */
public class KSingFollowFanWithRelationship {
	private KSingFollowFan me = new KSingFollowFan();
	private KSingFollowFan target = new KSingFollowFan();

	public KSingFollowFan getMe() {
		return me;
	}

	public KSingFollowFan getTarget() {
		return target;
	}

	public void setUid(long uid) {
		me.setUid(uid);
	}

	public void setPic(String pic) {
		me.setPic(pic);
	}

	public void setGender(int gender) {
		me.setGender(gender);
	}

	public void setName(String name) {
		me.setName(name);
	}

	public void setNickname(String nickname) {
		me.setNickname(nickname);
	}

	public void setTargetUid(long uid) {
		target.setUid(uid);
	}

	public void setTargetPic(String pic) {
		target.setPic(pic);
	}

	public void setTargetGender(int gender) {
		target.setGender(gender);
	}

	public void setTargetName(String name) {
		target.setName(name);
	}

	public void setTargetNickname(String nickname) {
		target.setNickname(nickname);
	}
}
