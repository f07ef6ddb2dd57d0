/*
 * Callback for a song-list creation prompt. Once a name is chosen, it collects the musics and
 * cover image url captured at construction into a list with that name, through the main activity.
 */
package cn.zenrevik.ui.utils;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.mine.utils.MineUtility;

import java.util.List;

class CreateSongListListener implements MineUtility.CreateListListener {
    final KwJavaScriptInterfaceEx owner;
    final String imgurl;
    final List musics;

    CreateSongListListener(KwJavaScriptInterfaceEx owner, List musics, String imgurl) {
        this.owner = owner;
        this.musics = musics;
        this.imgurl = imgurl;
    }

    public void onCreateList(String listName) {
        MineUtility.collectSongList(listName, this.musics, MainActivity.getInstance(), false, this.imgurl);
    }
}
