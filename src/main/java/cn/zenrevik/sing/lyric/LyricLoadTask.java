/*
 * Runs on its own thread to load an accompaniment's lyric and its companion file. The parsed lyric
 * goes to the controller's handler as what 0. The cache file is then decoded directly through
 * loadCover, or, when absent, downloaded from the first fetched URL with the controller as HTTP
 * listener, whose finish callback decodes it.
 */
package cn.zenrevik.sing.lyric;

import android.os.Message;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.data.lyric.loader.LyricLoader;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.utils.lyric.Lyric;
import cn.zenrevik.sing.util.SingUtils;

import java.util.List;

class LyricLoadTask implements Runnable {
    final LyricController controller;
    final KSingAccompany accompany;
   final AudioFiles files;

    LyricLoadTask(LyricController controller, KSingAccompany accompany, AudioFiles files) {
        this.controller = controller;
        this.accompany = accompany;
        this.files = files;
    }

    public void run() {
        String rid = String.valueOf(accompany.getRid());
        if (SingUtils.isAccompanyCached(accompany.getRid())){
            KSingDao.saveAccompany(accompany);
        }
        Lyric lyric = null;
        LyricLoader loader = new LyricLoader();
        try {
            // A load failure or an out-of-memory error leaves lyric null, so no message is sent.
            lyric = loader.load(rid);
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch(OutOfMemoryError e){
            System.gc();
        }
        if (lyric!=null){
            Message msg = controller.handler.obtainMessage();
            msg.what = 0;
            msg.obj = lyric;
            controller.handler.sendMessage(msg);
        }

        final String artist = SingUtils.urlDecode(accompany.getArtist());
        // lyricFile is assigned before any download starts, because IHttpNotifyFinish ignores the
        // result while it is null.
        controller.lyricFile = files.cacheFile(artist,rid);

        if (controller.lyricFile.exists()){
            controller.loadCover(controller.lyricFile);
        }else{
            List<String> urls = SingUtils.fetchSongUrls(accompany.getRid(), accompany.getArtist());
            if (urls!=null&&urls.size()>0){
                new HttpClient2().asyncDownload(urls.get(0),0,controller.lyricFile.getAbsolutePath(),controller);
            }

        }
    }
}
