package cn.zenrevik.base.feature;

/**
 * Features whose default setting depends on the device; BitmapSizeUtils answers each one.
 */
public enum ConfigKey {
    ARTIST_PICTURE,
    ARTIST_SHOW_IMG,
    DESK_IRC,
    DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE,
    DOWNLOAD_WHEN_PLAY,
    LISTEN_MUSIC_QUALITY_USER_CHOOSE,
    LOCK_SCREEN,
    MV_WIFI_HIGH_QUALITY,
    QUKU_LIST_PIC,
    QUKU_LIST_PIC_FADE
}
