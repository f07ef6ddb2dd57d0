/*
 * Declares the contract for an ad and game statistics manager, together with the string keys that
 * name each statistic. It holds three groups: short uppercase codes such as CLI_PAGE or SH_FOCUS,
 * numbered text_ad_ keys, and the report, getter, setter and async request methods. It extends
 * Lifecycle, so an implementation also takes part in that interface's lifecycle calls. The
 * interface keeps no state of its own. How the stored beans are shared between setters and
 * getters, and when the async requests fill them, is up to the implementing class.
 */
package cn.zenrevik.mod.mobilead;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.AdClickInfo;
import cn.zenrevik.base.bean.FloatAdInfo;
import cn.zenrevik.base.bean.ReferralGameList;
import cn.zenrevik.base.bean.SysFeedBackInfo;
import cn.zenrevik.base.bean.VivoRecommendInfo;

import java.util.HashMap;

/**
 * Every field here is implicitly public static final and every method implicitly public abstract,
 * so the explicit modifiers on some members and their absence on others change nothing.
 */
public interface IAdMgr extends Lifecycle {

    /**
     * Each key's value is the text that reports made with it carry, so changing a value changes
     * what is recorded rather than only the name used in code.
     */
    public static final String GAME_STATIC_CLICK_PAGE = "CLI_PAGE";//点击更多页面点击数

    public static final String GAME_STATIC_CLICK_HOT = "CLI_HOT";//热门推荐

    public static final String GAME_STATIC_CLICK_REC = "CLI_REC";//点击热门游戏

    public static final String GAME_STATIC_CLICK_STRESSREC = "CLI_STR";// 紧急下载框游戏点击次数

    public static final String GAME_STATIC_CLICK_CHANGE = "CHANGE";// 换一波点击数

    /**
     * The music-search click key is the only short-code key with no description next to it.
     */
    public static final String GAME_STATIC_CLICK_MUSICSEARCH = "CLI_M_SEA";


    /**
     * The text_ad_ keys are plain numbered strings with no shared prefix logic, so each value
     * stands alone and must be copied exactly.
     */
    public static final String STATIC_RECOM_DOWN = "text_ad_2427";// 广告点击次数


    public static final String STATIC_SHOW_KAIPING_AD_BUTTON = "text_ad_2137";  // （开屏）广告显示

    public static final String STATIC_CLICK_KAIPING_AD_BUTTON = "text_ad_2138";  // （开屏）广告点击

    public static final String STATIC_CLICK_KAIPING_GAME_BUTTON = "text_ad_2858";  // （游戏开屏）游戏开屏按钮点击

    public static final String STATIC_SHOW_KAIPING_GAME_BUTTON = "text_ad_2857";  // （游戏开屏）游戏开屏按钮显示

    public static final String STATIC_CLICK_KAIPING_SHOW_BUTTON = "text_ad_2860";  // （开屏）开屏点击

    public static final String STATIC_SHOW_KAIPING_SHOW_BUTTON = "text_ad_2859";  // （开屏）开屏显示

