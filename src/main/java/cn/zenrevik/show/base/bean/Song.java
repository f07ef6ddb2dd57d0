package cn.zenrevik.show.base.bean;

import org.json.JSONObject;

/**
 * A song in the room's song requests.
 */
public class Song {
    public String songName;
    public String singerName;
    public String fansName;
    /** "1" requested, "2" accepted by the singer. */
    public String status;
    /** Request time in epoch milliseconds; 0 when unknown. */
    public long tm;

    /**
     * A requested song from the chat or the song list: name, singer, the fan who asked, status and
     * time. Null for a null object.
     */
    public static Song selectSongFromJs(JSONObject js) {
        if (js == null) {
            return null;
        }
        Song song = new Song();
        song.songName = js.optString("songname", "");
        song.singerName = js.optString("singername", "");
        song.fansName = js.optString("fansname", "");
        song.status = js.optString("status", "");
        song.tm = js.optLong("tm", 0);
        return song;
    }

}
