/*
 * Declares the game hall manager. It holds constants for entry sources, intent keys, result codes
 * and list types. Its methods request game hall data, guard the wifi-only dialog, manage the
 * package receiver, handle entrance clicks and send show and click stats. In GameHallMgrImpl every
 * request method returns at once and delivers its data through a background runner.
 */
package cn.zenrevik.mod.gamehall;

import android.app.Activity;
import android.content.Context;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

public interface IGameHallMgr extends Lifecycle {

    /**
     * Entry source codes are strings, not ints; GameHallMgrImpl passes ENTRY_RECOMMEND_GAME_ITEM
     * to JumperUtils.JumpToGameHall for both kinds of entrance click.
     */
    public static final String ENTRY_NAV = "8";// 底导
    public static final String ENTRY_MY_GAME = "9";
    public static final String ENTRY_RECOMMEND_GAME_ITEM = "10";
    public static final String ENTRY_RECOMMENT_GAME_DOWNLOAD = "11";
    public static final String ENTRY_KAIPING = "12";
    public static final String ENTRY_SQUARE = "14";
    public static final String ENTRY_H5_DESKICON = "15";
    public static final String ENTRY_SQUARE_UNDER = "16";
    public static final String ENTRY_QUKU_ITEM = "17";

    public static final String ENTRY_NOTIFYICON = "7";

    public static final String ENTRY_RECOMMENDFOCUSITEM = "6";

    public static final String ENTRY_MENU = "1";
    public static final String ENTRY_RECOMMENDLISTHEADER = "4";
    public static final String ENTRY_SEARCHHOTWORD = "5";
    public static final String ENTRY_TOPBAR = "3";
    public static final String ENTRY_QUKU = "2";

    /**
     * The hot search word variants use two-digit codes beginning with 5, apart from
     * ENTRY_SEARCHHOTWORD, which is "5".
     */
    public static final String ENTRY_SEARCHHOTWORD1 = "51";
    public static final String ENTRY_SEARCHHOTWORD2 = "52";
    public static final String ENTRY_SEARCHHOTWORD3 = "53";
    
	   public static final String ENTRY_SEARCHHOTWORD4 = "54";
    
    /**
     * Source code for an unknown entry.
     */
    public static final String ENTRY_UNKNOW = "-1";

    
    /**
     * Intent extra keys for the entry source, the game info and the position.
     */
    public static final String INTENT_ENTRY_KEY = "entry_source";
    public static final String INTENT_GAME_KEY = "entry_gameinfo";
    public static final String INTENT_GAME_POSITION = "game_position";
    /**
     * Result codes run from 0 for success to 3 for the wifi-only case.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_DOWNFAILD = 1;
    public static final int ERROR_PARSERFAILD = 2;
    public static final int ERROR_WIFIONLY = 3;

    /**
     * List type codes are passed to GameHallDownloadRunner as its first argument; each value from
     * 0 to 16 is used once, and 12 and 13 are declared last.
     */
    public static final int LISTTYPE_SINGLEGAME = 0;
    public static final int LISTTYPE_MUSICGAME = 1;
    public static final int LISTTYPE_NETGAME = 2;
    public static final int LISTTYPE_GAMEDETAIL = 3;
    public static final int LISTTYPE_GAMERECOMMEND = 4;
    public static final int LISTTYPE_GAMECLASSIFY = 5;
    public static final int LISTTYPE_GAMETYPE = 6;
    public static final int LISTTYPE_GAMEPERSONAL = 7;
    public static final int LISTTYPE_ALL_GIFTINDEX = 8;
    public static final int LISTTYPE_MY_GIFTINDEX = 9;
    public static final int LISTTYPE_ACT_INDEX = 10;
    public static final int LISTTYPE_ACT_DETAIL = 11;
    public static final int LISTTYPE_GAME_LIST = 14;
    public static final int LISTTYPE_GAME_SEARCH = 15;
    public static final int LISTTYPE_GAME_HOT = 16;
    public static final int LISTTYPE_RECOM_GAME = 12;
    public static final int LISTTYPE_USER_TYPE = 13;

    /** 单机游戏列表 */
    public void requestSingleGameList(int page);

    /** 网络游戏列表 */
    public void requestNetGameList(int page);

    /** 游戏详情 */
    public void requestGameDetail(int gameid, String teststr);

    /**
     * 推荐页数据请求
     */
    public void requestGamehallRecommendInfo();

    /**
     * Requests the game classification list; GameHallMgrImpl sends 0 as the int argument.
     */
    public void requestGameClassifyList();

    /** 游戏类型列表 */
    public void requestGameType(int oprate);
    
    /** 礼包所有列表 */
    public void requestAllGameGift(int oprate);

    /** 我的礼包列表 */
    public void requestMyGameGift(int oprate);

    /** 所有活动列表 */
    public void requestActIndex();

    /** 活动详情列表 */
    public void requestActDetail(int activityid);

    /** 音乐游戏 */
    public void requestMusicGameList(int page);

    /** 单个游戏个人数据请求 */
    public void requestGamePersonal(int gameid);

    /** 清除下载提示标志 */
    public void resetOnlyWifiDialogFlag();

    /** 弹出只支持下载框 */
    public void showOnlyWifiDialog(Context ctx, WifiLimitDialogListener f);

    /**
     * Pair it with unRegisterApkInstallReceiver on the same activity; GameHallMgrImpl ignores a
     * null activity in both.
     */
    public void registerApkInstallReceiver(Activity act);

    /**
     * In GameHallMgrImpl, calling this when nothing is registered is caught and only printed.
     */
    public void unRegisterApkInstallReceiver(Activity act);

    /**游戏展开页轮播点击处理方法*/
    public void clickGameEntrance(Activity activity, BaseQukuItem obj);
    /**游戏展开下载点击处理方法*/
    public void clickGameEntranceBtn(Context context, BaseQukuItem obj);

    /**
     * In GameHallMgrImpl, number is passed as the runner's int argument.
     */
    public void requestSearchHotGame(int number);

    /**私人兴趣推荐*/
    public void requestGameRecomInfo();

    /**游戏类型列表*/
    public void requestGameUserType();

    /**
     * The ids arrive as one string and are passed to the runner unchanged.
     */
    public void requestGameList(String ids);
    
    /**
     * The search text is passed unchanged as the runner's string argument.
     */
    public void requestSearchGameList(String searchText);
	
    /**
     * Counts a game shown on a page: statType names the place (e.g. "SH_REC"), position the slot.
     */
    public void sendGameShowStatic(String statType, int gameId, String from, int position);

    /**
     * Counts a click on a game at position of a list.
     */
    public void sendGameClickStaticPosition(String statType, int position, int gameId, String from);
}