    // 开屏广告显示
    public static final String STATIC_SHOW_FLOATAD = "text_ad_1843";
    // 开屏广告点击
    public static final String STATIC_CLICK_FLOATAD = "text_ad_1844";
    // 轮播图显示
    public static final String STATIC_SHOW_FOCUSPIC = "text_ad_1854";
    // 轮播图点击
    public static final String STATIC_CLICK_FOCUSPIC = "text_ad_1855";
    // 搜索游戏显示
    public static final String STATIC_SHOW_SEARCHGAME = "text_ad_1856";
    // 搜索游戏点击
    public static final String STATIC_CLICK_SEARCHGAME1 = "text_ad_2826";
    /**
     * The numbered search-game click keys are not in numeric order: SEARCHGAME1 is 2826,
     * SEARCHGAME2 is 2828 and SEARCHGAME3 is 2827, so one value cannot be worked out from the
     * suffix of another.
     */
    public static final String STATIC_CLICK_SEARCHGAME2 = "text_ad_2828";
    public static final String STATIC_CLICK_SEARCHGAME3 = "text_ad_2827";
    public static final String STATIC_CLICK_SEARCHGAME4 = "text_ad_2829";
    /**
     * This unnumbered search-game click key uses a value from a different range (1857) than its
     * four numbered siblings (2826 to 2829).
     */
    public static final String STATIC_CLICK_SEARCHGAME = "text_ad_1857";
    // 游戏点击
    public static final String STATIC_CLICK_GAMEBTN = "text_ad_1858";
    // 应用点击
    public static final String STATIC_CLICK_APPBTN = "text_ad_1859";
    // 上报路径
    public static final String STATIC_UP_GAMEPATH = "text_ad_1860";
    // 列表动态下载
    public static final String STATIC_CLICK_LISTDOWNBTN = "text_ad_1861";
    // 详情下载
    public static final String STATIC_CLICK_DETAILDOWNBTN = "text_ad_1862";
    // 广告位上显示游戏
    public static final String STATIC_SHOW_TOPBAR_GAME = "text_ad_2525";
    // 广告位上下载
    public static final String STATIC_CLICK_TOPBAR_DOWN = "text_ad_1908";
    // 广告位上游戏点击
    public static final String STATIC_CLICK_TOPBAR_GAME = "text_ad_1887";
    // 广告位上自定义点击
    public static final String STATIC_CLICK_TOPBAR_CUSTOM = "text_ad_2074";
    // 广告位上歌词点击
    public static final String STATIC_CLICK_TOPBAR_LYRICS = "text_ad_1936";
    // 广告位上淘宝点击
    public static final String STATIC_CLICK_TOPBAR_TAOBAO = "text_ad_1886";
    // 动态栏跳转到游戏
    public static final String STATIC_CLICK_MENU_GAME = "text_ad_1848";
    // 动态栏跳转到软件
    public static final String STATIC_CLICK_MENU_SOFT = "text_ad_1847";
    // 动态栏跳转到下载
    public static final String STATIC_CLICK_MENU_DOWN = "text_ad_1909";
    // 动态栏跳转到换肤
    public static final String STATIC_CLICK_MENU_SKIN = "text_ad_1910";
    // 动态栏跳转到设置
    public static final String STATIC_CLICK_MENU_SET = "text_ad_1911";
    // 我的音乐本地音乐
    public static final String STATIC_CLICK_MINE_LOCAL = "text_ad_1912";
    // 我的音乐下载管理
    public static final String STATIC_CLICK_MINE_DOWN = "text_ad_1913";
    // 应用内推荐显示次数
    public static final String STATIC_RECOMGAME_SHOW = "text_ad_2429";
    // 应用内推荐显示次数 手机头部换行
    public static final String STATIC_RECOMGAME_SHOW_NEW = "text_ad_2760";
    // 我的游戏下推荐显示次数
    public static final String STATIC_MYMAGE_SHOW = "text_ad_2425";
    // 我的游戏下推荐游戏点击次数
    public static final String STATIC_RECOM_GAME = "text_ad_2426";
    // 我的游戏下载管理点击次数
    public static final String STATIC_MYGAME = "text_ad_2428";
    // 点击游戏进入应用宝的次数
    public static final String STATIC_CLICK_SHOP_KWSHOP = "text_ad_2550";
    // 从酷我商店上脱离进入应用宝的次数
    public static final String STATIC_CLICK_SHOP_KWSHOP_CLICK = "text_ad_2551";
    // 开启蓝牙点击确定的次数
    public static final String STATIC_CLICK_SHOP_BLUEEAR_SURE = "text_ad_2553";
    // 取消开启蓝牙的次数
    public static final String STATIC_CLICK_SHOP_BLUEEAR_CANEL = "text_ad_2560";
    // 连接设备点击确定的次数
    public static final String STATIC_CLICK_SHOP_BLUEDEVICE_SURE = "text_ad_2555";
    // 取消连接设备点击确定的次数
    public static final String STATIC_CLICK_SHOP_BLUEDEVICE_CANEL = "text_ad_2559";
    // 汽车模式进入应用宝点击确定的次数
    public static final String STATIC_CLICK_SHOP_CAR_SURE = "text_ad_2556";
    // 取消汽车模式进入应用宝确定的次数
    public static final String STATIC_CLICK_SHOP_CAR_CANEL = "text_ad_2558";
    // 开启蓝牙进入的次数
    public static final String STATIC_CLICK_SHOP_BLUEEAR = "text_ad_2552";
    // 连接设备进入开启蓝牙确认的次数
    public static final String STATIC_CLICK_SHOP_BLUEDEVICE = "text_ad_2554";
    // 汽车模式点击退出是否脱离软件的次数
    public static final String STATIC_CLICK_SHOP_CAR = "text_ad_2557";
    // 轮播图游戏点击次数
    public static final String STATIC_RECOMGAME_CLICK_COUNT = "text_ad_2962";

    //下载弹框显示
    public static final String STATIC_SHOW_RECDIALOG = "text_ad_2009";
    //下载按钮点击
    public static final String STATIC_CLICK_RECDIALOG_DOWNBTN = "text_ad_1973";
    //关闭下载框按钮点击
    public static final String STATIC_CLICK_RECDIALOG_CLOSEBTN = "text_ad_1974";

