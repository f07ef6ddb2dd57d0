package cn.zenrevik.base.bean;

/** Song qualities a server resource can have, lowest first. */
public enum MusicQuality {
	FLUENT, HIGHQUALITY, PERFECT, LOSSLESS
}
