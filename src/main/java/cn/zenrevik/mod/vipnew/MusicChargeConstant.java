/*
 * Shared constants for the new charging flow: policy strings and result codes for charge results,
 * plus enums for the right being checked, the entrance an action came from, the prompt shown, a
 * quality's charge type and the membership action on the pay page.
 */
package cn.zenrevik.mod.vipnew;

/**
 * 新计费常量类
 */
public class MusicChargeConstant {

	/**
	 * 新计费结果策略信息
	 */
	public final static String POLICY_SONG = "song";

	public final static String POLICY_ALBUM = "album";

	public final static String POLICY_VIP = "vip";

	/**
	 * 新计费结果码信息
	 */
	public final static int RESULT_CODE_ALBUM = 104;

	public final static int RESULT_CODE_SONG = 103;

	public final static int RESULT_CODE_VIP = 102;

	public final static int RESULT_CODE_VIP_NO_ENOUGH = 201;

	public final static int RESULT_CODE_OK = 0;

    /**
     * 音乐权限校验类型
     */
    public enum AuthType {
        /**
         * The checks in MusicChargeCheckImpl ask about PLAY, even when collecting, favoriting or
         * adding to a list.
         */
        PLAY, DOWNLOAD
    }


    /**
     * 音乐计费提示入口枚举类
     */
	public enum MusicChargeEntrance {
		SINGLE_DOWNLOAD,

		BATCH_DOWNLOAD,

		SINGLE_LISTEN,

		BATCH_LISTEN,

		SINGLE_ADD_LIST,

        BATCH_ADD_LIST,

        SINGLE_FAVORITE_MUSIC,

        BATCH_COLLECT_LIST,

        AUTO_PLAY_CHECK_HAS_CACHE,

        AUTO_PLAY_CHECK_NO_CACHE,
    }

    /**
     * 音乐计费提示类型枚举类
     */
	public enum PopType {
		PLAY_SINGLE_ALBUM,

		PLAY_SINGLE_SONG,

		PLAY_SINGLE_OPEN_VIP,

		PLAY_SINGLE_UPGRADE_VIP,

		PLAY_SINGLE_RENEW_VIP,

		PLAY_BATCH_BUY,

		PLAY_BATCH_OPEN_VIP,

		PLAY_BATCH_UPGRADE_VIP,

		PLAY_BATCH_RENEW_VIP,

		DOWNLOAD_SINGLE_ALBUM,

		DOWNLOAD_SINGLE_SONG,

		DOWNLOAD_SINGLE_OPEN_VIP,

		DOWNLOAD_SINGLE_UPGRADE_VIP,

		DOWNLOAD_SINGLE_RENEW_VIP,

		DOWNLOAD_BATCH_BUY,

		DOWNLOAD_BATCH_OPEN_VIP,

		DOWNLOAD_BATCH_UPGRADE_VIP,

		DOWNLOAD_BATCH_RENEW_VIP,

		ONLY_OPEN_VIP,

		ONLY_UPGRADE_VIP,

		ONLY_RENEW_VIP,

		ONLY_BUY_ALBUM

	}

    /**
     * 歌曲某一音质的计费类型
     */
    public enum MusicChargeType {
        /**
         * deleteNoAuthorityMusicCache treats every value other than FREE as needing rights and
         * deletes the cached copy.
         */
        FREE, VIP, VIP_BUY, SONG_BUY, ALBUM_BUY, SONG, ALBUM, SONG_VIP, ALBUM_VIP
    }

    /**
     * 会员支付页动作类型
     */
    public enum ActionType {
        OPEN_VIP, UPGRADE_VIP, RENEW_VIP
    }
}
