/*
 * Implements the game hall manager. Each request method puts a GameHallDownloadRunner on the NET
 * thread of TaskExecutor and returns at once. The runner gets a list type constant, one int (a
 * page, id, type or count, otherwise 0), sometimes a string, and a new XML handler built from an
 * int code. The class also guards the wifi-only dialog with a flag that only
 * resetOnlyWifiDialogFlag clears. It registers one shared receiver for package add and remove
 * broadcasts. Entrance clicks become a stat send plus a jump to the game hall, and stat image
 * requests are built on a fixed URL prefix.
 */
package cn.zenrevik.mod.gamehall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.mod.gamehall.bean.GameEntrance.GameEntranceInfo;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.xmlhandler.GameActDetailHandler;
import cn.zenrevik.mod.gamehall.xmlhandler.GameActIndexHandler;
import cn.zenrevik.mod.gamehall.xmlhandler.GameDetailHandler;
import cn.zenrevik.mod.gamehall.xmlhandler.GameEntranceHandler;
import cn.zenrevik.mod.gamehall.xmlhandler.GameGiftIndexHandler;
import cn.zenrevik.mod.gamehall.xmlhandler.GameInfoHandler;
import cn.zenrevik.mod.gamehall.xmlhandler.GameRecommendInfoHandler;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

public class GameHallMgrImpl implements IGameHallMgr {
	/**
	 * One instance is kept for the object's life so that unRegisterApkInstallReceiver passes the
	 * same receiver object that registerApkInstallReceiver gave to the activity.
	 */
	private ApkInstallReceiver receiver = new ApkInstallReceiver();
	/**
	 * Set to true when showOnlyWifiDialog shows a dialog and cleared only by
	 * resetOnlyWifiDialogFlag; showing the dialog does not clear it, so a caller must reset it
	 * before another dialog can appear.
	 */
	private boolean isOnlyWifiDlgShowing = false;


	/**
	 * The lifecycle hooks do nothing, because the only resource, the receiver, is registered and
	 * unregistered per activity by the caller.
	 */
	@Override
	public void init() {
	}

	@Override
	public void release() {
	}

