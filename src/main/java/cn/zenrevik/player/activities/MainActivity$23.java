/*
 * Network-available callback that submits one song to the charge manager's single-listen check. It
 * passes both the song and a one-element list holding it. The available flag is ignored.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.ui.quku.BaseQukuFragment;

import java.util.ArrayList;
import java.util.List;

class MainActivity$23 implements BaseQukuFragment.OnNetWorkAvailableListener {
    final MainActivity activity;
    final Music music;

    MainActivity$23(MainActivity activity, Music music) {
        this.activity = activity;
        this.music = music;
    }

    @Override
    public void onNetWorkAvailable(boolean available) {
        // Capacity 1 matches the single song the list will ever hold here.
        List<Music> filterList = new ArrayList(1);
        filterList.add(this.music);
        MusicChargeManager.getInstance().checkSingleListenMusic(this.music, filterList);
    }
}
