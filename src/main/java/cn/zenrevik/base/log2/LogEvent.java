package cn.zenrevik.base.log2;

/**
 * 日志事件定义
 */
public enum LogEvent {

    // 歌词环数据统计（专用）
    RING_DATA, // 0 歌词环数据统计（专用）
    /**
     * The trailing numbers equal each constant's ordinal(). RING_DATA above is 0, so GAME_HALL is
     * 1. Inserting or removing a constant shifts the ordinal of every later one, so those comments
     * would no longer match.
     */
    GAME_HALL, // 1 游戏大厅
    HSY_PAGE, // 2 华数云页面
    HSY_PAGE_ERR, // 3 华数云页面解析
    HSY_PLAY, // 4 华数云点播
    HSY_DLD, // 5 华数云下载/云存
    HSY_SHARE, // 6 华数云点播分享
    HSY_PLAY_ERR, // 7
    HSY_DLMUSIC_ERR, // 8
    SONG_ERRDATA, // 9 歌曲数据错误
    DECODER_ERRDATA, // 10 解码后数据有问题
    AppStart,// 11应用启动
    ERROR_LOG, // 12
    PLAY, // 13

    LISTPAGE, // 14

    RECOMMPAGE, // 15

    RADIO, // 16

    CLOUD, // 17

    DLMUSIC, // 18

    CACHE, // 19

    PLAY_MUSIC, // 20

    TTRES_AS_LINK, // 21

    TTRES_MUSIC_RESOURCE, // 22

    TTRES_SINGER_PIC_INFO, // 23

    BIGPIC, // 24

    TTRES_START_PIC, // 25

    SMALLPIC, // 26

    TTRES_LYRIC_INFO, // 27

    LYRIC, // 28

    LIST, // 29

    SEARCHPAGE, // 30

    TTRES_SKIN_RANKLIST, //31

    TTRES_SKIN, // 32

    CRASH, // 33

    JNI_CRASH, // 34

    CRASH_EXCEPT,// 35

    TTRES_MV_AS_LINK, // 36

    TTRES_MV_RESOURCE, // 37

    TTRES_WELCOME_CONFIG, // 38

    TTRES_DOWNLOAD_INFO, // 39

    DB_UPDATE4,// 40

    TTRES_DOWN_FILE, // 41

    HSY_BANNER_CLICK, // 42

    HSY_LIST_CLICK,//43

    WIFI_SHARE, //44
    SET_RINGTONE,//45
    DESK_LRC, // 46

    REGISTER, //47:注册
    LOGIN, //48:登录
    DOWNFILE, //49
    YIGUAN_CRASH, // 50
    AIRUI_CRASH, // 51
    XIAOMI_CRASH, // 52
    SEARCH_TIME,//53
    DOWN_MUSIC, //54  下载歌曲，从搜索页上报
    UPDATE_CONF_FAIL, //55 获取配置的结果上报
    TEST_SPEED, // 56   测网速
    FEATURE_LOG, // 57
    CAR_PLAY, //58

    // 请求域名上报
    REQUEST_IPDOMAIN,// 59

    // 歌词摘要录质量
    DIGEST_QUALITY, //60

    /**
     * MUSIC_RADAR follows two commented constants, so it sits at ordinal 61. Keep that in mind
     * when recounting from this point.
     */
    MUSIC_RADAR, // 61
    RD_DOWNLOAD_MUSIC,//62 -- 下载歌曲
    RD_DELETE_DOWNLOAD,//63 -- 删除已下载
    RD_FAVOR_MUSIC,//64 -- 收藏歌曲
    RD_UNFAVOR_MUSIC,//65 -- 取消收藏歌曲
    RD_NORCM,//66

    SEARCHSONG,//67--搜索歌曲
    WO_UNICOM, // 68--从联通沃商店进入应用
    WO_NATIVE_ERROR, // 69--无卡模式 native protocol 地址出错
    FLOW_SHOW_UNICOM, // 70--点击了沃lite的流量包专区
    FLOW_CLICK_UNICOM, // 71--点击沃lite流量包专区内容
    Template_Area,//72--模板
    MUSIC_FEE,//73
    BUNDLE_APP,//74--捆绑关系
    RECOMM_APP,//75--app推荐
    CaiLing_ring,//76：彩铃铃声
    KW_SHOP,//77：商城
    SYS_FEEDBACK,//78：反馈
    BIGSET_SHOW,// 79
    BIGSET_CLICK, // 80
    PROXY_IP, // 81

    NORIGHT, // 82

    CRASH_XC, // 83
    PLAY_XC, // 84
    PLAY_XC_ERR, // 85 播放XC错误码
    ENTER_ROOM, // 86
    K_FEATURE_LOG, // 87 K歌上报
    K_ERROR_LOG, // 88 K歌上报
    K_DOWNLOAD, // 89 K歌上报
    K_SAVE, // 90 K歌上报
    K_PUBLISH, // 91 K歌上报
    K_PLAY, // 92 K歌上报
    K_WORKSPIC, // 93 K歌上报
    K_COMMENT, // 94 K歌上报 -- 评论
    K_REPLY, // 95 K歌上报 -- 回复
    K_PRAISE, // 96 K歌上报
    K_SHARE, // 97 K歌上报
    K_COLLECT, // 98 K歌上报
    K_HOMEPAGE, // 99 K歌上报
    K_DIANGETAI, // 100 K歌上报
    K_THEMELIST, // 101 K歌上报 -- 打开主题列表
    K_WORKSCOVER, // 102 K歌上报 -- 作品封面
    K_MATCH, // 103 K歌上报 -- 比赛
    K_FLOWER, // 104 K歌上报 -- 送花
    K_SING, // 105 K歌上报 -- 唱他

    CARD_SHARE, // 106
    /**
     * BUSINESS_CLICK is the last constant, at ordinal 107. Add new events after it so the existing
     * ordinals stay as they are.
     */
    BUSINESS_CLICK, // 107

}
