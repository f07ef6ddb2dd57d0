package cn.zenrevik.mod.search;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineArtistList;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMv;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.UrlManagerUtils2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One search request and the parse of its reply. The reply is an 8-byte header, whose second
 * four bytes hold the length of the zipped part, then the zipped JSON:
 * {"total":n, "songs"|"albums"|"artists"|"mvs":[...]}. The big-set reply is plain JSON
 * {"sets":[{"type","id","name","pic"}]}.
 */
public class SearchMusic {
    public static final int PAGE_SIZE = 30;

    /**
     * Returns the raw reply or null. resultCode[0] becomes 1 when no answer came at all.
     */
    public byte[] readFromNet(String keyword, SearchDefine.SearchMode mode, int pageIndex, int[] resultCode, boolean lastTry) {
        String url = UrlManagerUtils2.getSearchUrl(keyword, mode, pageIndex, PAGE_SIZE);
        HttpClient2 httpClient = new HttpClient2();
        httpClient.setTimeout(SearchDefine.TIMEOUT);
        HttpResponse2 response = httpClient.get(url);
        if (response == null || !response.isOk()) {
            if (resultCode != null && lastTry) {
                resultCode[0] = 1;
            }
            return null;
        }
        if (response.data == null || response.data.length <= 8) {
            return null;
        }
        return response.data;
    }

    /**
     * Inflates length bytes of data from offset and returns them as UTF-8 text, or null.
     */
    public String ZipToString(byte[] data, int offset, int length) {
        if (data == null || length <= 0 || offset + length > data.length) {
            return null;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data, offset, length);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(length * 4);
            byte[] buffer = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "utf-8");
        } catch (Exception e) {
            AppLogger.logFatal(SearchDefine.LOG_TAG, "ZipToString failed");
            return null;
        } finally {
            inflater.end();
        }
    }

    /**
     * Songs of an ALL search, as Music objects.
     */
    public List analysis(JSONObject json) {
        List musics = new ArrayList();
        JSONArray songs = json.optJSONArray("songs");
        if (songs == null) {
            return musics;
        }
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.optJSONObject(i);
            if (song == null) {
                continue;
            }
            MusicInfo info = new MusicInfo();
            fillMusicInfo(info, song);
            musics.add(info.getMusic());
        }
        return musics;
    }

    public OnlineRootInfo parseAlbumList(JSONObject json) {
        BaseOnlineSection section = new OnlineList();
        JSONArray albums = json.optJSONArray("albums");
        for (int i = 0; albums != null && i < albums.length(); i++) {
            JSONObject item = albums.optJSONObject(i);
            if (item == null) {
                continue;
            }
            AlbumInfo album = new AlbumInfo();
            album.setId(item.optLong("id"));
            album.setName(item.optString("name"));
            album.setArtistName(item.optString("artist"));
            album.setImageUrl(item.optString("pic"));
            album.setPublish(item.optString("publish"));
            section.addItem(album);
        }
        return toRootInfo(section, json);
    }

    public OnlineRootInfo parseArtistList(JSONObject json) {
        BaseOnlineSection section = new OnlineArtistList();
        JSONArray artists = json.optJSONArray("artists");
        for (int i = 0; artists != null && i < artists.length(); i++) {
            JSONObject item = artists.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ArtistInfo artist = new ArtistInfo();
            artist.setId(item.optLong("id"));
            artist.setName(item.optString("name"));
            artist.setImageUrl(item.optString("pic"));
            artist.setSongCount(item.optInt("songs"));
            artist.setAlbumCount(item.optString("albums"));
            artist.setMvCount(item.optInt("mvs"));
            section.addItem(artist);
        }
        return toRootInfo(section, json);
    }

    public OnlineRootInfo parseMVList(JSONObject json) {
        BaseOnlineSection section = new OnlineMv();
        JSONArray mvs = json.optJSONArray("mvs");
        for (int i = 0; mvs != null && i < mvs.length(); i++) {
            JSONObject item = mvs.optJSONObject(i);
            if (item == null) {
                continue;
            }
            MvInfo mv = new MvInfo();
            fillMusicInfo(mv, item);
            mv.setImageUrl(item.optString("pic"));
            mv.setRes(item.optString("res"));
            mv.setMvQuality(item.optString("mvquality"));
            section.addItem(mv);
        }
        return toRootInfo(section, json);
    }

    /**
     * The collections (albums, artists, lists, ...) that match the keyword, or null on failure.
     */
    public ArrayList readBigSetFromNet(String keyword) {
        String url = UrlManagerUtils2.getSongSearchUrl(keyword);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpClient2 httpClient = new HttpClient2();
        httpClient.setTimeout(SearchDefine.TIMEOUT);
        HttpResponse2 response = httpClient.get(url);
        if (response == null || !response.isOk() || response.data == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(response.data, "utf-8"));
            JSONArray sets = json.optJSONArray("sets");
            ArrayList items = new ArrayList();
            for (int i = 0; sets != null && i < sets.length(); i++) {
                JSONObject set = sets.optJSONObject(i);
                if (set == null) {
                    continue;
                }
                BaseQukuItem item = createSetItem(set.optString("type"));
                item.setId(set.optLong("id"));
                item.setName(set.optString("name"));
                item.setImageUrl(set.optString("pic"));
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static BaseQukuItem createSetItem(String type) {
        if (BaseQukuItem.TYPE_ALBUM.equals(type)) {
            return new AlbumInfo();
        } else if (BaseQukuItem.TYPE_ARTIST.equals(type)) {
            return new ArtistInfo();
        } else if (BaseQukuItem.TYPE_SONGLIST.equals(type)) {
            return new SongListInfo();
        }
        return new BaseQukuItemList(type);
    }

    private static void fillMusicInfo(MusicInfo info, JSONObject song) {
        info.setMusicId(song.optLong("id"));
        info.setName(song.optString("name"));
        info.setArtist(song.optString("artist"));
        info.setAlbum(song.optString("album"));
        info.setDuration(song.optInt("duration"));
        info.setFree(song.optString("mvflag")); // the free flag, as OnlineParser reads it
        info.setAlias(song.optString("mvquality"));
        info.setFormat(song.optString("minfo"));
    }

    private static OnlineRootInfo toRootInfo(BaseOnlineSection section, JSONObject json) {
        section.setTotal(json.optInt("total"));
        section.setCount(section.getItemCount());
        OnlineRootInfo rootInfo = new OnlineRootInfo();
        rootInfo.addSection(section);
        return rootInfo;
    }
}
