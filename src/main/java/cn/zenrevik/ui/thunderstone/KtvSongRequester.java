package cn.zenrevik.ui.thunderstone;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.mod.thunderstone.IRequestSong;
import cn.zenrevik.mod.thunderstone.ThunderStoneUtil;
import cn.zenrevik.observer.ObserverManager;

/**
 * Requests a song in the bound room and tells the user how it went.
 */
final class KtvSongRequester {

    static void request(final Music music) {
        ThunderStoneUtil.requestKtvSong(music, new IRequestSong() {
            @Override
            public void onSuccess() {
                toast(music.name + "  点歌成功");
            }

            @Override
            public void onFailed(int error) {
                if (error == 6 || error == 7) {
                    toast("KTV包房已过期，请重新扫描二维码");
                } else if (error == 9) {
                    toast("此KTV中无此歌曲，不可点歌");
                } else if (error == 11) {
                    toast("无网络连接");
                } else {
                    toast("点歌失败，请重试");
                }
            }
        });
    }

    private static void toast(final String text) {
        ObserverManager.getInstance().asyncRun(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.show(text);
            }
        });
    }
}
