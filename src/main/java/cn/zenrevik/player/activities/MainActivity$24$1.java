/*
 * Deferred task that starts MV playback for a splash-ad click. It reaches the activity through its
 * owner because it stores no activity of its own.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.nowplay.MVController;

class MainActivity$24$1 extends ObserverManager.Runner {
    final MainActivity$24 owner;
    final Music mv;

    MainActivity$24$1(MainActivity$24 owner, Music music) {
        this.owner = owner;
        this.mv = music;
    }

    @Override
    public void call() {
        MVController.startPlayMv(this.owner.activity, this.mv, null, false);
    }
}
