package cn.zenrevik.base.pic;

import android.graphics.Bitmap;

/** A PicFinishListener that only wants the picture: onPicLoad gets it, or null on failure. */
public abstract class SmallPicCallbackAdapter implements PicFinishListener {

	@Override
	public void onGetPicFinish(boolean success, String url, String filename, Object data, Bitmap bitmap) {
		onPicLoad(success ? bitmap : null);
	}

	public abstract void onPicLoad(Bitmap pic);
}
