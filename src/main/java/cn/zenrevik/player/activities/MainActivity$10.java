/*
 * Network-available callback that adds a song to a named list and acts on the insert result. It
 * stamps the song with a play-source record built from rid and inserts it into the list named by
 * the literal. On -1 or -2 it shows an error toast. Otherwise it opens the entry dialog for the
 * inserted entry, whose connect action plays from that position.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.PlaySongPsrc;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class MainActivity$10 implements BaseQukuFragment.OnNetWorkAvailableListener {
    final MainActivity activity;
    final long rid;
    final Music music;

    MainActivity$10(MainActivity activity, long rid, Music music) {
        this.activity = activity;
        this.rid = rid;
        this.music = music;
    }

    @Override
    public void onNetWorkAvailable(boolean available) {
        PlaySongPsrc psrc = new PlaySongPsrc();
        psrc.setPsrcPid(this.rid);
        // Section and position are both -1 and the digest is empty, so only the pid carries data.
        psrc.setPsrcSec(-1);
        psrc.setPsrcPos(-1);
        psrc.setPsrcDigest("");
        // The record is attached before insertion, so it is in place when insertMusic receives the
        // song.
        this.music.setPlaySongPsrc(psrc);
        int ret = UserManager.getListMgr().insertMusic("默认列表", this.music);
        if (ret == -1) {
            ToastUtils2.show(this.activity.getString(R.string.add_to_list_error));
        } else if (ret == -2) {
            ToastUtils2.show(this.activity.getString(R.string.add_to_default_overflow));
        } else {
            MusicList list = UserManager.getListMgr().getList("默认列表");
            UnicomEntryHelper.showEntryDialog(list.get(ret), new MainActivity$10$1(this, list, ret));
        }
    }
}
