package cn.zenrevik.base.uilib;

/** Told when a KwImageView draws for the first time. */
public interface FirstDrawCallback {
	void onFirstDraw();
}
