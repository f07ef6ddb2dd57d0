package cn.zenrevik.mod.lyrics;

import android.graphics.Bitmap;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.LyricObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the lyrics of each song that starts playing (the "lyric" request) unless the lyrics
 * folder keeps them, keeps them with the offset saved for the song, and announces them to the
 * LyricObserver observers. A search asks the same request for another title and artist; choosing
 * a result replaces the lyrics. Fetched lyrics are kept in the lyrics folder (downloadLyrics too).
 */
public class LyricsMgrImpl implements ILyricsMgr {
	private static final String SECTION = "lyrics";
	private static final String KEY_OFFSET = "lyric_offset_";
	private static final String KEY_TEXT_SIZE = "lyric_text_size";

	private Lyrics lyrics;
	private Music lyricsMusic;
	private LyricsDefine.LyricsSearchStatus searchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;
	/** Counts fetches, so the answer of an older one is dropped. */
	private int fetchVersion;
	private boolean showBackgroundPic = true;
	private BackgroudPicRunner picRunner;

	private final PlayControlObserverAdapter playObserver = new PlayControlObserverAdapter() {
		@Override
		public void IPlayControlObserver_Play() {
			Music music = UserManager.getPlayControl().getNowPlayingMusic();
			if (music != null && (lyricsMusic == null || lyricsMusic.rid != music.rid || music.rid <= 0)) {
				fetch(music, UrlManagerUtils2.getMusicLyricUrl(music), true);
				startPicRunner(new BackgroudPicRunner(music));
				fetchHeadPic(music);
			}
		}
	};