    //弹窗广告显示
    public static final String STATIC_SHOW_BUSINESSAPPDOWNLOAD_DIALOG = "text_ad_2075";
    //自定义广告位点击下载
    public static final String STATIC_CLICK_BUSINESSAPPDOWNLOAD = "text_ad_2076";
    //下载完成
    public static final String STATIC_DOWNLOADCOMPLETE = "text_ad_1960";

    /***
     * 广场页广告点击统计
     * 广场页广告曝光统计
     * 广场页广告压窗
     * 广场页广告底弹
     */
    public static final String STATIC_CLICK_SQUARE = "text_ad_3055";
    public static final String STATIC_CLICK_SQUARE_SHOP = "text_ad_3018";
    public static final String STATIC_CLICK_SQUARE_UNDER_SHOW = "text_ad_3027";
    public static final String STATIC_CLICK_SQUARE_UNDER_POP = "text_ad_3028";

    ///H5广告游戏专用 窗口加载失败web界面
    public static final String STATIC_FAILUSINGWEBVIEW = "text_ad_3099";

    /**
     * 轮播图按钮
     */
    public static final String GAME_INDEX_INIT = "INIT";// 类型初始化
    /**
     * These keys share one comment block but are separate statistics, each carrying its own code
     * string.
     */
    public static final String GAME_PAGE_SHOW = "SH_FOCUS";// 轮播图显示次数
    public static final String GAME_RECOMEND_SHOW = "SH_REC";// 热门推荐显示次数
    public static final String GAME_HOT_SHOW = "SH_HOT";// 本周热门显示次数
    public static final String GAME_STRESS_SHOW = "SH_STR";// 紧急下载框显示次数
    public static final String GAME_ROOT = "ROOT";// root上精
    public static final String GAME_RECOM = "RECOM";// 上精
    public static final String GAME_DESKICON_DIA_SHOW = "DESKICON";// 完成后下载桌面icon引导弹窗显示统计
    public static final String GAME_DOWNLOAD = "DOWNLOAD";// 下载次数
    public static final String GAME_CLICK = "CLICK";// 首页游戏点击数
    public static final String GAME_DOWNFINISH = "DOWNFINISH";// 下载完成次数
    public static final String GAME_ENTERDETAIL = "ENTERDETAIL";// 进入游戏详情次数
    public static final String GAME_DELETE = "DELETE";// 下载中删除次数
    // 点击/进入游戏中心
    public static final String GAME_ENTERGAMEHALL = "ENTERGAMEHALL";
    // 游戏详情从搜索框进入的时候 搜索框的关键词
    public static final String GAME_SEARCH_ENTER = "SEARCH_ENTER";
    // 游戏详情已从搜索框进入的时候 已搜索进行的点击下载
    public static final String GAME_SEARCH_USED = "SEARCH_USED";
    // H5游戏没有SDK的点击上报
    public static final String GAME_H5NOSDK = "H5NOSDK";


    /**
     * Takes an int type alongside the key string, unlike the other report methods, which identify
     * the statistic by the key alone.
     */
    public abstract void sendGameInitStat(int type, String gameType);

    /**
     * This is the first of three sendGameShowStatic overloads, each adding more context: key only,
     * key plus source, and key, int type, source and isSearch.
     */
    public abstract void sendGameShowStatic(String gameType);

    public abstract void sendGameShowStatic(String gameType, String gameFrom);

    /**
     * Pairs with the three-argument overload below, which adds the item's index and a from string.
     */
    public abstract void sendGameClickStatic(String gameType);

    /**
     * 判断是否需要上报
     *
     * @param gameType 统计类型
     * @return 是否需要上报
     */
    public boolean randomIsSendStatic(String gameType);

    /**
     * The index is an int and the origin a String, the same pattern most report methods here
     * follow.
     */
    public abstract void sendGameClickStatic(String gameType, int gameIndex, String from);

    public abstract void sendDeskIconDialogShow(String gameType);

    /**
     * The fullest download overload; it takes isSearch as a boolean, while the four-argument
     * sendGameShowStatic takes isSearch as an int.
     */
    public abstract void sendGameDownloadStat(String gameType, String gameName, int gameIndex, int typeData, String gameFrom, boolean isSearch);

    /**
     * Has the same parameter types as sendGameDownloadStatPosition, so the two cannot be overloads
     * and are told apart only by name.
     */
    public abstract void sendGameDownloadStat(String gameType, String gameName, int gameIndex, String gameFrom);

    public abstract void sendGameDownloadStatPosition(String gameType, String gameName, int gameIndex, String gameFrom);

    /**
     * Both outcomes travel as separate booleans, so a single call reports the root state and the
     * download result together.
     */
    public abstract void sendGameRootOrNot(boolean isRoot, boolean isDownloadSucc, int gameIndex, String gameFrom);

