/*
 * Implements ShieldObserver with empty failure and success callbacks, so a subclass overrides only
 * the download outcome it handles.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.ShieldObserver;
import cn.zenrevik.base.bean.ShieldInfo;

public class ShieldObserverAdapter implements ShieldObserver {
    @Override
    public void onShieldDownloadFailed(int errorCode) {

    }

    @Override
    public void onShieldDownloadSuccess(ShieldInfo info) {

    }
}
