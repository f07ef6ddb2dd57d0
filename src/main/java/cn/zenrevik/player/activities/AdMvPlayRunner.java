/*
 * Deferred task that starts MV playback of one Music through MVController. It takes the
 * AdClickListener's activity as context when it runs and passes null and false for the remaining
 * arguments.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.nowplay.MVController;

class AdMvPlayRunner extends VersionedMessage
{

    @Override
    public void call()
    {
        MVController.startPlayMv(adClickListener.activity, music, null, false);
    }

    final Music music;
    final AdClickListener adClickListener;

    AdMvPlayRunner(AdClickListener adclicklistener, Music music)
    {
        super();
        adClickListener = adclicklistener;
        this.music = music;
    }
}
