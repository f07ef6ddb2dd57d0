/*
 * Fetches a recommended song list over HTTP and turns its JSON body into Music objects.
 * readFromNet builds the request URL from the device channel id and, when a stored user id is
 * nonzero, that id. It then runs a GET with a 15-second timeout and hands the body to analysis.
 * analysis parses a JSON array and keeps each item that parseMusic accepts. Callers get null
 * rather than an empty list when nothing usable came back, and they may pass a one-element array
 * to learn whether the request itself failed.
 */
package cn.zenrevik.mod.offlinemusic;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.player.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMusicAccessor {
    /**
     * 网络请求超时时间 ： 15s
     */
    public static final long TIMEOUT = 15 * 1000;

    /**
     * 请求URL
     */
    private String buildUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://rcm.musicservice.example/rec.s?devid=");
        urlBuilder.append(ScreenUtils.channelId);
        // A stored id of 0 counts as no user, so the uid parameter is left off the URL.
        int userId = CfgStore.getInt(MainActivity.getInstance(), "HistoryUserId", 0);
        if (userId != 0) {
            urlBuilder.append("&uid=").append(userId);
        }
        return urlBuilder.toString();
    }

    /**
     * 请求结果解析
     * @param result
     */
    public List analysis(byte[] result) {
        if (result != null) {
            String resultStr;
            try {
                // The bytes are decoded with the platform default charset; a body too large to
                // decode yields null instead of throwing.
                resultStr = new String(result);
            } catch (OutOfMemoryError e1) {
                return null;
            }
            if (TextUtils.isEmpty(resultStr)) {
                return null;
            }

            List<Music> resultList = new ArrayList<Music>();

            try {
                JSONArray nicSongs = new JSONArray(resultStr);
                JSONObject jsonObject;
                Music song;
                for (int i = 0; i < nicSongs.length(); i++) {
                    jsonObject = nicSongs.getJSONObject(i);
                    song = parseMusic(jsonObject);
                    if (song != null) {
                        resultList.add(song);
                    }
                }
            } catch (JSONException e) {
            }

            // A malformed array stops parsing at the bad item but keeps the songs already added;
            // an array with no valid items gives null, not an empty list.
            if (!resultList.isEmpty()) {
                return resultList;
            }
        }
        return null;
    }

    public Music parseMusic(JSONObject jsonObject) {
        if (jsonObject != null) {
            Music music = new Music();
            // An item with musicrid -1 is skipped. If a later field is missing, the item is
            // skipped as well.
            try {
                music.rid = jsonObject.getLong("musicrid");
                if (music.rid == -1) {
                    return null;
                }
                // Each text field has &quot; entities turned back into plain double quotes.
                music.name = jsonObject.getString("name").replaceAll("&quot;", "\"");
                music.artist = jsonObject.getString("artist").replaceAll("&quot;", "\"");
                music.album = jsonObject.getString("album").replaceAll("&quot;", "\"");
                music.formats = jsonObject.getString("formats").replaceAll("&quot;", "\"");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return music;
        } else {
            return null;
        }
    }

    public List readFromNet(int[] httpResult) {
        if (httpResult != null && httpResult.length > 0) {
            // Slot 0 reports the outcome. It is 0 for an OK response with a body, and 1 when the
            // response is missing, not OK or has no data. A body that parses to nothing still
            // leaves 0.
            httpResult[0] = 0;
        }

        String url = buildUrl();
        if (!TextUtils.isEmpty(url)) {
            HttpClient2 httpSession = new HttpClient2();
            httpSession.setTimeout(TIMEOUT);
            HttpResponse2 result = httpSession.get(url);
            List<Music> songs = null;
            if (result != null && result.isOk() && result.data != null) {
                songs = analysis(result.data);
            } else if (httpResult != null && httpResult.length > 0) {
                httpResult[0] = 1;
            }
            return songs;
        }
        return null;
    }

}
