/*
 * Applies loader results on the thread whose looper was current when the handler was built. what 0
 * installs a parsed lyric, and what 1 stores a decoded cover and starts its blur.
 */
package cn.zenrevik.sing.lyric;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.zenrevik.sing.utils.lyric.Lyric;
import cn.zenrevik.sing.utils.lyric.Sentence;

import java.util.List;

class LyricHandler extends Handler {
    final LyricController controller;

    LyricHandler(LyricController controller) {
        super();
        this.controller = controller;
    }

    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                Lyric lyric = (Lyric) msg.obj;
                controller.lyric = lyric;
                List<Sentence> sentences = controller.lyric.getSentences();
                if (sentences!=null&&sentences.size()>0){
                    int len = sentences.size()-1;
                    // endTime is the last sentence's start plus its span, so a start of 180000 and
                    // a span of 4000 give 184000. Once past it, updatePosition clears the current
                    // word.
                    controller.endTime = sentences.get(len).getTimespan()+sentences.get(len).getTimestamp();
                }
                controller.lrcView.setLyric(lyric);
                controller.lrcView.setPosition(0);
                // Only type-2 lyrics drive the wave view.
                if (controller.waveView!=null&&controller.lyricUtils.isKdtLyric(lyric)){
                    controller.waveView.setLyric(lyric);
                }
                break;
            case 1:
                controller.coverBitmap = (Bitmap) msg.obj;
                if (controller.coverView!=null&&controller.coverBitmap!=null&&!controller.coverBitmap.isRecycled()){
                    controller.blurCover(controller.coverBitmap);
                }
                break;
        }
    }
}
