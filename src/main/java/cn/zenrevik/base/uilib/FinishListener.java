package cn.zenrevik.base.uilib;

/** Told when a GifView has played its animation to the end. */
public interface FinishListener {
	void onFinish(GifView view);
}
