/*
 * Static entry point backed by one shared SmallPicCacheMgr. Both calls only post a message and
 * return whether it was sent, not the picture result.
 */
package cn.zenrevik.base.pic;

public final class SmallPicCache {
	private static SmallPicCacheMgr manager = new SmallPicCacheMgr();
	public static boolean cancelGetPic(String url, PicFinishListener picFinishListener) {
		return manager.cancelListener(url, picFinishListener);
	}

	public static boolean getPic(String url, PicFinishListener picFinishListener, Object data, boolean needBitmap) {
		return manager.addListener(url, picFinishListener, data, needBitmap);
	}

}