	@Override
	public void requestSingleGameList(int page) {
		// The page goes into the runner's int argument; the list itself arrives later through the
		// runner and handler, not as a return value.
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_SINGLEGAME, page, new GameInfoHandler(IGameHallMgr.LISTTYPE_MUSICGAME)));
	}

	@Override
    public void requestGameList(String ids) {
        // The comma-free ids string is whatever the caller passes; it fills the runner's string
        // argument while the int argument is fixed at 0.
        TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_GAME_LIST, 0, ids, new GameInfoHandler(13)));
    }
    
	@Override
    public void requestSearchGameList(String searchText) {
	    // The search text fills the string argument as given, with 0 as the int argument.
	    TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_GAME_SEARCH, 0, searchText, new GameInfoHandler(14)));
	}


	@Override
	public void requestMusicGameList(int page) {
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_MUSICGAME, page, new GameInfoHandler(IGameHallMgr.LISTTYPE_MUSICGAME)));
	}

	@Override
	public void requestNetGameList(int page) {
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_NETGAME, page, new GameInfoHandler(IGameHallMgr.LISTTYPE_MUSICGAME)));
	}

	@Override
	public void requestGameDetail(int gameid, String teststr) {
		// gameid fills the int argument and teststr the string argument.
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_GAMEDETAIL, gameid, teststr, new GameDetailHandler(2)));

	}
	
	@Override
	public void resetOnlyWifiDialogFlag() {
		isOnlyWifiDlgShowing = false;
	}

	@Override
	public void showOnlyWifiDialog(Context ctx, WifiLimitDialogListener listener) {
		// A second call while the flag is set only logs and returns, so at most one wifi-limit
		// dialog is shown until the flag is reset.
		if (isOnlyWifiDlgShowing) {
			AppLogger.logDebugToFile("GameHall","showOnlyWifiDialog---->show again so direct return");
			return;
		}
		// The flag is set before the dialog is shown, so a call made from inside the dialog's own
		// setup is also blocked.
		isOnlyWifiDlgShowing = true;
		UIUtils.showWifiLimitDialog(ctx, listener);
	}

	@Override
	public void registerApkInstallReceiver(Activity act) {
		// A null activity registers nothing.
		if (act != null) {
			IntentFilter filter = new IntentFilter();  
	        filter.addAction(Intent.ACTION_PACKAGE_ADDED);  
	        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);  
	        // Package added and removed broadcasts carry a package: data URI, and without this
	        // scheme the filter would not match them.
	        filter.addDataScheme("package");
			act.registerReceiver(receiver, filter);
		}
		
	}

	@Override
	public void unRegisterApkInstallReceiver(Activity act) {
		if (act != null) {
			// unregisterReceiver throws if this receiver is not registered on the activity, for
			// example on a second call; the exception is printed and swallowed so callers can
			// unregister unconditionally.
			try {
				act.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}

	@Override
    public void clickGameEntrance(Activity activity, BaseQukuItem obj) {
        GameEntranceInfo info = null;
        // Any other item, including null, leaves info null and the method does nothing.
        if (obj instanceof GameEntranceInfo) {
            info = (GameEntranceInfo) obj;
        }

        if (info != null) {
            GameInfo gameInfo = new GameInfo();
            int gameId = 0;
            String ids = "";
            // Type "game" sends the entry's id cast to int with empty ids; type "list" sends id 0
            // with the entry's ids and name; any other type sends id 0 and empty ids but still
            // jumps.
            if ("game".equals(info.type)) {
                gameId = (int) info.getId();
            } else if ("list".equals(info.type)) {
                ids = info.ids;
                gameInfo.setName(info.getName());
            }
            gameInfo.setId(gameId);
            gameInfo.setIds(ids);
            
            // For a list entry the stat therefore reports the game id as "0".
            UserManager.getGameStatMgr().sendGameShowStatic("text_ad_2426", String.valueOf(gameInfo.getId()));
            JumperUtils.JumpToGameHall(activity, IGameHallMgr.ENTRY_RECOMMEND_GAME_ITEM, gameInfo);

        }
    }
	
	@Override
	   public void clickGameEntranceBtn(Context context, BaseQukuItem obj) {
       GameEntranceInfo info = null;
       if (obj instanceof GameEntranceInfo) {
           info = (GameEntranceInfo) obj;
       }

       // Only a positive id goes on; an id of 0 or below drops the click with no stat and no jump.
       if (info != null && info.getId() > 0) {
           GameInfo gameInfo = new GameInfo();
           gameInfo.mId = (int) info.getId();
           gameInfo.mPackageName = info.pack;
           gameInfo.mName = info.gName;
           // Two stats go out per click: a show stat with the id as a string and a click stat with
           // the id as an int.
           UserManager.getGameStatMgr().sendGameShowStatic("text_ad_2427", String.valueOf(gameInfo.getId()));
           UserManager.getGameStatMgr().sendGameHallClickStat("Music_Recommend", "jinghua_gamebtn", gameInfo.getId());
           JumperUtils.JumpToGameHall(MainActivity.getInstance(), IGameHallMgr.ENTRY_RECOMMEND_GAME_ITEM, gameInfo);
       }
   }


	
	@Override
    public void requestGameClassifyList() {
        TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_GAMECLASSIFY, 0, new GameInfoHandler(4)));
    }

    @Override
    public void requestGamehallRecommendInfo() {
        TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_GAMERECOMMEND, 0, new GameRecommendInfoHandler(3)));
    }
    @Override
    public void requestGameType(int type) {
        // The type argument is passed unchanged as the runner's int argument.
        TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_GAMETYPE, type, new GameInfoHandler(5)));
    }


	

	@Override
	public void requestAllGameGift(int oprate) {
		// oprate is passed unchanged as the runner's int argument; requestMyGameGift and
		// requestGamePersonal do the same with their own list types.
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_ALL_GIFTINDEX, oprate, new GameGiftIndexHandler(6)));
	}

	@Override
	public void requestMyGameGift(int oprate) {
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_MY_GIFTINDEX, oprate, new GameGiftIndexHandler(7)));	
	}

	@Override
	public void requestGamePersonal(int oprate) {
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_GAMEPERSONAL,oprate, new GameInfoHandler(10)));	
	}

	@Override
	public void requestActIndex() {
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_ACT_INDEX, 0, new GameActIndexHandler(8)));		
	}

	@Override
	public void requestActDetail(int actId) {
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_ACT_DETAIL,actId, new GameActDetailHandler(9)));			
	}

	@Override
	public void requestSearchHotGame(int number) {
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_GAME_HOT, number, new GameInfoHandler(15)));
		
	}

	@Override
    public void requestGameRecomInfo() {
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_RECOM_GAME, 0, 
				new GameEntranceHandler(11)));
    }

	@Override
	public void requestGameUserType() {
		TaskExecutor.runThread(ThreadType.NET, new GameHallDownloadRunner(IGameHallMgr.LISTTYPE_USER_TYPE, 0, new GameEntranceHandler(12)));
		
	}

    /**
     * Prefix of every stat request; sendStat appends statType, ".jpg" and a query string.
     */
    private static final String URL_GAME_SHOW_STAT = "http://webstat.gamehall.example/android/gamehall/stat/";

    @Override
    public void sendGameShowStatic(String statType, int gameId, String from, int position) {
        // Both public stat methods end in sendStat and differ only in their parameter order.
        sendStat(statType, gameId, from, position);
    }

    @Override
    public void sendGameClickStaticPosition(String statType, int position, int gameId, String from) {
        sendStat(statType, gameId, from, position);
    }

    private void sendStat(String statType, int gameId, String from, int position) {
        // Example: statType "SH_REC", gameId 42, from null and position 3 give the prefix plus
        // "SH_REC.jpg?gid=42&pos=3&from="; values are joined as given, with a null from written as
        // an empty string.
        final String url = URL_GAME_SHOW_STAT + statType + ".jpg?gid=" + gameId + "&pos=" + position
                + "&from=" + (from == null ? "" : from);
        // The GET runs on the NET thread and its result is dropped; url is final so that the
        // anonymous Runnable can capture it.
        TaskExecutor.runThread(ThreadType.NET, new Runnable() {
            @Override
            public void run() {
                HttpClient2.httpGet(url);
            }
        });
    }
}
