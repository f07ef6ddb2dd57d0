/*
 * Requests artist information for the playing song after the user chooses to connect, and opens
 * the search page instead if the answer is late. The request runs on the controller's shared
 * session with the controller as its callback. The controller's return flag is cleared here, so a
 * check 10 s later can tell whether anything has set it back.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

import java.net.Proxy;

class ArtistInfoConnectListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final NowPlayController controller;

    ArtistInfoConnectListener(NowPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onClickConnnet() {
        ToastUtils2.show("正在查询...");
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        // Without a playing song, or with a rid of zero or less, only the toast appears and no
        // request or fallback is scheduled.
        if (music != null && music.rid > 0L) {
            String url = UrlManagerUtils2.getArtistInfoUrl(music.rid);
            AppLogger.logDebugToFile("xsp", "NowPlay:" + url);
            this.controller.mGetArtistSession = new HttpClient2();
            // The 9.5 s request timeout runs out just before the 10 s fallback check fires.
            this.controller.mGetArtistSession.setTimeout(9500L);
            this.controller.mGetArtistSession.setProxy(Proxy.NO_PROXY);
            this.controller.mGetArtistSession.asyncGet(url, this.controller);
            this.controller.ismGetArtistSessionReturn = false;
            // Fall back to the search page if the artist request has not returned in time
            ObserverManager.getInstance().asyncRunDelayed(10000, new VersionedMessage() {
                @Override
                public void call() {
                    if (!ArtistInfoConnectListener.this.controller.ismGetArtistSessionReturn) {
                        ArtistInfoConnectListener.this.controller.goToSearchFragment();
                        ArtistInfoConnectListener.this.controller.cancelHttpSession();
                    }
                }
            });
        }
    }
}
