/*
 * Issues the room's HTTP requests and keeps their results in the RoomData singleton. Each request
 * runs as a RoomBaseHttpRequestThread on the NET executor, with a handler that parses the reply.
 * Results come back through this class's own RoomMgrObserver callbacks, which init attaches and
 * release detaches. Those callbacks clear the per-request guard fields, retry failed gift and
 * audience loads, and store gift and store-gift lists. Because only a callback clears its guard,
 * the guarded requests depend on init having attached this object before they are sent.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.utils.crypt.MD5;

import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.RoomMgrObserver;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomMgrImpl implements RoomMgrObserver, IRoomMgr {
	/**
	 * The singer chosen by the last entryRoom or setSinger call. entryRoom sets it before its
	 * checks, so it changes even when entry then fails.
	 */
	private Singer currenSinger = null;
	/**
	 * Each task field doubles as an in-flight guard: non-null means a request of that kind was
	 * sent and its reply callback has not yet cleared the field.
	 */
	RoomBaseHttpRequestThread roomStoreGiftThread = null;
	RoomBaseHttpRequestThread getRoomAudienceTask = null;
	RoomBaseHttpRequestThread getGiftListTask = null;
	RoomBaseHttpRequestThread favTask = null;
	RoomBaseHttpRequestThread fav_XCTask = null;
	RoomBaseHttpRequestThread unFavTask = null;
	/**
	 * Consecutive failure counts for audience and gift-list loads. Retries stop at 3, and a count
	 * resets only on success.
	 */
	int getRoomAudienceRetryTimes = 0;
	int getGiftlistRetryTimes = 0;
	RoomBaseHttpRequestThread preEnterRoomTask = null;
	RoomBaseHttpRequestThread unfav_XCTask=null;
	/**
	 * Room id of the last audience request actually sent, reused when a failed load is retried.
	 */
	private String roomAudienceRid = null;

	/**
	 * Shows the network-unavailable toast and returns false when offline; callers then drop the
	 * request without queuing it.
	 */
	private boolean checkContext() {
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
			return false;
		}
		return true;
	}

	@Override
	public void init() {
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_ROOM, this);
	}

	@Override
	public void release() {
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_ROOM, this);
	}

	@Override
	public boolean entryRoom(Singer singer) {
		if (singer == null) {
			// 当主播为null时候
			return false;
		}
		currenSinger = singer;// 选中主播

		if (!checkContext())
			return false;
		// Clears the stored audience first, so getAllUser returns null and user pushes are ignored
		// until a new audience list is loaded.
		RoomData.getInstance().setAllUser(null);
		UserPageInfo user = UserManager.getShowUserMgr().getCurrentUser();
		if (user == null) {
			return false;
		}
		String userid = user.getId();
		String usersid = user.getSid();
		String nickname = user.getNickname();
		String logintype;
		// Maps the login type by enum name: ACCOUNT sends "1", both third-party logins send "3",
		// and anything else sends "0".
		if ("ACCOUNT".equals(user.getLoginType().name())) {
			logintype = "1";
		} else if ("THIRD_QQ".equals(user.getLoginType().name())) {
			logintype = "3";
		} else if ("THIRD_SINA".equals(user.getLoginType().name())) {
			logintype = "3";
		} else {
			logintype = "0";
		}
		// This check also guarantees that userid and usersid have a first character for the
		// substrings below.
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(usersid)) {
			return false;
		}
		if (nickname == null) {
			nickname = "";
		}

		String singerid = currenSinger.getId() + "";
		String pref = "1_";
		// Signature input. With userid "42", singer "7" and sid "ab" it is "1_427ab" + "4" + "7" +
		// "a" + "enterroom", that is "1_427ab47aenterroom", which is MD5-hashed into the URL.
		String s = pref + userid + singerid + usersid + userid.substring(0, 1) + singerid.substring(0, 1)
				+ usersid.substring(0, 1) + "enterroom";
		String md5 = MD5.encode(s);
		RoomBaseHttpRequestThread thread = new RoomBaseHttpRequestThread(UrlManagerUtils2.getEnterRoomUrl(userid, usersid, nickname,
				singerid, md5, logintype), new EntryRoomHandler());
		// Returns true once the request is queued; the entry outcome arrives later through the
		// observer callbacks.
		TaskExecutor.execute(ThreadType.NET, thread);
		return true;
	}

	@Override
	public void getBuyDefend(String uid, String sid, String price, String dur) {
		if (checkContext()) {
			RoomInfo room = RoomData.getInstance().getRoomInfo();
			if (room != null) {
				cn.zenrevik.show.base.bean.UserInfo singer = room.getSingerInfo();
				if (singer != null) {
					// Uses the server time stored in the room info, not the live estimate from
					// RoomData.getSystm.
					String url = UrlManagerUtils2.getBuyGuardUrl(uid, sid, price, dur, singer.getId(), String.valueOf(room.getSystm()));
					RoomBaseHttpRequestThread thread = new RoomBaseHttpRequestThread(url, new BuyDefendHandler());
					TaskExecutor.execute(ThreadType.NET, thread);
				}
			}
		}
	}

	@Override
	public void getcoin(String uid, String sid) {
		// No network check and no in-flight guard, so each call sends a request.
		RoomBaseHttpRequestThread thread = new RoomBaseHttpRequestThread(UrlManagerUtils2.getAwardByVipUrl(uid, sid),
				new EntryRoomGetcoinHandler());
		TaskExecutor.execute(ThreadType.NET, thread);
	}

	public RoomMgrImpl() {
	}

	@Override
	public Singer getSinger() {
		return currenSinger;
	}

	@Override
	public void preEnterRoom(String uid, String rid) {
		// Only one pre-entry request at a time. The guard is cleared when the pre-entry reply comes, success or failure.
		if (preEnterRoomTask == null) {
			// Takes id and session from the current show user; the uid parameter goes into the URL
			// as a separate argument.
			UserPageInfo user = UserManager.getShowUserMgr().getCurrentUser();
			String userid = user.getId();
			String usersid = user.getSid();
			String url = UrlManagerUtils2.getPreEnterRoomUrl(userid, usersid, rid, uid);
			preEnterRoomTask = new RoomBaseHttpRequestThread(url, new EntryPreRoomHandler());
			TaskExecutor.execute(ThreadType.NET, preEnterRoomTask);
		}
	}

	@Override
	public void getDefendLoad() {
		RoomInfo room = RoomData.getInstance().getRoomInfo();
		if (room != null) {
			UserPageInfo cuser = UserManager.getShowUserMgr().getCurrentUser();
			if (room.getSingerInfo() != null) {
				// Requires a room with a known singer, though only the room id goes into the URL.
				String url = UrlManagerUtils2.getRoomGuardianListUrl(cuser.getId(), cuser.getSid(), room.getRoomId());
				RoomBaseHttpRequestThread thread = new RoomBaseHttpRequestThread(url, new DefendInfoHandler());
				TaskExecutor.execute(ThreadType.NET, thread);
			}
		}
	}

	@Override
	public void getFansrank(RoomDefine.RankType type) {
		if (checkContext()) {
			RoomInfo room = RoomData.getInstance().getRoomInfo();
			if (room != null) {
				cn.zenrevik.show.base.bean.UserInfo singer = room.getSingerInfo();
				if (singer != null) {
					String url = null;
					// CURRENT ranks are keyed by room id; the 30-day and 7-day ranks are keyed by
					// singer id.
					if (type == RoomDefine.RankType.CURRENT) {
						url = UrlManagerUtils2.getFansRankUrl(room.getRoomId());
					} else if (type == RoomDefine.RankType.THIRTY) {
						url = UrlManagerUtils2.getTopFans30DaysUrl(singer.getId());
					} else if (type == RoomDefine.RankType.WEEK) {
						url = UrlManagerUtils2.getTopFans7DaysUrl(singer.getId());
					}
					TaskExecutor.execute(ThreadType.NET, new RoomBaseHttpRequestThread(url, new FansrankHandler(type)));
				}
			}
		}
	}

	@Override
	public void getGiftList() {
		// The cached gift JSON is used unless it is empty or the cache reports it out of date.
		String giftlistStrJson = CacheManager.getInstance().read("SHOW_CACHE", "show_all_gift");
		if (TextUtils.isEmpty(giftlistStrJson) || CacheManager.getInstance().isOutOfTime("SHOW_CACHE", "show_all_gift")) {
			// Only the network fetch is guarded; a cache hit parses again on every call.
			if (getGiftListTask == null) {
				getGiftListTask = new RoomBaseHttpRequestThread(UrlManagerUtils2.getGiftListUrl(), new GiftListHandler());
				TaskExecutor.execute(ThreadType.NET, getGiftListTask);
			}
		} else {
			// 缓存有效时直接解析缓存的礼物列表
			ObserverManager.getInstance().post(new VersionedMessage() {
				@Override
				public void call() {
					// The cached text goes through the same GiftListHandler as a network reply,
					// posted as a VersionedMessage through the observer manager.
					GiftListHandler handler = new GiftListHandler();
					handler.parseResult(giftlistStrJson);
				}
			});
		}
	}

	@Override
	public void getStoreGiftList(String memberid, String singerid) {
		if (roomStoreGiftThread == null) {
			String url = UrlManagerUtils2.getGiftStorehouseListUrl(memberid, singerid);
			roomStoreGiftThread = new RoomBaseHttpRequestThread(url,
					new StoreGiftListHandler());
			TaskExecutor.execute(ThreadType.NET, roomStoreGiftThread);
		}

	}

	@Override
	public void IRoomMgrObserver_onDefendInfoLoad(RoomDefine.RequestStatus status, ArrayList list) {

	}

	@Override
	public void IRoomMgrObserver_onBuyDefend(RoomDefine.RequestStatus status, ArrayList list) {

	}

	@Override
	public void IRoomMgrObserver_onStoreGiftListLoad(RoomDefine.RequestStatus status, ArrayList obj) {
		// The status is not checked: the guard is cleared and obj is stored whatever the outcome.
		roomStoreGiftThread = null;
		RoomData.getInstance().setStoreGiftList(obj);
	}

	@Override
	public void IRoomMgrObserver_onEnrySucces(boolean success, String type, String value) {
		if (currenSinger != null) {
			if (!TextUtils.isEmpty(currenSinger.getImgPath())) {
				// Copies the chosen singer's image onto the room info. Relies on RoomData already
				// holding a RoomInfo at this point.
				RoomData.getInstance().getRoomInfo().setImagePath(currenSinger.getImgPath());
			}
		}
	}

	@Override
	public void IRoomMgrObserver_onEnryFail(int err, String exception) {

	}

	@Override
	public void IRoomMgrObserver_onPreEnrySucces(boolean challenge, String url) {
		preEnterRoomTask = null;
	}

	@Override
	public void IRoomMgrObserver_onGiftListLoad(RoomDefine.RequestStatus status, HashMap obj, String superStr,
			String weekStr) {
		// The guard is cleared first so that the retry below can send a new request.
		getGiftListTask = null;
		if (status == RoomDefine.RequestStatus.FAILED) {
			// Retries at most 3 times in a row while the network is up. Four failures send three
			// retries; the counter then stays at 3, so later failures don't retry until a success
			// resets it.
			if (getGiftlistRetryTimes < 3 && NetworkStateUtil.isAvailable()) {
				getGiftlistRetryTimes++;
				getGiftList();
			}
		} else if (status == RoomDefine.RequestStatus.SUCCESS) {
			getGiftlistRetryTimes = 0;
			// The map is stored by reference; RoomData prunes it by time only from setRoomInfo,
			// and only once.
			RoomData.getInstance().setGiftList(obj, superStr, weekStr);
		}

	}

	@Override
	public void IRoomMgrObserver_onFansRankLoad(RoomDefine.RequestStatus requestSuccess, RoomDefine.RankType tp, ArrayList list) {

	}

	@Override
	public ArrayList getRoomAudience() {
		// Returns online users and role "11" users, or null before any audience load.
		return RoomData.getInstance().getAllUser();
	}

	@Override
	public void getRoomAudience(String rid) {
		if (getRoomAudienceTask == null) {
			// Stored only when a request is actually sent, so a retry targets the room of the
			// request that failed.
			roomAudienceRid = rid;
			String url = UrlManagerUtils2.getRoomUserUrl(rid);
			getRoomAudienceTask = new RoomBaseHttpRequestThread(url, new RoomUserHandler());
			TaskExecutor.execute(ThreadType.NET, getRoomAudienceTask);
		}

	}

	@Override
	public void IRoomMgrObserver_onAudienceLoad(RoomDefine.RequestStatus requestSuccess) {
		// Same retry scheme as the gift list: at most 3 consecutive retries, with the count reset
		// on success.
		getRoomAudienceTask = null;
		if (RoomDefine.RequestStatus.FAILED == requestSuccess) {
			if (getRoomAudienceRetryTimes < 3 && NetworkStateUtil.isAvailable()) {
				getRoomAudienceRetryTimes++;
				getRoomAudience(roomAudienceRid);
			}
		} else if (RoomDefine.RequestStatus.SUCCESS == requestSuccess) {
			getRoomAudienceRetryTimes = 0;
		}
	}

	@Override
	public void fav(String singerid) {
		// The favourite calls share FavHandle, with 1 for add and 2 for cancel; the finish
		// callback uses that value to clear guards.
		if (favTask == null)
			if (checkContext()) {
				UserPageInfo cuser = UserManager.getShowUserMgr().getCurrentUser();
				String url = UrlManagerUtils2.getAddFavUrl(cuser.getId(), cuser.getSid(), singerid);
				favTask = new RoomBaseHttpRequestThread(url, new FavHandle(1));
				TaskExecutor.execute(ThreadType.NET, favTask);
			}
	}

	@Override
	public void fav_XC(String singerid) {
		if (fav_XCTask == null) {
			if (checkContext()) {
				// The _XC variants take uid and session from the user-info manager instead of the
				// show user manager.
				UserInfo cuser = UserManager.getUserInfoMgr().getUserInfo();
				String url = UrlManagerUtils2.getAddFavUrl(String.valueOf(cuser.getUid()), cuser.getSessionId(), singerid);
				fav_XCTask = new RoomBaseHttpRequestThread(url, new FavHandle(1));
				TaskExecutor.execute(ThreadType.NET, fav_XCTask);
			}
		}
	}

	@Override
	public void unFav(String singerid) {
		if (unFavTask == null) {
			if (checkContext()) {
				UserPageInfo cuser = UserManager.getShowUserMgr().getCurrentUser();
				String url = UrlManagerUtils2.getCancelFavUrl(cuser.getId(), cuser.getSid(), singerid);
				unFavTask = new RoomBaseHttpRequestThread(url, new FavHandle(2));
				TaskExecutor.execute(ThreadType.NET, unFavTask);
			}
		}
	}

	@Override
	public void unFav_XC(String singerid) {
		// Unlike unFav, this variant sends without a network check.
		if (unfav_XCTask == null) {
			{
				UserInfo cuser = UserManager.getUserInfoMgr().getUserInfo();
				String url = UrlManagerUtils2.getCancelFavUrl(String.valueOf(cuser.getUid()), cuser.getSessionId(), singerid);
				unfav_XCTask = new RoomBaseHttpRequestThread(url, new FavHandle(2));
				TaskExecutor.execute(ThreadType.NET, unfav_XCTask);
			}
		}

	}

	@Override
	public GifInfo getGiftById(int id) {
		return RoomData.getInstance().getGiftById(id);
	}

	@Override
	public HashMap getGiftData() {
		return RoomData.getInstance().getGiftList();
	}

	@Override
	public cn.zenrevik.show.base.bean.UserInfo getUserById(String id) {
		return RoomData.getInstance().getUserById(id);
	}

	@Override
	public void IRoomMgrObserver_onSignFinish(int code, String message) {

	}

	@Override
	public void sign(final String uid, String sid, String nickname) {
		// No guard: each call sends a sign-in request.
		RoomBaseHttpRequestThread thread = new RoomBaseHttpRequestThread(UrlManagerUtils2.getSignInUrl(uid, sid, nickname),
				new EntryRoomSignHandler());
		TaskExecutor.execute(ThreadType.NET, thread);
	}

	@Override
	public void IRoomMgrObserver_onGetCoin(int code, String message) {

	}

	@Override
	public void IRoomMgrObserver_onFavAndUnFavFinish(RoomDefine.RequestStatus status, int tpe, String msg) {
		// One finish callback clears both add guards or both cancel guards, since the reply
		// carries only the kind and not which variant sent it.
		if (tpe == 1) {
			favTask = null;
			fav_XCTask = null;
		} else {
			unFavTask = null;
			unfav_XCTask=null;
		}

	}

	@Override
	public RoomInfo getCurrentRoomInfo() {
		return RoomData.getInstance().getRoomInfo();
	}

	@Override
	public void setSinger(Singer mCurrenSinger) {
		// Replaces the chosen singer without touching RoomData.
		this.currenSinger = mCurrenSinger;
	}

	@Override
	public ArrayList getSuperAndWeekData() {
		return RoomData.getInstance().getSuperAndWeekGift();
	}

}
