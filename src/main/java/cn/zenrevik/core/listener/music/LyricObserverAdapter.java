/*
 * No-op LyricObserver for background and head picture downloads, lyric and lyric-search results,
 * and automatic download progress. Each of its six methods is empty, so a subclass overrides only
 * those it needs. The Bitmap, ILyrics and raw List arguments go unused here.
 */
package cn.zenrevik.core.listener.music;

import android.graphics.Bitmap;

import cn.zenrevik.observer2.LyricObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;

import java.util.List;

public class LyricObserverAdapter implements LyricObserver {
    @Override
    public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status, Bitmap bmp, boolean isLyricPage) {

    }

    @Override
    public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap bmp) {

    }

    @Override
    public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics, ILyrics xlyrics, boolean isSave) {

    }

    @Override
    public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status, List list) {

    }

    @Override
    public void ILyricObserver_AutoDownloadNotify(int max, int progress) {

    }

    @Override
    public void ILyricObserver_AutoDownloadFinished(Music music) {

    }
}
