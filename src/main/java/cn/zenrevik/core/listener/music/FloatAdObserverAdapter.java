/*
 * Implements ReferralObserver with three empty callbacks for float-ad and game-list download
 * results, so a subclass can react to one outcome alone.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.ReferralObserver;
import cn.zenrevik.base.bean.FloatAdInfo;
import cn.zenrevik.base.bean.ReferralGameList;

public class FloatAdObserverAdapter implements ReferralObserver {

    @Override
    public void onFloatAdDownloadSuccess(FloatAdInfo info) {

    }

    @Override
    public void onAdDownloadFailed(int errorCode) {

    }

    @Override
    public void onGameListDownloadSuccess(ReferralGameList gamelist) {

    }
}
