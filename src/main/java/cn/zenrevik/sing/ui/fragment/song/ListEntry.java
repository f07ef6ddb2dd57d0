/*
 * One row of the remote music list, carrying its music, its section and the name used for letter
 * lookups.
 */
package cn.zenrevik.sing.ui.fragment.song;

import cn.zenrevik.sing.bean.KSingRomteMusicList;

class ListEntry {
	public int position;// 索引的位置
	/**
	 * Index into the adapter's section list, read by getSectionForPosition.
	 */
	public int sectionIndex;
	public final int sectionId;
	public final KSingRomteMusicList music;
	public String name;

	public ListEntry(int sectionId, KSingRomteMusicList music) {
		this.sectionId = sectionId;
		this.music = music;
	}
}
