/*
 * Describes an artist item of type TYPE_ARTIST with name, avatar, intro, and song, MV, album and
 * fan counts, each count settable from an int or from parsed text.
 */
package cn.zenrevik.base.bean.quku;

public class ArtistInfo extends BaseQukuItem {
	public static String ARTIST_KIND = "artist";
	public static String MV_KIND = "mv";
	public static String ALBUM_KIND = "album";
	
	private String artistName = null;
	private String avatar = null;
	private String intro = null;
	/**
	 * Song and MV counts start at -1, album and fan counts at 0.
	 */
	private int songCount = -1;
	private int mvCount = -1;
	private int albumCount = 0;
	private int fansCount = 0;
	
	public ArtistInfo() {
		super(TYPE_ARTIST);
	}
	
	public String getArtistName() {
		return artistName;
	}
	
	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}
	
	public void setSongCount(int count) {
		songCount = count;
	}
	
	public int getSongCount() {
		return songCount;
	}
	
	/**
	 * Null or non-integer text stores 0, as it also does in setFansCount and setMvCount; "25"
	 * stores 25.
	 */
	public void setSongCount(String count) {
		int value = 0;
		try {
			value = Integer.parseInt(count);
		} catch (Exception e) {}
		
		songCount = value;
	}
	
	public int getFansCount() {
		return fansCount;
	}
	
	public void setFansCount(int count) {
		fansCount = count;
	}
	
	public void setFansCount(String count) {
		int value = 0;
		try {
			value = Integer.parseInt(count);
		} catch (Exception e) {}

		fansCount = value;
	}
	
	public void setMvCount(int count) {
		mvCount = count;
	}
	
	public int getMvCount() {
		return mvCount;
	}
	
	public void setMvCount(String count) {
		int value = 0;
		try {
			value = Integer.parseInt(count);
		} catch (Exception e) {}
		
		mvCount = value;
	}
	
	public int getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(int count) {
		albumCount = count;
	}
	
	/**
	 * Unlike the other text setters, a failed parse keeps the previous album count instead of
	 * writing 0.
	 */
	public void setAlbumCount(String count) {
		try {
			this.albumCount = Integer.parseInt(count);
		} catch (Exception e) {}
	}

}
