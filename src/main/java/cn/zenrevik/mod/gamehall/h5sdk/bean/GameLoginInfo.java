/*
 * Parcelable request data for an SDK login: user id, session id, name, password, guid, login type,
 * act type, game id and a URL. GameH5sdkUrlMgr.getLoginUrl reads every field except url to build
 * the login query. The Parcel constructor and writeToParcel handle the nine fields in the same
 * order and with the same types, because a Parcel is read back positionally.
 */
package cn.zenrevik.mod.gamehall.h5sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GameLoginInfo implements Parcelable {

	/**
	 * These values are sent unchanged as the loginType query parameter.
	 */
	public static final String LOGIN_TYPE_LOGIN = "login";
	public static final String LOGIN_TYPE_AUTO = "auto";

	public static final String LOGIN_TYPE_MZC = "mzc";

	public static final String ACT_TYPE_NORMAL = "normal";
	/**
	 * In bind mode, GameH5sdkUrlMgr replaces a guid that is not positive with the guid stored for
	 * the game.
	 */
	public static final String ACT_TYPE_BIND = "bind";//绑定状态，此模式下，请求登录接口，传获取到的guid

	/**
	 * createFromParcel rebuilds the object through the package-private Parcel constructor below.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public GameLoginInfo createFromParcel(Parcel in) {
			return new GameLoginInfo(in);
		}

		public GameLoginInfo[] newArray(int size) {
			return null;
		}
	};

	private String userid;
	private String sessionid;
	private String name;
	private String pwd;
	/**
	 * A value of 0 or less counts as having no guid when the login URL is built.
	 */
	private long guid;
	private String loginType;
	private String actType;
	private int gid;
	
	private String url;
	
	public GameLoginInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a new field must be added
	 * at the same position in both methods.
	 */
	GameLoginInfo(Parcel in) {
		userid = in.readString();
		sessionid = in.readString();
		name = in.readString();
		pwd = in.readString();
		guid = in.readLong();
		loginType = in.readString();
		actType = in.readString();
		gid = in.readInt();
		url = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getActType() {
		return actType;
	}

	public int getGid() {
		return gid;
	}

	public long getGuid() {
		return guid;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getUrl() {
		return url;
	}

	public String getUserid() {
		return userid;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setGuid(long guid) {
		this.guid = guid;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * The order and types here must match the Parcel constructor field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userid);
		dest.writeString(sessionid);
		dest.writeString(name);
		dest.writeString(pwd);
		dest.writeLong(guid);
		dest.writeString(loginType);
		dest.writeString(actType);
		dest.writeInt(gid);
		dest.writeString(url);
	}
}
