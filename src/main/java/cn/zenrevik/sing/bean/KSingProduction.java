/*
 * Describes one sung work: song and artist names, counts, score, uploader and image and audio
 * urls, mostly reached through getters and setters. It can be sent through an Android Parcel, but
 * only wid, uname and playUrl cross that boundary. getSmallWorkPicUrl derives a small image url
 * from workPic with the same steps KSingPhoto uses, but inserts "_s" instead of ".s".
 */
package cn.zenrevik.sing.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zenrevik.sing.bean.base.KSingInfo;

public class KSingProduction extends KSingInfo implements Parcelable {

	private String title; // 歌曲
	private String wartist; // 歌手 
	private int distance;
	private String artiscPic;
	private int sort;
	private long rid;
	private int score; // 分数
	private int bitPeople;
	private int gif; // 礼物数
	private int comment; // 评论数
	private long uid;
	private String workPic;
	/**
	 * uname, playUrl and wid are the only fields restored by CREATOR.
	 */
	String uname;
	private String pic;
	private int play;// 播放数
	private int singerSongCount;
	private long uploadTime;
	private String userImage; // 用户头像
	private String region;
	private String intro; // 简介
	String playUrl; // 播放音频的url
	long wid;

	public String getArtiscPic() {
		return artiscPic;
	}

	public int getBitPeople() {
		return bitPeople;
	}

	public int getComment() {
		return comment;
	}

	public int getDistance() {
		return distance;
	}

	public int getGif() {
		return gif;
	}

	public String getIntro() {
		return intro;
	}

	public String getPic() {
		return pic;
	}

	public int getPlay() {
		return play;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getRegion() {
		return region;
	}

	public long getRid() {
		return rid;
	}

	public int getScore() {
		return score;
	}

	public int getSingerSongCount() {
		return singerSongCount;
	}

    /**
     * 获取小图url
     */
    @Deprecated
	public String getSmallWorkPicUrl() {
		// Null or empty workPic is returned unchanged.
		if(TextUtils.isEmpty(workPic)) {
			return workPic;
		}

		int index = workPic.lastIndexOf("/");
		if(index == -1) {
			return workPic;
		}

		// Only a dot after the last slash counts as an extension; otherwise workPic is returned
		// unchanged.
		String imgName = workPic.substring(index, workPic.length());
		if(!imgName.contains(".")) {
			return workPic;
		}

		// For "w/p.jpg" the last dot gives index 3, and the result is "w/p" plus "_s.jpg", that is
		// "w/p_s.jpg".
		index = workPic.lastIndexOf(".");
		return workPic.substring(0, index) +
				workPic.substring(index, workPic.length()).replace(".", "_s.");
	}

	public int getSort() {
		return sort;
	}

	public String getTitle() {
		return title;
	}

	public long getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getWartist() {
		return wartist;
	}

	public long getWid() {
		return wid;
	}

	public String getWorkPic() {
		return workPic;
	}

	public void setArtiscPic(String artiscPic) {
		this.artiscPic = artiscPic;
	}

	public void setBitPeople(int bitPeople) {
		this.bitPeople = bitPeople;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setGif(int gif) {
		this.gif = gif;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPlay(int play) {
		this.play = play;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSingerSongCount(int singerSongCount) {
		this.singerSongCount = singerSongCount;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setWartist(String wartist) {
		this.wartist = wartist;
	}

	public void setWid(long wid) {
		this.wid = wid;
	}

	public void setWorkPic(String workPic) {
		this.workPic = workPic;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes a long and then two strings; createFromParcel must read them in this same order and
	 * types, or the values shift. Any other field comes back as 0 or null after a round trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(wid);
		dest.writeString(uname);
        dest.writeString(playUrl);
	}
	
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Rebuilds a production from the three values written by writeToParcel, leaving all other
        // fields at their defaults.
        public KSingProduction createFromParcel(Parcel in) {
        	KSingProduction info = new KSingProduction();
        	info.wid = in.readLong();
        	info.uname = in.readString();
        	info.playUrl = in.readString();
            return info;
        }

        public KSingProduction[] newArray(int size) {
            return null;
        }
    };
}
