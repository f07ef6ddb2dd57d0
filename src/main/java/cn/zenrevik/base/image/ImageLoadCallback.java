package cn.zenrevik.base.image;

import android.widget.ImageView;

/** Progress of one ImageLoader.displayImage call, on the main thread. */
public interface ImageLoadCallback {
	void onImageStart(String imageUri, ImageView view);

	void onImageLoading(String imageUri, ImageView view);

	void onImageSuccess(String imageUri, ImageView view);

	void onImageFailure(String imageUri, ImageView view);
}
