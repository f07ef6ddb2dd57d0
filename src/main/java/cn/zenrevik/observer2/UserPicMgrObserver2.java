/*
 * Declares a changed callback with a path, a completed callback with a result and a path, and one
 * callback delivering a result with a Bitmap.
 */
package cn.zenrevik.observer2;

import android.graphics.Bitmap;

import cn.zenrevik.observer.Observer;

public interface UserPicMgrObserver2 extends Observer{
	
	public void IUserPicMgrObserver_Changed(String path);

	public void IUserPicMgrObserver_Completed(boolean result,String path);
	
	public void IUserPicMgrObserver_ChangedXC(boolean result,Bitmap bitmap);
}
