/*
 * Each constant carries a fixed lowercase string returned by getTypeName, and that string, not the
 * constant's name(), goes into the request. A new kind of request therefore needs a constant
 * together with its string; both forms have to stay as they are for requests to keep matching.
 */
package cn.zenrevik.ui.online.extra;

/**
 * Kinds of online list request. getTypeName() is the "type=" value of the request URL.
 */
public enum OnlineType {

    LIBRARY_RECOMMEND("library_recommend"),
    LIBRARY_MAIN("library_main"),
    LIBRARY_SUBLIST("library_sublist"),
    LIBRARY_TEMPLATE_AREA("library_template_area"),
    LIBRARY_AUTO_TAG("library_auto_tag"),
    LIBRARY_ARTIST_MUSIC_LIST("library_artist_music_list"),
    LIBRARY_ARTIST_ALBUM_LIST("library_artist_album_list"),
    ARTIST_INFO("artist_info"),
    ALBUM_INFO("album_info"),
    SONG_LIST_INFO("song_list_info"),
    SONG_LIST_INFO_RCM("song_list_info_rcm"),
    BILLBOARD_INFO("billboard_info"),
    PANCONTENT("pancontent"),
    PANCONTENT_SUBLIST("pancontent_sublist"),
    SIMILARSONG("similarsong"),
    SEARCH_RESULT("search_result"),
    VIP_BUYED_SONG("vip_buyed_song"),
    VIP_BUYED_ALBUM("vip_buyed_album");

    private final String typeName;

    OnlineType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
