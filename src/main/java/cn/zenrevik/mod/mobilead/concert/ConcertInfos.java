/*
 * Holds the concert list read from the ad config: a visibility flag, false until set, and the
 * entries in the order they were added.
 */
package cn.zenrevik.mod.mobilead.concert;

import java.util.ArrayList;
import java.util.List;

/**
 * The concert entries of the play page (the ad config's play-page item list).
 */
public class ConcertInfos {
	private boolean visible = false;
	/**
	 * getConcertArtists returns this live list, so callers see later additions.
	 */
	private final List<ConcertArtist> artists = new ArrayList<ConcertArtist>();

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void addConcertArtist(ConcertArtist artist) {
		artists.add(artist);
	}

	public List<ConcertArtist> getConcertArtists() {
		return artists;
	}

	/**
	 * One concert entry. Its id stays -1 and its text fields stay null until their setters run.
	 */
	public static class ConcertArtist {
		private int id = -1;
		private String src;
		private String pic;
		private String artist;
		private String desc;
		private String url;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getSrc() {
			return src;
		}

		public void setSrc(String src) {
			this.src = src;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getArtist() {
			return artist;
		}

		public void setArtist(String artist) {
			this.artist = artist;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
