/*
 * Watches list updates and keeps the now-playing like button in step with the "我喜欢听" list. Updates
 * for any other list name, a null name, or a controller with no view holder are ignored.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.listener.music.ListObserverAdapter;
import cn.zenrevik.player.activities.MainActivity;

import java.util.List;

class NowPlayController$2 extends ListObserverAdapter {
    final NowPlayController controller;

    NowPlayController$2(NowPlayController controller) {
        this.controller = controller;
    }

    @Override
    public void IListObserver_updateMusic(String listName, List list, List list2) {
        if (this.controller.viewHolder != null && listName != null && listName.equals("我喜欢听")) {
            MusicList likeList = UserManager.getListManager().getList("我喜欢听");
            Music music = UserManager.getPlayControl().getNowPlayingMusic();
            // The "floatview_like" image is used when there is no playing track, no such list, or
            // the track is not in it (indexOfEx returns -1); otherwise "floatview_nolike" is
            // shown.
            if (music == null || likeList == null || likeList.indexOfEx(music) == -1) {
                this.controller.viewHolder.btnLike.setStatusImage("floatview_like", MainActivity.getInstance());
            } else {
                this.controller.viewHolder.btnLike.setStatusImage("floatview_nolike", MainActivity.getInstance());
            }
        }
    }
}
