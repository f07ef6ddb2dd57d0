/*
 * Fetches a page of the current singer's requestable songs or the current room's requested songs,
 * and pays for a request. For each, the caller's thread reads the room (and, to pay, the user) and
 * builds the URL, and the request then runs on the NET thread. Results go to the
 * OBSERVER_SELECT_SONG observers through the notify helpers. The last successful list of each kind
 * is cached for the getters; a failed load leaves the cache as it was, and release clears both.
 */
package cn.zenrevik.show.mod.song;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.SelectSongObserver;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Song requests of the current room. Replies are JSON with "status" ("1" is success), an optional
 * "statusdesc" (URL-encoded) and the songs under "song".
 */
public class SongMgrImpl implements ISongMgr {
	/**
	 * Set by the NET thread after each successful load and read from the caller's thread; null
	 * before the first success and after release.
	 */
	private ArrayList<Song> requestSongs = null;
	private ArrayList<Song> selectedSongs = null;

	@Override
	public void init() {
	}

	@Override
	public void release() {
		requestSongs = null;
		selectedSongs = null;
	}

	@Override
	public void loadRequestSong(final int pageNo, final int pageSize) {
		RoomInfo room = UserManager.getRoomMgr().getCurrentRoomInfo();
		if (room == null || room.getSingerInfo() == null) {
			// Without a room or singer no URL can be built, so observers get failure with no list
			// and no message.
			notifyRequestSong(false, null, null);
			return;
		}
		final String url = UrlManagerUtils2.getMySongsUrl(String.valueOf(pageNo), room.getSingerInfo().getId(), String.valueOf(pageSize));
		TaskExecutor.runThread(ThreadType.NET, new Runnable() {
			@Override
			public void run() {
				JSONObject json = get(url);
				if (json == null || !"1".equals(json.optString("status", ""))) {
					// A null json means there was no usable response or body, so there is no
					// server text; otherwise the decoded statusdesc is passed on.
					notifyRequestSong(false, null, json == null ? null : statusdesc(json));
					return;
				}
				ArrayList<Song> songs = songs(json);
				// Each success replaces the cache with just this page, so getRequestSong slices
				// the last page loaded.
				requestSongs = songs;
				notifyRequestSong(true, songs, null);
			}
		});
	}

	@Override
	public void loadSelectedSong() {
		RoomInfo room = UserManager.getRoomMgr().getCurrentRoomInfo();
		if (room == null) {
			notifySelectedSong(false, null, null);
			return;
		}
		final String url = UrlManagerUtils2.getSelectedSongUrl(room.getRoomId());
		TaskExecutor.runThread(ThreadType.NET, new Runnable() {
			@Override
			public void run() {
				JSONObject json = get(url);
				if (json == null || !"1".equals(json.optString("status", ""))) {
					notifySelectedSong(false, null, json == null ? null : statusdesc(json));
					return;
				}
				ArrayList<Song> songs = songs(json);
				selectedSongs = songs;
				notifySelectedSong(true, songs, null);
			}
		});
	}

	@Override
	public ArrayList getRequestSong(int start, int count) {
		ArrayList<Song> songs = requestSongs;
		if (songs == null) {
			return null;
		}
		// Example: with 10 songs, start 8 and count 5 give from 8 and to 10, so two songs; a
		// negative start counts as 0, and a start past the end gives an empty list.
		int from = Math.min(Math.max(start, 0), songs.size());
		int to = Math.min(from + count, songs.size());
		// A copy, so callers cannot alter the cache through it.
		return new ArrayList<Song>(songs.subList(from, to));
	}

	@Override
	public ArrayList getSelectedSong() {
		return selectedSongs;
	}

	@Override
	public void paySong(String songName, String singerName, String message) {
		UserPageInfo user = UserManager.getUserMgr().getCurrentUser();
		RoomInfo room = UserManager.getRoomMgr().getCurrentRoomInfo();
		if (user == null || room == null) {
			notifyPaySong(false, "系统错误，请稍后再试!");
			return;
		}
		final String url = UrlManagerUtils2.getSelectSongUrl(user.getId(), user.getSid(), songName, singerName, message,
				room.getRoomId(), String.valueOf(room.getSystm()));
		TaskExecutor.runThread(ThreadType.NET, new Runnable() {
			@Override
			public void run() {
				JSONObject json = get(url);
				if (json == null) {
					notifyPaySong(false, "点歌失败，请稍后再试!");
				} else {
					notifyPaySong("1".equals(json.optString("status", "")), statusdesc(json));
				}
			}
		});
	}

	/**
	 * Null for a missing or non-OK response, for no body, or for a body that is not a JSON object;
	 * callers treat all of these as failure.
	 */
	private static JSONObject get(String url) {
		HttpResponse2 res = new HttpClient2().get(url);
		if (res == null || !res.isOk() || res.data == null) {
			return null;
		}
		try {
			return new JSONObject(new String(res.data, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	private static String statusdesc(JSONObject json) {
		try {
			// If decoding throws, the raw text is returned; a missing statusdesc gives the empty
			// string.
			return URLDecoder.decode(json.optString("statusdesc", ""), "UTF-8");
		} catch (Exception e) {
			return json.optString("statusdesc", "");
		}
	}

	private static ArrayList<Song> songs(JSONObject json) {
		ArrayList<Song> songs = new ArrayList<Song>();
		JSONArray array = json.optJSONArray("song");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Entries for which Song.selectSongFromJs returns null are dropped, so the list
				// can be shorter than the array.
				Song song = Song.selectSongFromJs(array.optJSONObject(i));
				if (song != null) {
					songs.add(song);
				}
			}
		}
		return songs;
	}

	private static void notifyRequestSong(final boolean success, final ArrayList list, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SELECT_SONG, new Message2<SelectSongObserver>() {
			@Override
			public void call() {
				ob.ISelectSongObserver_onGetRequestSongFinish(success, list, msg);
			}
		});
	}

	private static void notifySelectedSong(final boolean success, final ArrayList list, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SELECT_SONG, new Message2<SelectSongObserver>() {
			@Override
			public void call() {
				ob.ISelectSongObserver_onGetSelectedSongFinish(success, list, msg);
			}
		});
	}

	private static void notifyPaySong(final boolean success, final String msg) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_SELECT_SONG, new Message2<SelectSongObserver>() {
			@Override
			public void call() {
				ob.ISelectSongObserver_onPaySongFinish(success, msg);
			}
		});
	}
}
