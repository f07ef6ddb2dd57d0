package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SectionInfo;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.mod.quku.parser.RootInfoParser;
import cn.zenrevik.ui.online.extra.OnlineTask;

/**
 * Looks up the ringtone version of a song. The reply is a quku page whose first music item is the
 * ring; the listener hears it, or null when the song has none.
 */
public class GetRingRunner implements Runnable {

    public interface OnGetRingCompleteListener {
        void OnGetRingComplete(Music ring);
    }

    private final Music music;
    private final OnGetRingCompleteListener listener;

    public GetRingRunner(Music music, OnGetRingCompleteListener listener) {
        this.music = music;
        this.listener = listener;
    }

    @Override
    public void run() {
        Music ring = null;
        if (music != null && music.rid > 0) {
            HttpResponse2 response = new HttpClient2().get(UrlManagerUtils2.getMusicRingUrl(music.rid));
            if (response != null && response.isOk() && response.data != null) {
                String text = OnlineTask.unframe(response.data);
                RootInfo root = text == null ? null : new RootInfoParser().parse(text);
                ring = firstMusic(root);
            }
        }
        if (listener != null) {
            listener.OnGetRingComplete(ring);
        }
    }

    private static Music firstMusic(RootInfo root) {
        if (root == null || root.getSections() == null) {
            return null;
        }
        for (Object section : root.getSections()) {
            for (Object item : ((SectionInfo) section).getItems()) {
                if (item instanceof MusicInfo) {
                    return ((MusicInfo) item).getMusic();
                }
            }
        }
        return null;
    }
}
