package cn.zenrevik.ui.mine.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.ui.mine.adapter.MineAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Work the Mine tab hands off: cleaning the show list and counting the songs of a list that are
 * on the device.
 */
public class MineFragmentManager {

    private static final MineFragmentManager instance = new MineFragmentManager();

    public static MineFragmentManager getInstance() {
        return instance;
    }

    /**
     * Drops the empty slots of the show list; MineFragment adds its own "create list" slot after.
     */
    public void filterList(List lists, Context context) {
        if (lists == null) {
            return;
        }
        Iterator it = lists.iterator();
        while (it.hasNext()) {
            if (it.next() == null) {
                it.remove();
            }
        }
    }

    /**
     * Songs of the list whose file is on the device.
     */
    public int getLocalFileNum(MusicList list) {
        if (list == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            Music music = list.get(i);
            if (music != null && !TextUtils.isEmpty(music.filePath) && new File(music.filePath).exists()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Recounts the on-device songs of the Wi-Fi download lists: all of them when checkAll, else
     * those holding the song. Runs off the UI thread; the adapter is updated on it.
     */
    public void checkAllListMusic(boolean checkAll, List lists, Music music, final MineAdapter adapter) {
        if (lists == null || adapter == null) {
            return;
        }
        List snapshot = new ArrayList(lists);
        for (Object o : snapshot) {
            if (!(o instanceof MusicList)) {
                continue;
            }
            final MusicList list = (MusicList) o;
            if (!list.isUseWifiDown() || (!checkAll && (music == null || !list.contains(music)))) {
                continue;
            }
            final int num = getLocalFileNum(list);
            ObserverManager.getInstance().asyncRun(new VersionedMessage() {
                @Override
                public void call() {
                    adapter.localListFileNum.put(list.getShowName(), num);
                    adapter.notifyDataChanged();
                }
            });
        }
    }
}
