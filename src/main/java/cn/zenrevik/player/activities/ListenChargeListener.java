/*
 * Callback that, once the network is reported available, hands its single Music and a one-element
 * list holding it to MusicChargeManager.checkSingleListenMusic.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.ui.quku.BaseQukuFragment;

import java.util.ArrayList;
import java.util.List;

class ListenChargeListener
    implements BaseQukuFragment.OnNetWorkAvailableListener
{

    @Override
    public void onNetWorkAvailable(boolean flag)
    {
        // A new list is built on every call, so repeated callbacks never share or grow one list.
        List list = new ArrayList(1);
        list.add(music);
        MusicChargeManager.getInstance().checkSingleListenMusic(music, list);
    }

    final Music music;
    final MainActivity activity;

    ListenChargeListener(MainActivity mainactivity, Music music)
    {
        activity = mainactivity;
        this.music = music;
    }
}
