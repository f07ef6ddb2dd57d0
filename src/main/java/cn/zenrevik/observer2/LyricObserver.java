/*
 * Callback contract for lyric-page assets: background and head pictures, two ILyrics results with
 * a save flag, lyric search lists, and automatic download progress and completion. The first four
 * callbacks are each tagged with a LyricsDefine.DownloadStatus.
 */
package cn.zenrevik.observer2;

import android.graphics.Bitmap;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;

import java.util.List;

public interface LyricObserver extends Observer{
    public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status, Bitmap bmp, boolean isLyricPage);
    public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap bmp);
    public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics, ILyrics xlyrics, boolean isSave);
    public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status, List list);

    public void ILyricObserver_AutoDownloadNotify(int max, int progress);
    public void ILyricObserver_AutoDownloadFinished(Music music);


 }
