/*
 * One registration on a url: the listener, its caller data, and whether it wants a decoded Bitmap.
 */
package cn.zenrevik.base.pic;

public class PicListenerEntry {
	public PicFinishListener listener = null;
	public Object data = null;
	public boolean needBitmap = false;
	public PicListenerEntry(PicFinishListener listener, Object data, boolean needBitmap) {
		this.listener = listener;
		this.data = data;
		this.needBitmap = needBitmap;
	}
}
