/*
 * Describes one song as the library parsers fill it, mostly as raw strings, and converts it to the
 * player's Music object in getMusic. That conversion runs once: the first call builds the Music
 * from the current fields and caches it, so setters called afterwards do not reach it unless
 * setMusic replaces the cache. Several setters normalise input: text flags for free and exclusive
 * become booleans, track number and quality parse to -1 on failure, pay type never stays null, and
 * pipes in the alias become semicolons.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

public class MusicInfo extends BaseQukuItem {

	/**
	 * Holds -1 until setMusicId is called; getMusic also uses it as the rid when rid is 0.
	 */
	private long musicId = -1;
	/**
	 * Own name field behind the getName and setName overrides; the base item's name is not
	 * touched.
	 */
	private String name;
	private String coverId = null;
	private int quality = -1;
	private String tag = null;
	private String artist;
	private String album;
	private int duration;
	private String singer = "";
	private String composer = "";
	private boolean free = false;
	private String alias = "";
	private int priority = 0;
	private String channel = "";
	/**
	 * Kept non-null by its default and by setPayType, so getMusic can call startsWith on it.
	 */
	private String payType = "";
	private String lyricUrl = "";
	private String ringUrl = "";
	private int trackNo;
	private String format;
	private int bitrate;
	private String subtitle = "";
	private boolean exclusive = false;
	private String mvId;
	private String sourceId;
	private Music music;
	private long rid;
	private String displayArtist;
	private String copyright;
	private String mvFlag;
	private String formats;
	private String hasMv;
	private String hot;
	private String kmark;
	private boolean offline;
	private String res;
	private String time2;
	private String trend;
	private String uploader;
	private String uptime;
	private String ydringid;

	public MusicInfo() {
		super(TYPE_MUSIC);
	}
	
	/**
	 * The type is stored as given, and BaseQukuItemList.getMusicList only takes children of type
	 * TYPE_MUSIC, so instances built with another type are left out of it.
	 */
	public MusicInfo(String type) {
		super(type);
	}

	/**
	 * Returns the cached Music when one exists, whether it was built earlier or set with setMusic.
	 */
	public Music getMusic() {
		if (music == null) {
			music = new Music();
			music.name = name;
			music.album = album;
			music.artist = artist;
			music.duration = this.duration;
			music.trackNo = trackNo;
			music.free = free;
			// the level is the position in DownloadProxy.Quality; -1 or out of range is Q_AUTO
			music.quality = quality >= 0 && quality < DownloadProxy.Quality.values().length ? DownloadProxy.Quality.values()[quality] : DownloadProxy.Quality.Q_AUTO;
			music.id = musicId;
			music.lyricUrl = lyricUrl;
			music.ringUrl = ringUrl;
			music.tag = tag;
			music.singer = singer;
			music.composer = composer;
			music.alias = alias;
			music.imageUrl = this.getImageUrl();
			
			// Only the first letter counts: "u..." gives 1, "e..." gives 0, "d..." gives -1, and
			// anything else, including "", leaves music.payType as the new Music object had it.
			if (payType.startsWith("u"))
				music.payType = 1;
			else if (payType.startsWith("e"))
				music.payType = 0;
			else if (payType.startsWith("d"))
				music.payType = -1;

			// The format, which setMinfo also writes, goes through Music.setFormat rather than a
			// direct field.
			music.setFormat(format);
			music.bitrate = bitrate;
			
			music.mvId = mvId;
			music.sourceId = sourceId;
			music.subtitle = subtitle;
			music.exclusive = exclusive;
			// The XML and JSON list parsers keep the song's rid in musicId, the others in rid.
			music.rid = rid != 0 ? rid : musicId;
			music.musicId = musicId;
			// True when hasMv or mvFlag is exactly "1", or when any alias text is set.
			music.hasMv = "1".equals(hasMv) || "1".equals(mvFlag) || !TextUtils.isEmpty(alias);
			// A null alias becomes "" for the MV quality.
			music.mvQuality = alias == null ? "" : alias;
			music.formats = formats;
			music.uploader = uploader;
			music.uploadTime = uptime;
			music.mobileRingId = ydringid;
			// A null trend gives 0, and so does text that is not an integer.
			try {
				music.trend = trend == null ? 0 : Integer.parseInt(trend);
			} catch (NumberFormatException e) {
				music.trend = 0;
			}
		}

		return music;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setMusicId(long id) {
		this.musicId = id;
	}

	/**
	 * Replaces the cached Music outright; passing null makes the next getMusic rebuild it from the
	 * fields.
	 */
	public void setMusic(Music music) {
		this.music = music;
	}

	public void setLyricUrl(String lyricUrl) {
		this.lyricUrl = lyricUrl;
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	public String getLyricUrl() {
		return this.lyricUrl;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public void setRingUrl(String ringUrl) {
		this.ringUrl = ringUrl;
	}

	public String getRingUrl() {
		return this.ringUrl;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArtist() {
		return artist;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbum() {
		return album;
	}

	/**
	 * Null, empty or non-integer text leaves -1.
	 */
	public void setTrackNo(String tackCount) {
		trackNo = -1;
		if (!TextUtils.isEmpty(tackCount)) {
			try {
				trackNo = Integer.parseInt(tackCount);
			} catch (Exception e) {
			}
		}
	}

	public int getDuration() {
		return duration;
	}

	public void setCoverId(String coverId) {
		this.coverId = coverId;
	}

	public int getTrackNo() {
		return trackNo;
	}

	/**
	 * Stores the position that getMusic later looks up in DownloadProxy.Quality; empty or bad text
	 * gives -1, which maps to Q_AUTO.
	 */
	public void setQuality(String level) {
		quality = -1;
		if (!TextUtils.isEmpty(level)) {
			try {
				quality = Integer.parseInt(level);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public String getName() {
		return name;
	}

	public long getMusicId() {
		return musicId;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCoverId() {
		return coverId;
	}

	/**
	 * Only "1" sets true; every other value, including null, sets false.
	 */
	public void setFree(String free) {
		if (!TextUtils.isEmpty(free) && "1".equalsIgnoreCase(free)) {
			this.free = true;
		} else {
			this.free = false;
		}
	}

	public int getQuality() {
		return quality;
	}

	public void setAlias(String alias) {
		// Every "|" becomes ";", so "a|b" is stored as "a;b"; null stays null.
		this.alias = ((alias != null)?alias.replaceAll("\\|", "\\;"):alias);
	}

	public String getTag() {
		return tag;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Null becomes "", which getMusic treats as no pay type.
	 */
	public void setPayType(String payType) {
		if (payType == null) {
			this.payType = "";
		} else {
			this.payType = payType;
		}
	}

	public boolean isFree() {
		return this.free;
	}

	public String getAlias() {
		return alias;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getFormat() {
		return this.format;
	}

	public void setComposer(String comopser) {
		this.composer = comopser;
	}

	public String getPayType() {
		return payType;
	}

	public void setMvId(String id) {
		mvId = id;
	}

	public String getSinger() {
		return singer;
	}

	public void setSourceId(String id) {
		sourceId = id;
	}

	public String getComposer() {
		return composer;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public int getBitrate() {
		return bitrate;
	}
	
	/**
	 * True only for "true" in any letter case; null, "" and "1" give false.
	 */
	public void setExclusive(String exclusive) {
		if (!TextUtils.isEmpty(exclusive) && "true".equalsIgnoreCase(exclusive)) {
			this.exclusive = true;
		}
		else {
			this.exclusive = false;
		}
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Zero, the default, makes getMusic fall back to musicId.
	 */
	public void setRid(long rid) {
		this.rid = rid;
	}

	/** The duration in seconds. */
	public void setTime(int seconds) {
		this.duration = seconds;
	}

	public void setDisplayArtist(String displayArtist) {
		this.displayArtist = displayArtist;
	}

	/** "0" when the song may not be played for copyright reasons. */
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	/** The mvflag attribute as the quku parser names it: the free flag (setFree). */
	public void setFlag(String flag) {
		setFree(flag);
	}

	/** "1" when the song has an MV. */
	public void setMvFlag(String mvFlag) {
		this.mvFlag = mvFlag;
	}

	public void setHasMv(String hasMv) {
		this.hasMv = hasMv;
	}

	/** The MV's qualities, kept as the alias (the name the song parsers give them). */
	public void setMvQuality(String mvQuality) {
		setAlias(mvQuality);
	}

	public void setFormats(String formats) {
		this.formats = formats;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setKmark(String kmark) {
		this.kmark = kmark;
	}

	/**
	 * The server's description of the qualities the song has, kept as the format, which getMusic
	 * hands to the song (the XML and JSON song parsers set minfo as the format).
	 */
	public void setMinfo(String minfo) {
		this.format = minfo;
	}

	public void setMInfo(String minfo) {
		setMinfo(minfo);
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public void setRes(String res) {
		this.res = res;
	}

	/** The res attribute the list parsers read: an MV's address. */
	public String getRes() {
		return res;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public void setTrend(String trend) {
		this.trend = trend;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	/** The ringtone id of the mobile operator. */
	public void setYdringid(String ydringid) {
		this.ydringid = ydringid;
	}
}
