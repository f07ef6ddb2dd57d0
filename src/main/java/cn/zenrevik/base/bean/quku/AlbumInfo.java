/*
 * Describes an album item of type TYPE_ALBUM, adding the artist, score, summary, track count,
 * release and publish dates, genre, status and pay data to the base item. Parsers pass text, which
 * setTrackCount and setStatus turn into numbers, each with its own fallback for bad input.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.vipnew.MusicPayInfo;

public class AlbumInfo extends BaseQukuItem {
	
	private long artistId;
	private String artistName;
	private double score;
	private String summary = null;
	private int trackCount = -1;
	private String releaseDate = null;
	private String publishTime = null;
	private String genre = null;
	private int status = -1;
	public MusicPayInfo payInfo;
	public int position;
		
	public AlbumInfo() {
		super(TYPE_ALBUM);
	}

	public String getArtistName() {
		return artistName;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setArtistId(long artistId) {
		this.artistId = artistId;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public long getArtistId() {
		return artistId;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public String getSummary() {
		return summary;
	}
	
	/**
	 * Null or empty input, or text that is not an integer, leaves -1; for example "12" gives 12
	 * and "12a" gives -1.
	 */
	public void setTrackCount(String count) {
		trackCount = -1;
		if (!TextUtils.isEmpty(count)) {
			try {
				trackCount = Integer.parseInt(count);
			}
			catch (Exception e) {
			}
		}
	}
	
	public int getTrackCount() {
		return trackCount;
	}
	
	public void setReleaseDate(String date) {
		releaseDate = date;
	}
	
	public String getReleaseDate() {
		return releaseDate;
	}
	
	/**
	 * The publish date lives in this class's own field, read and written by this pair of
	 * overrides.
	 */
	@Override
	public String getPublish() {
		return publishTime;
	}
	
	@Override
	public void setPublish(String date) {
		publishTime = date;
	}
	
	public void setGenre(String genre) {
		this.genre = genre;
	}
	
	public String getGenre() {
		return genre;
	}
	
	/**
	 * Null or unparsable text stores 0, not the -1 the field starts with; "3" stores 3.
	 */
	public void setStatus(String status) {
		int value = 0;
		try {
			value = Integer.parseInt(status);
		} catch (Exception e) {}
		
		this.status = value;
	}
	
	public int getStatus() {
		return status;
	}

    /** 1 when the album is paid for by album. */
    public int payFlag;
}
