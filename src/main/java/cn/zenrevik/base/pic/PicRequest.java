/*
 * Carries a request or download result to SmallPicHandler's thread.
 */
package cn.zenrevik.base.pic;

public class PicRequest {
	public String url = null;
	public byte[] bytes = null;
	public PicFinishListener listener = null;
	public Object data = null;
	public boolean needBitmap = false;
}
