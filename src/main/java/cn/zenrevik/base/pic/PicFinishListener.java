/*
 * Callback that receives the outcome of a small picture request for one registration.
 */
package cn.zenrevik.base.pic;

import android.graphics.Bitmap;

public interface PicFinishListener {
	/*
	 * url：图片url
	 * filename：文件路径
	 * data：用户保存的变量
	 * bitmap：位图对象
	 */
	abstract public void onGetPicFinish(boolean success, String url, String filename, Object data, Bitmap bitmap);
}
