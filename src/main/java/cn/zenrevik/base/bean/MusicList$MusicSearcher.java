package cn.zenrevik.base.bean;

/**
 * Used by MusicList.search(matcher); songs for which this returns true are kept in list order.
 */
public interface MusicList$MusicSearcher{
	public boolean matches(Music music);
}
