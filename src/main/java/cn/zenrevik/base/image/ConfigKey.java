package cn.zenrevik.base.image;

/**
 * Features whose default depends on the device (BitmapSizeUtils). enabledOnSmallDevice is the
 * default on a device with little memory, enabled the default elsewhere.
 */
public enum ConfigKey {
	ARTIST_PICTURE(true, false),
	ARTIST_SHOW_IMG(true, false),
	QUKU_LIST_PIC(true, true),
	QUKU_LIST_PIC_FADE(true, false),
	DESK_IRC(false, false),
	LOCK_SCREEN(true, true),
	DOWNLOAD_WHEN_PLAY(false, false),
	LISTEN_MUSIC_QUALITY_USER_CHOOSE(true, true),
	DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE(true, true),
	MV_WIFI_HIGH_QUALITY(true, false);

	final boolean enabled;
	final boolean enabledOnSmallDevice;

	ConfigKey(boolean enabled, boolean enabledOnSmallDevice) {
		this.enabled = enabled;
		this.enabledOnSmallDevice = enabledOnSmallDevice;
	}
}
