/*
 * Serializable record for one accompaniment entry that extends KSingInfo, with plain getters and
 * setters that store each value unchecked. The identifiers mix types: bid, artistId, rid, matchId
 * and albumId are longs, while musicrid is a string. duration is also a string, not a number.
 * artistpic and albumImage are declared among the methods, but where they sit in the class changes
 * nothing.
 */
package cn.zenrevik.sing.bean;

import cn.zenrevik.sing.bean.base.KSingInfo;

import java.io.Serializable;

public class KSingAccompany extends KSingInfo implements Serializable {
	/**
	 * Keep this value when editing fields; deserialization rejects a stream written under a
	 * different serialVersionUID with InvalidClassException.
	 */
	private static final long serialVersionUID = 9011609295236341256L;

	/**
	 * 作品ID
	 */
	private long bid;

	/**
	 * 作品名称
	 */
	private String name;

	/**
	 * 歌手ID
	 */
	private long artistId;

	/**
	 * 歌手名称
	 */
	private String artist;

	/**
	 * 作品時長
	 */
	private String duration;

	/**
	 * 音頻大小
	 */
	private long musicSize;

	/**
	 * 演唱數
	 */
	private int singCnt;

	/**
	 * 伴奏ID
	 */
	private long rid;

	/**
	 * 音頻ID
	 */
	private long matchId;

	/**
	 * 音頻名稱
	 */
	private String matchTital;

	/**
	 * 專輯 ID
	 */
	private long albumId;

	/**
	 * 專輯
	 */
	private String album;

	/**
	 * 作品標籤
	 */
	private String tag;

	/**
	 * 作品圖片
	 */
	private String img;

	/**
	 * 作品hot
	 */
	private int hot;

	/**
	 * Held as a string, unlike the long rid, so no numeric parsing or range applies to it here.
	 */
	private String musicrid;

	/**
	 * MUSIC NAME
	 */
	private String musicName;

	/**
	 * 演唱名字
	 */
	private String musicArtist;

	/**
	 * 格式
	 */
	private String formats;

	private String res;

	public String getAlbum() {
		return album;
	}

	public long getAlbumId() {
		return albumId;
	}

	/**
	 * Default serialization matches fields by name, so moving this declaration does not affect
	 * stored instances, while renaming it drops its value from them.
	 */
	private String artistpic;

	public String getAlbumImage() {
		return albumImage;
	}

	public String getArtist() {
		return artist;
	}

	public long getArtistId() {
		return artistId;
	}

	public String getArtistpic() {
		return artistpic;
	}

	public void setArtistpic(String artistpic) {
		this.artistpic = artistpic;
	}

	public long getBid() {
		return bid;
	}

	/**
	 * Returned exactly as stored; this class enforces no unit or format on the string.
	 */
	public String getDuration() {
		return duration;
	}

	public String getFormats() {
		return formats;
	}

	public int getHot() {
		return hot;
	}

	public String getImg() {
		return img;
	}

	public long getMatchId() {
		return matchId;
	}

	public String getMatchTital() {
		return matchTital;
	}

	public String getMusicArtist() {
		return musicArtist;
	}

	public String getMusicName() {
		return musicName;
	}

	/**
	 * A long, so sizes above Integer.MAX_VALUE fit, unlike the int sizes in AudioResourceNode.
	 */
	public long getMusicSize() {
		return musicSize;
	}

	public String getMusicrid() {
		return musicrid;
	}

	public String getName() {
		return name;
	}

	public String getRes() {
		return res;
	}

	public long getRid() {
		return rid;
	}

	/**
	 * An int count; setSingCnt stores negative values as given.
	 */
	public int getSingCnt() {
		return singCnt;
	}

	public String getTag() {
		return tag;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public void setAlbumImage(String albumImage) {
		this.albumImage = albumImage;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setArtistId(long artistId) {
		this.artistId = artistId;
	}

	public void setBid(long bid) {
		this.bid = bid;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setFormats(String formats) {
		this.formats = formats;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setMatchId(long matchId) {
		this.matchId = matchId;
	}

	public void setMatchTital(String matchTital) {
		this.matchTital = matchTital;
	}

	public void setMusicArtist(String musicArtist) {
		this.musicArtist = musicArtist;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public void setMusicSize(long musicSize) {
		this.musicSize = musicSize;
	}

	public void setMusicrid(String musicrid) {
		this.musicrid = musicrid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}

	public void setSingCnt(int singCnt) {
		this.singCnt = singCnt;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Same as artistpic: for serialization only the name matters, not where the field sits.
	 */
	private String albumImage;
}
