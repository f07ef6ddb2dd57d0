/*
 * Plain mutable holder for the outcome of an SDK login. It covers the account identity (name,
 * userid, guid, session id), the key, pars and channel values, third-party game id, game names,
 * act and login types, screen orientation, a success flag and a reason. It is the result type that
 * IGameH5sdkMgr.loginSucc receives together with GamePassPars and a URL. It has no logic beyond
 * getters and setters, so any field that is never set stays null, 0 or false.
 */
package cn.zenrevik.mod.gamehall.h5sdk.bean;

public class GameLoginResult {

	private String name;
	private String pars;
	private String key;
	private String channelId;
	private String channelExt;
	private String sessionid;
	private long guid;
	/**
	 * userid is an int here, while GameLoginInfo keeps it as a String, so moving the value between
	 * the two types needs a conversion.
	 */
	private int userid;
	private String thirdGid;
	private String actType;
	private String loginType;
	private String reason;
	private String screenOrientation; // 屏幕方向
	/**
	 * gname and gameName are separate fields; setting one leaves the other unchanged.
	 */
	private String  gname;     // 游戏名称
	private String gameName;

	/**
	 * This defaults to false, so a result whose flag is never set reports a failed login from
	 * isLoginSucc.
	 */
	private boolean loginSucc;

	public String getActType() {
		return actType;
	}

	public String getChannelExt() {
		return channelExt;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGname() {
		return gname;
	}

	public long getGuid() {
		return guid;
	}

	public String getKey() {
		return key;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getName() {
		return name;
	}

	public String getPars() {
		return pars;
	}

	public String getReason() {
		return reason;
	}
	
	public String getScreenOrientation() {
		return screenOrientation;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getThirdGid() {
		return thirdGid;
	}

	public int getUserid() {
		return userid;
	}

	public boolean isLoginSucc() {
		return loginSucc;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public void setChannelExt(String channelExt) {
		this.channelExt = channelExt;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public void setGuid(long guid) {
		this.guid = guid;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLoginSucc(boolean loginSucc) {
		this.loginSucc = loginSucc;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPars(String pars) {
		this.pars = pars;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public void setScreenOrientation(String screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setThirdGid(String thirdGid) {
		this.thirdGid = thirdGid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}



}
