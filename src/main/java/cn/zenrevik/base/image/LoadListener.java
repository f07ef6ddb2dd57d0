package cn.zenrevik.base.image;

import android.graphics.Bitmap;

/** Start and end of one ImageLoader.displayImage call, on the main thread. */
public interface LoadListener {
	void onLoggingIn();

	/** isOK false and bitmap null when the image could not be loaded. */
	void onLoggedIn(boolean isOK, Bitmap bitmap);
}