    /**
     * 下载中删除次数
     *
     * @Title: sendGameDowningDelStat
     */
    public abstract void sendGameDowningDelStat(int gameIndex, String gameFrom);

    /**
     * The Postion variant below adds an extra from string to the same index and source.
     */
    public abstract void sendGameDownFinishStat(int gameIndex, String gameFrom);

    public abstract void sendGameDownFinishStatPostion(int gameIndex, String gameFrom, String from);

    /**
     * Uses typeData and gameType rather than an index, matching the isSearch-related parameters of
     * the fullest download overload.
     */
    public abstract void sendGameDownFinishIsSearched(int typeData, String gameFrom, String gameType);

    public abstract void sendGameDetailStat(String gameFrom, int gameIndex);


    /**
     * Declared without modifiers but still public abstract, like every other method in the
     * interface.
     */
    void sendGameHallStat(String gameHall);

    void sendGameHallClickStat(String gameHall, String gameFrom, int gameIndex);

    void sendGameHallPathInfo(String infoExtra);

    /**
     * Show and click reports for a FloatAdInfo take the whole bean, not a key string, so the data
     * reported depends on that bean's fields.
     */
    void sendShowStatic(FloatAdInfo adInfo);

    void sendClickStatic(FloatAdInfo adInfo);

    /**
     * Pairs with sendGameSerchUsed, which takes the same source and keyword to record a later use
     * of that search.
     */
    void sendGameSearchEnter(String gameFrom, String searchKeyword);

    void sendGameSerchUsed(String gameFrom, String searchKeyword);

    public abstract void sendGameClickStaticSearchGame(int gameIndex, String gameType);

    /**
     * Identifies a business entry by an int preType and a name string, beside the key.
     */
    public abstract void sendGameClickStaticSearchBusiness(String gameType, int preType, String bussinessName);

    /**
     * The fourth sendGameShowStatic overload; its isSearch is an int, not a boolean.
     */
    public abstract void sendGameShowStatic(String gameType, int type, String gameFrom, int isSearch);


    /**
     * H5、游戏采用统一SO模式，广告渠道需要支持root授权，H5游戏不需要root，
     * 将点击发起H5游戏获取不到SO的情况上报到大数据。
     * 该情况针对所有广告渠道。
     */
    public abstract void sendH5GameNoSDKStat(int gameIndex, String gameFrom);

    /**
     * 信息流
     */
    public abstract void sendGamePagerPosition(int numType);

    /**
     * 游戏详情跳转参数信息
     */
    public abstract void sendGameRecomStat(String gameFrom, String gameType, int gameIndex, String gameName);

    /**
     * 轮播图 游戏中心
     */
    public abstract void sendGameClickStaticPosition(String gametype, int gameindex, int gameindex2, String gameName);

    /**
     * sendCommClickStatic, sendReCommClickStatic and sendShopClickStatic all take only a key
     * string, so what separates them is the method called.
     */
    public abstract void sendCommClickStatic(String gameType);

    void sendReCommClickStatic(String gameType);

    void sendShopClickStatic(String gameType);

    /**
     * Takes a key and the name of the item the change came from.
     */
    void sendGameChange(String gameType, String gameNameFrom);

    /**
     * set and get methods
     */
    void setFloatAdInfo(FloatAdInfo floatAdInfo);

    /**
     * Each bean has a matching setter and getter pair, so what a getter returns is whatever the
     * implementation last stored.
     */
    void setSysFeedBackInfo(SysFeedBackInfo info);

    SysFeedBackInfo getSysFeedBackInfo();

    VivoRecommendInfo getVivoRecommendInfo();

    void setVivoRecommendInfo(VivoRecommendInfo info);

    FloatAdInfo getFloatAdInfo();

    /**
     * The pay button info is a raw HashMap, so its key and value types are not checked at compile
     * time and callers must cast what they read.
     */
    HashMap getPayBtnInfo();

    void setPayBtnInfo(HashMap hashMap);

    AdClickInfo getAdClickInfo();

    void setAdClickInfo(AdClickInfo info);

    ReferralGameList getGameList();

    void setGameList(ReferralGameList gl);

    /**
     * Returns void and takes no callback, so nothing comes back to the caller from this call
     * itself.
     */
    void asyncRequestFloatAdParams();

    void asyncRequestSearchGameList();

    /**
     * Takes a list position and a package name rather than a key string.
     */
    void sendClickDownloadComplete(int position, String packageName);

    /**
     * Two distinct int error codes, 1 and 2; no method in this interface has a parameter named for
     * an error.
     */
    public static final int ERROR_PARSER = 1;
    public static final int ERROR_DOWNLOAD = 2;
}
