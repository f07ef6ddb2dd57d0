/*
 * Declares the statistics event kinds as an enum whose trailing comments record each constant's
 * ordinal, counted from 0 in declaration order.
 */
package cn.zenrevik.base.log2;

/**
 * 日志统计事件定义
 */
public enum StatEvent {

    TT_STARTUP, // 0
    TT_DOWN_LYRIC, // 1
    TT_DOWN_PIC, // 2
    TT_DOWN_BIG_PIC, // 3
    TT_DOWN_SONGLIST, // 4
    TT_CLICK_AD, // 5
    TT_USER_LOGIN, // 6
    TT_DOWN_MUSIC, // 7
    TT_SEARCH_MUSIC, // 8
    TT_SEARCH_LRC, // 9
    TT_UPDATE, // 10
    TT_DOWN_SET, // 11
    TT_CLOSE, // 12
    TT_SPEECH_SEARCH, // 13
    TT_GET_SONGURL, // 14
    TT_MENU_CLICK, // 15
    TT_RECO_FP, // 16 推荐指纹
    TT_DOWN_USERLIST, // 17 下载歌单

    TT_ACT_SWITCH_SONG, // 18 切歌
    TT_AUTHORIZATION, // 19 授权
    TT_CREATE_AZBB_SHORTCUT, // 20 创建爱听兵兵

    TT_ACTIVATE, // 21 激活上报
    TT_SENDCACHEINFO, // 22 发送缓存信息
    TT_SEND_AUDIOFX_INFO, // 23 发送音效变化信息
    TTRES_PUSH_ACT, // 24 消息推送动作上报
    TT_PLAY_MUSIC,//25开始播放音乐上报
    /**
     * Adding a constant anywhere above this one shifts ordinal() of every later constant; one
     * inserted before TT_STARTUP, for example, moves TT_NETWORK from 26 to 27.
     */
    TT_NETWORK,// : 26 网络质量上报

}
