/*
 * Deferred task that starts MV playback of one Music through MVController with the held activity
 * as context, passing null and false for the remaining arguments.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.nowplay.MVController;

class MvPlayRunner extends VersionedMessage
{

    @Override
    public void call()
    {
        MVController.startPlayMv(activity, music, null, false);
    }

    final Music music;
    final MainActivity activity;

    MvPlayRunner(MainActivity mainactivity, Music music)
    {
        super();
        activity = mainactivity;
        this.music = music;
    }
}
