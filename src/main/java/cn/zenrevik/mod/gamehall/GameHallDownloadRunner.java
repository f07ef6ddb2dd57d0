/*
 * Fetches one game-hall XML feed, chosen by listType, and reports the outcome to GameHallObserver
 * listeners through ObserverManager. run() builds the URL, appends the shared query parameters,
 * and tries the cache first. If nothing usable is cached, it downloads the feed, provided the
 * network check passes. The bytes are parsed into the handler passed to the constructor, and
 * freshly downloaded data is cached. sendSuccessSyncNoticeToUI then picks a callback by the
 * handler's handlerType, while failures are routed by listType. For entrance data, the
 * recommendation rotation is kept between runs in ConfigManager under "game_recom_info".
 */
package cn.zenrevik.mod.gamehall;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.GameHallObserver;
import cn.zenrevik.mod.gamehall.bean.GameActIndexData;
import cn.zenrevik.mod.gamehall.bean.GameActInfo;
import cn.zenrevik.mod.gamehall.bean.GameDetail;
import cn.zenrevik.mod.gamehall.bean.GameEntrance;
import cn.zenrevik.mod.gamehall.bean.GameEntrance.GameEntranceInfo;
import cn.zenrevik.mod.gamehall.bean.GameGiftIndexData;
import cn.zenrevik.mod.gamehall.bean.GameRootInfo;
import cn.zenrevik.mod.gamehall.h5sdk.IGameH5sdkMgr;
import cn.zenrevik.mod.gamehall.helper.ActHelper;
import cn.zenrevik.mod.gamehall.helper.GiftHelper;
import cn.zenrevik.mod.gamehall.xmlhandler.BaseXmlHandler;
import cn.zenrevik.mod.gamehall.xmlhandler.GameActDetailHandler;
import cn.zenrevik.mod.gamehall.xmlhandler.GameActIndexHandler;
import cn.zenrevik.mod.gamehall.xmlhandler.GameGiftIndexHandler;
import cn.zenrevik.player.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class GameHallDownloadRunner implements Runnable {
	/**
	 * CacheManager category under which every feed is stored, keyed by the full request URL.
	 */
	static final String CACHE_GAMEHALL_CATEGORY = "GAMEHALL_CACHE";
	/**
	 * Cache hour count passed to CacheManager for every fresh download except listType 4.
	 */
	static final int CACHE_HOURS = 2;
	static final int RECOMMEND_CACHE_HOURS = 1;
	/**
	 * Items per index page; run() multiplies it by urlParam to get the start offset.
	 */
	static final int PAGE_COUNT = 14;
	final int INDEX_REC_COUNT = 16;
	/**
	 * 请求类型，决定请求的url和通知方式
	 */
	final int listType;
	/**
	 * 请求url参数(如页号)
	 */
	final int urlParam;
	/**
	 * Only set by the four-argument constructor and read for listTypes 3, 14 and 15; with the
	 * other constructor it stays null.
	 */
	private String src;
	/**
	 * Assigned in run() and then used both as the download address and as the cache key.
	 */
	private String xmlUrl;
	final BaseXmlHandler xmlHandler;

	/**
	 * @param listType 请求类型
	 * @param urlParam 请求url参数(如页号)
	 * @param xmlHandler 解析xml的handler
	 */
	public GameHallDownloadRunner(int listType, int urlParam,BaseXmlHandler xmlHandler) {
		// The handler is required because run() parses into it and reads its handlerType
		// afterwards.
		KwDebug.classicAssert(xmlHandler != null);
		this.listType = listType;
		this.urlParam = urlParam;
		this.xmlHandler = xmlHandler;
	}

    public GameHallDownloadRunner(int listType, int urlParam,String src,BaseXmlHandler xmlHandler) {
        KwDebug.classicAssert(xmlHandler != null);
        this.listType = listType;
        this.urlParam = urlParam;
        this.xmlHandler = xmlHandler;
        this.src = src;
    }
	
	/**
	 * Picks one entrance item to recommend, rotating through ge.list about once a day. Returns
	 * null unless the user is a game user and the list is non-empty.
	 */
	private BaseQukuItem getGameRecomInfo(GameEntrance ge) {
		if (ge == null || !ge.isGameUser || ge.list.size() <= 0)
			return null;
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date now = new Date();
		String key = "game_recom_info";
		// The stored value has the form "yyyyMMddHHmmss|index": the time of the last rotation and
		// the 1-based position to start from.
		String str = ConfigManager.getString("", key, null);
		Calendar nextRecomCal = Calendar.getInstance();
		int nextRecomIdx = 1;
		// A missing or malformed value (a null string, no '|', or an unparsable part) lands in the
		// catch. The rotation then starts over from now and index 1.
		try {
			String[] tmp = str.split("\\|");
			nextRecomCal.setTime(sdf1.parse(tmp[0]));
        	nextRecomIdx = Integer.parseInt(tmp[1]);
		} catch (Exception e) {
			nextRecomCal.setTime(now);
		}
		
		Calendar today = Calendar.getInstance();
		String date = ge.time;
		// ge.time is read as a yyyy-MM-dd date. Once today has reached it, a rotation last
		// recorded before that date restarts at index 1.
		if (!TextUtils.isEmpty(date)) {
			Calendar expiryCal = Calendar.getInstance();
			try {
				expiryCal.setTime(sdf2.parse(date));
				if (today.compareTo(expiryCal) >= 0 && nextRecomCal.compareTo(expiryCal) < 0) {
					nextRecomCal.setTime(now);
					nextRecomIdx = 1;
				}
			} catch (Exception e) {}	        	
		}
		
		// Moving today back one day means the index only advances when the last rotation is more
		// than 24 hours old; the timestamp is then reset to now.
		today.add(Calendar.DATE, -1);
		if (today.compareTo(nextRecomCal) > 0) {
			nextRecomCal.setTime(now);
			nextRecomIdx ++;
		}
		
		int maxNum = ge.list.size();
		if (nextRecomIdx < 1) nextRecomIdx = 1;
		// Clamping to maxNum + 1 makes the forward scan run zero times, so the fallback below
		// takes over.
		if (nextRecomIdx > maxNum) nextRecomIdx = (maxNum + 1);
		int i = nextRecomIdx;
		GameEntranceInfo gei = null;
		// Scans forward from the rotation index for the first acceptable item. A "game" item needs
		// a positive id and a package that is not installed, while a "list" item is always
		// accepted. Example: five items, index 3, item 3 is an installed game, item 4 is a "list"
		// → item 4 is chosen and 4 is saved.
		for (; i <= maxNum; i++) {
			gei = (GameEntranceInfo) ge.list.get(i-1);
			if ("game".equals(gei.type)) {
				if (gei.getId() <= 0 || TextUtils.isEmpty(gei.pack)) {
					gei = null;
				} else if (isAppInstalled(gei.pack)) {
					gei = null;
				}
			} else if (!"list".equals(gei.type)) {
				gei = null;
			}
			if (gei != null)
				break;
		}
		// When the scan finds nothing, i ends at maxNum + 1 and the last "list" item, scanning
		// from the end, is returned. If there is none, null is returned.
		if (gei == null) {
			// 没有可推荐的项时，取最后一个列表项
			for (; maxNum > 0; maxNum--) {
				GameEntranceInfo last = (GameEntranceInfo) ge.list.get(maxNum - 1);
				if ("list".equals(last.type)) {
					gei = last;
					break;
				}
			}
		}
		
        // The saved index is the position that was chosen, or maxNum + 1 after a fallback. The
        // next call starts from there unless the day rolls over.
        ConfigManager.putString("", key, sdf1.format(nextRecomCal.getTime()) + "|" + i, false);
		return gei;
	}

	/**
	 * 后部的通用参数，用户ID、版本号等信息
	 */
	private String getReqCommPars() {
		// Builds a query string with no leading separator; run() adds "?" or "&" in front.
		StringBuilder sb = new StringBuilder();
		sb.append("appuid=").append(AppEnvironment.getUid());
		sb.append("&ver=").append(AppEnvironment.appVersion);
		sb.append("&src=").append(AppEnvironment.apkFileName);
		sb.append("&cid=").append(ScreenUtils.channelId);
		sb.append("&h5sdkVer=").append(IGameH5sdkMgr.VERSION_H5SDK);
		return sb.toString();
	}
	
	private boolean isAppInstalled(String packName) {
		PackageInfo packageInfo = null;
		try {
			// PackageManager throws NameNotFoundException for a package that is not installed, and
			// this method then reports false.
			packageInfo =  App.getInstance().getPackageManager().getPackageInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		return packageInfo != null ? true : false;
	}
	
	/**
	 * 下载失败通知UI
	 * 
	 * @param errorCode
	 */
	private void sendFaildSyncNoticeToUI(final int errorCode) {
		// The callback is chosen by listType, which matches the URL chosen in run(). Error codes
		// used in this file are 1 (download gave no data), 2 (empty or unparsable result) and 3
		// (cache miss while the network check fails).
		ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {

			@Override
			public void call() {
				// listType 4 is deliberately silent. Any type without its own branch, including
				// the index pages, goes to onListError with the type attached.
				if (listType == 3)
					((GameHallObserver) ob).onDetailError(errorCode);
				else if (listType == 4) {
					// 推荐信息失败时不通知
				} else if (listType == 5)
					((GameHallObserver) ob).onClassifyError(errorCode);
				else if (listType == 6)
					((GameHallObserver) ob).onTypeError(errorCode);
				else if (listType == 7)
					((GameHallObserver) ob).onPersonalError(errorCode);
				else if (listType == 8)
					((GameHallObserver) ob).onGiftIndexFinish(errorCode, null);
				else if (listType == 9)
					((GameHallObserver) ob).onMyGiftFinish(errorCode, null);
				else if (listType == 10)
					((GameHallObserver) ob).onActIndexFinish(errorCode, null);
				else if (listType == 11)
					((GameHallObserver) ob).onActDetailFinish(errorCode, null);
				else if (listType == 14)
					((GameHallObserver) ob).onGameListError(errorCode);
				else if (listType == 15)
					((GameHallObserver) ob).onSearchListError(errorCode);
				else if (listType == 16)
					((GameHallObserver) ob).onHotListError(errorCode);
				else
					((GameHallObserver) ob).onListError(listType, errorCode);
			}
		});

	}

	/**
	 * 下载成功通知UI
	 */
	private void sendSuccessSyncNoticeToUI(BaseXmlHandler handler) {
		// A null handler means parsing failed, and it is reported as error 2.
		if (handler == null) {
			sendFaildSyncNoticeToUI(2);
			return;
		}
		
		// Cases are keyed on the handler's own handlerType, not on listType, so a handler must
		// match the request it was created for.
		switch (handler.handlerType) {
		case 1:
			final GameRootInfo gameRootInfo = handler.gameRootInfo;
			// For index pages, an empty result sends nothing, neither success nor failure. Cases
			// 4, 5, 10 and 11 behave the same way.
			if (gameRootInfo != null) {
				if (gameRootInfo.mSections.size() > 0) {
					AppLogger.logDebugToFile("Section", gameRootInfo.mSections.size()+"----sendSuccessSyncNoticeToUI---->");
					ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {

						@Override
						public void call() {
							((GameHallObserver) ob).onListCompleted(listType, urlParam, gameRootInfo);
						}
					});
				}
			}
			break;
			
		case 12:
			// Game users get only onBecomeGameUser. Everyone else falls through to case 13, so the
			// same entrance feed is delivered as a game list.
			if (handler.gameEntrance != null && handler.gameEntrance.isGameUser) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {
					@Override
					public void call() {
						((GameHallObserver) ob).onBecomeGameUser();
					}
				});
				break;
			}
			// 非游戏用户时按游戏列表处理
		case 13:
			final GameRootInfo gameListInfo = handler.gameRootInfo;
			if (gameListInfo != null && gameListInfo.mSections.size() > 0) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {

					@Override
					public void call() {
						((GameHallObserver) ob).onGameListCompleted(gameListInfo);
					}
				});
			} else {
				sendFaildSyncNoticeToUI(2);
			}
			break;
			
		case 14:
			final GameRootInfo searchListInfo = handler.gameRootInfo;
			if (searchListInfo != null && searchListInfo.mSections.size() > 0) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {

					@Override
					public void call() {
						((GameHallObserver) ob).onSearchCompleterd(searchListInfo);
					}
				});
			} else {
				sendFaildSyncNoticeToUI(2);
			}
			break;
			
		case 15:
			final GameRootInfo hotListInfo = handler.gameRootInfo;
			if (hotListInfo != null && hotListInfo.mSections.size() > 0) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {
					
					@Override
					public void call() {
						((GameHallObserver) ob).onHotTextCompleted(hotListInfo);
					}
				});
			} else {
				sendFaildSyncNoticeToUI(2);
			}
			break;
			
		case 2:
			final GameDetail gameDetail = handler.gameDetail;
			if (gameDetail != null) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {

					@Override
					public void call() {
						((GameHallObserver) ob).onDetailCompleted(gameDetail);
					}
				});

			} else {
				sendFaildSyncNoticeToUI(2);
			}
			break;
		case 3:
			final List<BaseQukuItem> gameRecommendInfo = handler.gameRecommendInfo;
			if (gameRecommendInfo != null) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {

					@Override
					public void call() {
						((GameHallObserver) ob).onRecommendInfoCompleted(gameRecommendInfo);
					}
				});

			} else {
				sendFaildSyncNoticeToUI(2);
			}
			break;
		case 4:
			final GameRootInfo gameClassifyInfo = handler.gameRootInfo;
			if (gameClassifyInfo != null && gameClassifyInfo.mSections.size() > 0) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {

					@Override
					public void call() {
						((GameHallObserver) ob).onClassifyCompleted(gameClassifyInfo);
					}
				});
			}
			break;
		case 5:
			final GameRootInfo gameTypeInfo = handler.gameRootInfo;
			if (gameTypeInfo != null && gameTypeInfo.mSections.size() > 0) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {

					@Override
					public void call() {
						((GameHallObserver) ob).onTypeCompleted(urlParam, gameTypeInfo);
					}
				});
			}
			break;
		case 10:
			final GameRootInfo gamePersonalInfo = handler.gameRootInfo;
			if (gamePersonalInfo != null && gamePersonalInfo.mSections.size() > 0) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {

					@Override
					public void call() {
						((GameHallObserver) ob).onPersonalCompleted(urlParam, gamePersonalInfo);
					}
				});
			}
			break;
		case 6:
			// The cast assumes that a handler reporting type 6 or 7 is a GameGiftIndexHandler. An
			// index with no gifts counts as a failure, but case 7 accepts an empty "my gifts"
			// result.
			final GameGiftIndexData giftIndexData = ((GameGiftIndexHandler) handler).getGiftIndexData();
			if (giftIndexData != null && !giftIndexData.getGifts().isEmpty()) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {
					@Override
					public void call() {
						((GameHallObserver) ob).onGiftIndexFinish(0, giftIndexData);
					}
				});
			} else {
				sendFaildSyncNoticeToUI(2);
			}
			break;
		case 7:
			final GameGiftIndexData myGiftData = ((GameGiftIndexHandler) handler).getGiftIndexData();
			if (myGiftData != null) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {

					@Override
					public void call() {
						((GameHallObserver) ob).onMyGiftFinish(0, myGiftData);
					}
				});
			} else {
				sendFaildSyncNoticeToUI(2);
			}
			break;
		case 8:
			// Cases 8 and 9 likewise rely on the handler being the matching activity handler
			// class.
			final GameActIndexData data = ((GameActIndexHandler) handler).getData();
			if (data != null) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {
					@Override
					public void call() {
						((GameHallObserver) ob).onActIndexFinish(0, data);
					}
				});
			} else {
				sendFaildSyncNoticeToUI(2);
			}
			break;
		case 9:
			final GameActInfo actInfo = ((GameActDetailHandler) handler).getActInfo();
			if (actInfo != null) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {
					@Override
					public void call() {
						((GameHallObserver) ob).onActDetailFinish(0, actInfo);
					}
				});
			} else {
				sendFaildSyncNoticeToUI(2);
			}
			break;
		case 11:
			// The recommendation is computed here from the parsed entrance data, and this call
			// also updates the stored rotation state.
			final BaseQukuItem recom = getGameRecomInfo(handler.gameEntrance);
			if (recom != null) {
				ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_GAMEHALL, new Message2() {
					@Override
					public void call() {
						((GameHallObserver) ob).onRecomCompleted(recom);
					}
				});
			}
			break;
		}
	}

	/**
	 * 每天10点之后，只使用10点以后保存的缓存
	 */
	byte[] getTimeLimitXmlByCache(String url) {
		// After 10:00 local time, only cache files written since 10:00 today are accepted; before
		// 10:00, any cached file is passed on. Example: at 14:30, a file saved at 09:50 is
		// rejected, so the entrance feed is downloaded again.
		byte[] bytes = null;
		String savePath = CacheManager.getInstance().read(CACHE_GAMEHALL_CATEGORY, url);
		if (!TextUtils.isEmpty(savePath)) {
			File file = new File(savePath);
			if (file != null) {
				Calendar cal = Calendar.getInstance();
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				if (hour >= 10) {
					cal.set(Calendar.HOUR_OF_DAY, 10);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					long time = cal.getTimeInMillis();
					if (file.lastModified() >= time) {
						bytes = getXmlByCache(url);
					}
				} else {
					bytes = getXmlByCache(url);
				}
			}
		}
		
		return bytes;
	}
	
	byte[] getXmlByCache(String url) {
		byte[] bytes = null;
		if (!TextUtils.isEmpty(url)) {
			// With a cached entry present and the network check passing, this returns null so that
			// run() downloads fresh data. Otherwise it reads whatever is cached, which is null
			// when nothing is stored.
			boolean exists = CacheManager.getInstance().exists(CACHE_GAMEHALL_CATEGORY, url);
			boolean notNetOrNgNet = (!NetworkStateUtil.isAvailable() || NetworkStateUtil.isOnlyWifiConnect());
			if (exists && !notNetOrNgNet) {
				bytes = null;
			} else {
				bytes = CacheManager.getInstance().readBytes(CACHE_GAMEHALL_CATEGORY, url);
			}
		}
		
		return bytes;
	}
	
	@Override
	public void run() {
		// Each listType maps to its own endpoint; 12 and 13 share the entrance URL.
		if (listType == 3) {
			xmlUrl = UrlManagerUtils2.getGameDetailUrl(urlParam,src);
		} else if (listType == 4) {
			xmlUrl = UrlManagerUtils2.getGamePopUrl();
		} else if (listType == 5) {
			xmlUrl = UrlManagerUtils2.getGameClassifyUrl();
		} else if (listType == 6) {
			xmlUrl = UrlManagerUtils2.getGameTypeUrl(urlParam);
		} else if (listType == 7) {
			xmlUrl = UrlManagerUtils2.getGamePersonTypeUrl(urlParam);
		} else if (listType == 8) {
			xmlUrl = GiftHelper.getGiftIndexUrl(urlParam);
		} else if (listType == 9) {
			xmlUrl = GiftHelper.getMyGiftUrl(urlParam);
		} else if (listType == 10) {
			xmlUrl = ActHelper.getActIndexUrl();
		} else if (listType == 11) {
			xmlUrl = ActHelper.getActDetailUrl(urlParam);
		} else if (listType == 12 || listType == 13) {
			xmlUrl = UrlManagerUtils2.getMobileGameAdUrl();
		} else if (listType == 14) {
			xmlUrl = UrlManagerUtils2.getGameListUrl(src);
		} else if (listType == 15) {
			xmlUrl = UrlManagerUtils2.getGameSearchUrl(src);
		} else if (listType == 16) {
			xmlUrl = UrlManagerUtils2.getGameHotWordsUrl(urlParam);
		} else {
			// Example: page 2 asks for offset 28 (14 × 2), 14 items and 16 recommendations.
			xmlUrl = UrlManagerUtils2.getGameIndexUrl(listType, PAGE_COUNT * urlParam, PAGE_COUNT, INDEX_REC_COUNT);
		}
		// Uses "&" when the URL already has a query part after its first character, and "?"
		// otherwise.
		xmlUrl = xmlUrl + (xmlUrl != null && xmlUrl.indexOf("?") > 0 ? "&" : "?") + getReqCommPars();
		AppLogger.logWarn("GameHallDownloadRunner", "xmlUrl:" + xmlUrl);
		byte[] bytes = null ;
		// Gift lists (8 and 9) always skip the cache and are downloaded every time.
		if (8 != listType && 9 != listType) {
			if (12 == listType || 13 == listType) {
				bytes = getTimeLimitXmlByCache(xmlUrl);
			} else {
				bytes = getXmlByCache(xmlUrl);
			}
		}
		boolean saveCache = false;
		if (bytes == null) {
			// On a cache miss, a failed network check aborts with error 3 and no request is made.
			if (!NetworkStateUtil.isAvailable() || NetworkStateUtil.isOnlyWifiConnect()) {
				sendFaildSyncNoticeToUI(3);
				return;
			}
			HttpClient2 httpclient = new HttpClient2();
			bytes = httpclient.fetchBytes(xmlUrl);
			// A response shorter than two bytes is handled exactly like a failed download.
			if (bytes != null && bytes.length < 2) { // 返回的数据过短视为无效
				bytes = null;
			}
			// Set even when the download fails; caching still needs non-null bytes and a
			// successful parse.
			saveCache = true;
		}
		BaseXmlHandler handler;
		if (bytes != null) {
			// Only freshly downloaded data that parsed is written back, so cached bytes are never
			// re-stored. listType 4 is kept for one hour and everything else for two.
			if ((handler = GameHallDownloadParser.parserXML(bytes, xmlHandler)) != null && !TextUtils.isEmpty(xmlUrl) && saveCache) {
				int mode = (4 == listType ? RECOMMEND_CACHE_HOURS : CACHE_HOURS);
				CacheManager.getInstance().cache(CACHE_GAMEHALL_CATEGORY, 3600, mode, xmlUrl, bytes);
 			}
			// Called even when parsing returned null, in which case sendSuccessSyncNoticeToUI
			// reports error 2.
			sendSuccessSyncNoticeToUI(handler);
		} else {
			sendFaildSyncNoticeToUI(1);
		}
	}
}
