/*
 * Stand-in for the Kugou song recognition SDK: one recognised song, its name and singer.
 */
package com.kugou.framework.musichunter;

public class KGSong {
	private final String songName;
	private final String singer;

	public KGSong(String songName, String singer) {
		this.songName = songName;
		this.singer = singer;
	}

	public String getSongName() {
		return songName;
	}

	public String getSinger() {
		return singer;
	}
}
