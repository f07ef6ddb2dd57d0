package cn.zenrevik.core.listener.music;

import android.graphics.Bitmap;
import cn.zenrevik.observer2.UserPicMgrObserver2;

/**
 * Empty UserPicMgrObserver2 implementation. Subclasses override only the picture events they handle.
 */
public class UserPicMgrObserverAdapter implements UserPicMgrObserver2 {

    @Override
    public void IUserPicMgrObserver_Changed(String path) {
    }

    @Override
    public void IUserPicMgrObserver_Completed(boolean result,String path) {
    }

    @Override
    public void IUserPicMgrObserver_ChangedXC(boolean result,Bitmap bitmap) {
    }
}
