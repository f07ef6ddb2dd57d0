package cn.zenrevik.base.bean;

/** Something the mini player and lock screen can show as playing: a title and a singer. */
public interface IContent {
	String getName();

	String getSonger();
}
