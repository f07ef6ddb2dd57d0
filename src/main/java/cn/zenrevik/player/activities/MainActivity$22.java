/*
 * Deferred task that starts playback of the captured MV through MVController, with the activity as
 * context, null for the third argument and false as the last flag.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.nowplay.MVController;

class MainActivity$22 extends ObserverManager.Runner {
    final MainActivity activity;
    final Music mv;


    MainActivity$22(MainActivity activity, Music music) {
        super();
        this.activity = activity;
        this.mv = music;
    }

    @Override
    public void call() {
        MVController.startPlayMv(activity, this.mv, null, false);
    }
}
