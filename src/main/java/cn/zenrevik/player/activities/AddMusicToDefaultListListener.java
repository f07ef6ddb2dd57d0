/*
 * Once the network is reported available, tags the stored song with a play-source record and
 * inserts it into the list named 默认列表. Either failure code shows a toast; otherwise an entry
 * dialog opens whose confirm action plays the new entry through PlayAddedMusicListener.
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

class AddMusicToDefaultListListener implements BaseQukuFragment.OnNetWorkAvailableListener {
    final MainActivity activity;
    final Music music;
    final long songId;

    AddMusicToDefaultListListener(MainActivity mainActivity, long songId, Music music) {
        this.activity = mainActivity;
        this.songId = songId;
        this.music = music;
    }

    @Override // cn.zenrevik.ui.quku.BaseQukuFragment.OnNetWorkAvailableListener
    public void onNetWorkAvailable(boolean confirmed) {
        // The source record carries only the song id; source type and source id are -1 and the
        // source name is empty.
        PlaySongPsrc playSongPsrc = new PlaySongPsrc();
        playSongPsrc.setSongId(this.songId);
        playSongPsrc.setSourceType(-1);
        playSongPsrc.setSourceId(-1);
        playSongPsrc.setSourceName("");
        this.music.setPsrc(playSongPsrc);
        // insertMusic returns -1 on error and -2 when the list is full; any other value is the
        // inserted song's index, e.g. 3 opens the dialog for list.get(3) and later plays from
        // index 3.
        int insertMusic = UserManager.getMusicListManager().insertMusic("默认列表", this.music);
        if (insertMusic == -1) {
            ToastUtils2.show(this.activity.getString(R.string.add_to_list_error));
        } else if (insertMusic == -2) {
            ToastUtils2.show(this.activity.getString(R.string.add_to_default_overflow));
        } else {
            MusicList list = UserManager.getMusicListManager().getList("默认列表");
            UnicomEntryHelper.showEntryDialog(list.get(insertMusic), new PlayAddedMusicListener(this, list, insertMusic));
        }
    }
}
