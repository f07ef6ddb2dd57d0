/*
 * Parcelable parameters passed when an H5 game is opened through the SDK: sdk type, game id, game
 * URL and icon, act type, and three texts (tips, positive, negative). The GameInfo constructor
 * fills the first four fields from a game record, and the setters fill the rest. The Parcel
 * constructor and writeToParcel handle the eight fields in the same order.
 */
package cn.zenrevik.mod.gamehall.h5sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenrevik.mod.gamehall.bean.GameInfo;

public class GamePassPars implements Parcelable {

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public GamePassPars createFromParcel(Parcel in) {
			return new GamePassPars(in);
		}

		public GamePassPars[] newArray(int size) {
			return null;
		}
	};

	private String sdkType;
	private int gid;
	private String url; // h5游戏网址
	private String icon; // 游戏图标
	private String actType; // 此次跳转的类型，
	/**
	 * The GameInfo constructor never sets these texts, so they stay null until their setters are
	 * called.
	 */
	private String tips;
	private String positive;
	private String negative;

	public GamePassPars() {

	}

	/**
	 * This constructor is private, so only CREATOR can use it. Its read order must match
	 * writeToParcel.
	 */
	private GamePassPars(Parcel in) {
		sdkType = in.readString();
		gid = in.readInt();
		url = in.readString();
		icon = in.readString();
		actType = in.readString();
		tips = in.readString();
		positive = in.readString();
		negative = in.readString();
	}

	/**
	 * A null game does not throw; it leaves every field at its default (null strings, gid 0).
	 */
	public GamePassPars(GameInfo game) {
		if (null != game) {
			sdkType = game.getSdkType();
			gid = game.getId();
			url = game.getH5Url();
			icon = game.getImageUrl();
		}

	}

	public int describeContents() {
		return 0;
	}

	public String getActType() {
		return actType;
	}

	public int getGid() {
		return gid;
	}

	public String getIcon() {
		return icon;
	}

	public String getNegative() {
		return negative;
	}

	public String getPositive() {
		return positive;
	}

	public String getSdkType() {
		return sdkType;
	}

	public String getTips() {
		return tips;
	}

	public String getUrl() {
		return url;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNegative(String negative) {
		this.negative = negative;
	}

	public void setPositive(String positive) {
		this.positive = positive;
	}

	public void setSdkType(String sdkType) {
		this.sdkType = sdkType;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The write order and types must match the Parcel constructor field for field.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sdkType);
		dest.writeInt(gid);
		dest.writeString(url);
		dest.writeString(icon);
		dest.writeString(actType);
		dest.writeString(tips);
		dest.writeString(positive);
		dest.writeString(negative);

	}
}
