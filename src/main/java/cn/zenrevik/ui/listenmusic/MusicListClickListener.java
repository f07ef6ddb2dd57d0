/*
 * Handles taps and long presses on rows of the result list that ListenMusicResultFragment shows
 * when more than one song was recognised. A tap records the song in the fragment's history and
 * plays it behind the fragment's Wi-Fi check. A long press expands the row menu through the
 * fragment's adapter.
 */
package cn.zenrevik.ui.listenmusic;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

class MusicListClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Set from comeFrom. Values 0 and 1 both expand the row menu, and any other value expands
     * nothing.
     */
    private int type = 0;

    final ListenMusicResultFragment fragment;

    public MusicListClickListener(ListenMusicResultFragment fragment, int comeFrom) {
        this.fragment = fragment;
        this.type = comeFrom;
    }

    /**
     * Rows that are not a Music do nothing. A NullPointerException, for example from a missing
     * adapter, is also treated as a no-op. The song is played with the whole result list as the
     * queue.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        Music clickMusic = null;
        try {
            Object itemObj = parent.getAdapter().getItem(position);
            if (itemObj instanceof Music) {
                clickMusic = (Music) itemObj;
            }
            if (clickMusic == null) {
                return;
            }
        } catch (NullPointerException e) {
            return;
        }
        final Music music = clickMusic;
        fragment.addHistroyChild(music);
        fragment.wifiOnlyCheck(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                TemporaryPlayUtils.playOnlineMusic(fragment.getActivity(), music, ListenMusicMainFragment.list_musics, "侧边栏->听歌识曲", null);
            }
        });

    }

    /**
     * Returns false for non-Music rows, so the long press counts as unhandled. Otherwise it
     * returns true, even when no adapter exists to expand a menu. The row id is cast to int to
     * pick the menu.
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        try {
            Object itemObj = parent.getAdapter().getItem(position);
            if (!(itemObj instanceof Music)) {
                // 其它类型数据，暂不处理
                return false;
            }
        } catch (NullPointerException e) {
            return false;
        }

        if (type == 0) {
            if (fragment.ResultAdapter != null) {
                fragment.ResultAdapter.expendMenu((int) id);
            }
        } else if (type == 1) {
            if (fragment.ResultAdapter != null) {
                fragment.ResultAdapter.expendMenu((int) id);
            }
        }
        return true;
    }
}
