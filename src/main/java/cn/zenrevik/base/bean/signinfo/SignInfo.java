package cn.zenrevik.base.bean.signinfo;

/** The user's sign-in record of the show room: days signed, flags, and the kinds of sign. */
public class SignInfo {
	private String signId;
	private String signDays;
	private String curMap;
	private String lastMap;

	public String getSignId() {
		return signId;
	}

	public void setSignId(String signId) {
		this.signId = signId;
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
