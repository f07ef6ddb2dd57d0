/*
 * When the song-info edit dialog completes, posts an asynchronous OBSERVER_CHANGE_MUSIC
 * notification that reports changed music info. The message casts the observer it reaches to
 * ListenMusicObserver, so observers of that type must implement it or the cast fails.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.ListenMusicObserver;
import cn.zenrevik.ui.utils.UIUtils;

class SongInfoEditCompleteListener implements UIUtils.OnEditDialogCompleteListener {
    final NowPlayController controller;

    SongInfoEditCompleteListener(NowPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete(Music newMusic) {
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_CHANGE_MUSIC, new Message2() {
            @Override
            public void call() {
                ((ListenMusicObserver) ob).IPlayControlObserver_MusicInfoChanged();
            }
        });
    }
}
