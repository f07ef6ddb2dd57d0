package cn.zenrevik.base.bean.signinfo;

/** The user's sign-in record of the show room: days signed, flags, and the kinds of sign. */
public class SignInfo {
	private String signDays;
	private String curMap;
	private String lastMap;

	/** The month's sign-in map (a bit per day): curMap, as getmyinfo and the sign-in answer give it. */
	public String getSignId() {
		return curMap;
	}

	public void setSignId(String signId) {
		this.curMap = signId;
	}

	public String getSignDays() {
		return signDays;
	}

	public void setDays(String days) {
		this.signDays = days;
	}

	/** The current sign-in map (a bit per day), the same as curMap. */
	public String getSignFlags() {
		return curMap;
	}

	public void setCurMap(String curMap) {
		this.curMap = curMap;
	}

	public void setLastMap(String lastMap) {
		this.lastMap = lastMap;
	}
}
