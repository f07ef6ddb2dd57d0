package cn.zenrevik.base.bean;

import java.util.ArrayList;

/** The song array of one MusicList; it knows the list it belongs to. */
public class MusicList$MyArrayList extends ArrayList<Music> {
	private static final long serialVersionUID = 1L;

	final MusicList owner;

	public MusicList$MyArrayList(MusicList owner) {
		this.owner = owner;
	}

	/** Removes the songs from fromIndex (inclusive) to toIndex (exclusive). */
	public void deleteRange(int fromIndex, int toIndex) {
		removeRange(fromIndex, toIndex);
	}
}