	@Override
	public void init() {
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playObserver);
	}

	@Override
	public void release() {
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playObserver);
	}

	private void notifyLyrics(final LyricsDefine.DownloadStatus status, final ILyrics result) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LYRICS, new Message2<LyricObserver>() {
			@Override
			public void call() {
				ob.ILyricObserver_Lyrics(status, result, result, false);
			}
		});
	}

	/** The file in the lyrics folder (5) that keeps the song's lyrics. */
	private static String keptFile(Music music) {
		return PathUtils.getDir(5) + FileUtils.toSafeFileName(music.rid + "_" + music.name + "_" + music.artist) + ".lrc";
	}

	/** Fetches the lyrics from url and keeps them in the lyrics folder; null when there are none. */
	private static String download(Music music, String url) {
		String text = HttpClient2.httpGet(url);
		if (music != null && Lyrics.parse(text) != null) {
			FileUtils.writeString(keptFile(music), text);
		}
		return text;
	}

	/**
	 * Fetches lyrics from url for music on a background thread and makes them current; kept
	 * lyrics of the song are used when there are some and useKept is set.
	 */
	private void fetch(final Music music, final String url, final boolean useKept) {
		final int version = ++fetchVersion;
		lyricsMusic = music;
		lyrics = null;
		searchStatus = LyricsDefine.LyricsSearchStatus.SEARCHING;
		notifyLyrics(LyricsDefine.DownloadStatus.BEGIN, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String kept = useKept ? FileUtils.readText(keptFile(music)) : null;
				final Lyrics result = Lyrics.parse(kept != null ? kept : download(music, url));
				ObserverManager.getInstance().post(new VersionedMessage() {
					@Override
					public void call() {
						if (version != fetchVersion) {
							return;
						}
						lyrics = result;
						if (result == null) {
							searchStatus = LyricsDefine.LyricsSearchStatus.FAIL;
							notifyLyrics(LyricsDefine.DownloadStatus.FAILED, null);
							return;
						}
						if (music != null) {
							result.setOffset(result.getOffset()
									+ ConfigManager.getLongValue(SECTION, KEY_OFFSET + music.rid, 0));
						}
						searchStatus = LyricsDefine.LyricsSearchStatus.SUCCESS;
						notifyLyrics(LyricsDefine.DownloadStatus.SUCCESS, result);
					}
				});
			}
		}, "LyricsMgr").start();
	}

	/**
	 * Fetches the singer's small picture (the first address of the "rid_pic" list) into the head
	 * picture cache unless it is kept there, and announces it to the LyricObserver observers.
	 */
	private void fetchHeadPic(final Music music) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = KwImage.readHeadPicFromLocalCache(music);
				if (data == null) {
					Map<String, String> answer = JsonUtils.parseMap(HttpClient2.httpGet(
							UrlManagerUtils2.getRidPicUrl(music.rid, music.name, music.artist, music.album, 150)));
					List<String> items = answer == null ? null : JsonUtils.parseList(answer.get("array"));
					if (items != null && !items.isEmpty()) {
						HttpResponse2 pic = new HttpClient2().get(JsonUtils.parseMap(items.get(0)).get("url"));
						if (pic != null && pic.isOk() && pic.data != null) {
							data = pic.data;
							CacheManager.getInstance().cache(KwImage.HEADPIC_CACHE_CATEGORY, 24 * 3600, 30, music.artist, data);
						}
					}
				}
				final byte[] picture = data;
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LYRICS, new Message2<LyricObserver>() {
					@Override
					public void call() {
						if (music != lyricsMusic) {
							return;
						}
						Bitmap bmp = KwImage.getResizedBitmap(picture);
						ob.ILyricObserver_HeadPic(bmp == null ? LyricsDefine.DownloadStatus.FAILED
								: LyricsDefine.DownloadStatus.SUCCESS, bmp);
					}
				});
			}
		}, "LyricsMgr-headpic").start();
	}

	private void startPicRunner(BackgroudPicRunner runner) {
		if (picRunner != null) {
			picRunner.cancel();
		}
		picRunner = runner;
		// the pictures it fetches are shown (LoadLyricBKPicThread)
		runner.setNeedLoadBmp(true);
		new Thread(runner, "BackgroudPic").start();
	}

	@Override
	public ILyrics getLyrics() {
		return lyrics;
	}

	@Override
	public ILyrics getExtLyrics() {
		return lyrics;
	}

	@Override
	public LyricsDefine.LyricsSearchStatus getLyricsSearchStatus() {
		return searchStatus;
	}

	@Override
	public void downloadLyrics(final Music music) {
		if (music == null) {
			return;
		}
		final String url = UrlManagerUtils2.getMusicLyricUrl(music);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(music, url);
			}
		}, "LyricsMgr-download").start();
	}

	@Override
	public void searchLyricsList(final String songName, final String artist) {
		final String url = UrlManagerUtils2.getSimpleLyricUrl(songName, artist);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean found = Lyrics.parse(HttpClient2.httpGet(url)) != null;
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LYRICS, new Message2<LyricObserver>() {
					@Override
					public void call() {
						List list = new ArrayList();
						if (found) {
							LyricsDefine.LyricsListItem item = new LyricsDefine.LyricsListItem();
							item.songName = songName;
							item.artist = artist;
							item.url = url;
							list.add(item);
						}
						ob.ILyricObserver_SearchList(found ? LyricsDefine.DownloadStatus.SUCCESS
								: LyricsDefine.DownloadStatus.FAILED, list);
					}
				});
			}
		}, "LyricsMgr-search").start();
	}

	@Override
	public void resetLyrics(LyricsDefine.LyricsListItem item) {
		if (item != null && item.url != null) {
			fetch(lyricsMusic, item.url, false);
		}
	}

	@Override
	public long getOffset() {
		return lyrics == null ? 0 : lyrics.getOffset();
	}

	@Override
	public void setOffset(long offset) {
		if (lyrics != null) {
			lyrics.setOffset(offset);
		}
	}

	@Override
	public void saveLyricOffset(Music music, long offset) {
		if (music != null) {
			ConfigManager.setLongValue(SECTION, KEY_OFFSET + music.rid, offset, false);
		}
	}

	@Override
	public void setTextSize(int size) {
		ConfigManager.setIntValue(SECTION, KEY_TEXT_SIZE, size, false);
	}

	/** The cached head picture of the playing song's singer, or null. */
	@Override
	public Bitmap getHeadPic() {
		return KwImage.getResizedBitmap(KwImage.readHeadPicFromLocalCache(lyricsMusic));
	}

	/** The background picture showing now, or null when there is none or it is turned off. */
	@Override
	public Bitmap getBackgroundPic() {
		return showBackgroundPic ? LoadLyricBKPicThread.getInstance().getCurrentPic() : null;
	}

	/** Fetches the next background picture of artist for the playing song, at the user's request. */
	@Override
	public void searchBackgroudPic(String artist) {
		if (lyricsMusic == null) {
			return;
		}
		Music searched = new Music();
		searched.name = lyricsMusic.name;
		searched.artist = artist;
		searched.rid = lyricsMusic.rid;
		startPicRunner(new BackgroudPicRunner(lyricsMusic, true, searched, BackgroudPicRunner.DownPicType.DownAll));
	}

	@Override
	public void resetSearchBackPicCount() {
		LoadLyricBKPicThread.getInstance().resetManuallyIndex();
	}

	/** Turns the background picture on and hands the kept one, if any, to the page that asks. */
	@Override
	public void showBackgroundPic() {
		showBackgroundPic = true;
		if (getBackgroundPic() != null) {
			LyricsSendNotice.sendSyncNotice_BackgroundPicFinished(lyricsMusic, LyricsDefine.DownloadStatus.SUCCESS, false);
		}
	}

	@Override
	public void closeBackgroundPic() {
		showBackgroundPic = false;
	}
}
