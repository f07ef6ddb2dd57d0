/*
 * Mostly forwards to the account manager UserManager.getUserInfoMgr(), which holds the logged-in
 * user's show profile. Its own work is fetching an anonymous show user at init, which
 * getCurrentUser returns whenever no profile is held. It also sends feathers to the current room's
 * singer on the NET thread.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;

import org.json.JSONObject;

/**
 * The show user manager. The account manager (UserManager.getUserInfoMgr()) logs in, fetches the
 * show profile and keeps it; this manager is the show's side of it: the profile as the current
 * show user, and the show's own requests (feathers, invisibility).
 */
public class UserinfoMgrImpl implements IUserinfoMgr {
	private boolean layWayStatus = false;
	/** The anonymous show user (getanonyuser) who stands in the rooms for a user not signed in. */
	private volatile UserPageInfo anonyUser = null;

	@Override
	public void init() {
		// The GET runs on the NET thread. The handler parses "user", takes its "sid" and marks it
		// ANONY, and only then publishes it. Any failure leaves anonyUser null, including a null
		// response, whose data access throws and is caught, and a missing user or sid.
		TaskExecutor.runThread(ThreadType.NET, new UserinfoThread(new BaseUserMgrHandle() {
			@Override
			public void parseResult(HttpResponse2 response) {
				try {
					JSONObject user = new JSONObject(new String(response.data, "UTF-8")).getJSONObject("user");
					UserPageInfo anony = UserPageInfo.fromJS(user);
					anony.setSid(user.getString("sid"));
					anony.setLoginType(UserPageInfo.TYPE.ANONY);
					anonyUser = anony;
				} catch (Exception e) {
					handleError();
				}
			}

			@Override
			protected void handleError() {
			}
		}, UrlManagerUtils2.getAnonyUserUrl()));
	}

	@Override
	public void release() {
	}

	@Override
	public UserPageInfo getCurrentUser() {
		UserPageInfo user = UserManager.getUserInfoMgr().getCurrentUserPageInfo();
		// Before the anonymous fetch completes, or if it failed, this returns null when nobody is
		// logged in.
		return user != null ? user : anonyUser;
	}

	@Override
	public void setCurrentUserInfo(UserPageInfo info) {
		UserManager.getUserInfoMgr().setCurrentUserPageInfo(info);
	}

	@Override
	public UserPageInfo getCurrentUserPageInfo() {
		return UserManager.getUserInfoMgr().getCurrentUserPageInfo();
	}

	@Override
	public void setCurrentUserPageInfo(UserPageInfo info) {
		UserManager.getUserInfoMgr().setCurrentUserPageInfo(info);
	}

	@Override
	public void setCurrentUserSingerInfo(UserPageInfo info) {
		UserManager.getUserInfoMgr().setCurrentUserSingerInfo(info);
	}

	@Override
	public void getUserInfoMusic() {
		UserManager.getUserInfoMgr().getUserInfoMusic();
	}

	@Override
	public void getUserInfo(String userId) {
		UserManager.getUserInfoMgr().getUserInfo(userId);
	}

	@Override
	public void getUserPhotoInfo(String userId) {
		UserManager.getUserInfoMgr().getUserPhotoInfo(userId);
	}

	@Override
	public int getCurrentUserId() {
		return UserManager.getUserInfoMgr().getCurrentUserId();
	}

	@Override
	public boolean isLogin() {
		// Only LOGIN_STATUS_LOGIN counts as logged in; holding the anonymous user does not.
		return UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN;
	}

	@Override
	public void sendPlumes(String singerId, String plumeType, String time) {
		// Uses getCurrentUser, so the anonymous user's id and sid are sent when nobody is logged
		// in.
		UserPageInfo user = getCurrentUser();
		RoomInfo room = UserManager.getRoomMgr().getCurrentRoomInfo();
		if (user == null || room == null) {
			// Without a user or room nothing is sent and no observer is told.
			return;
		}
		String url = UrlManagerUtils2.getSendSingleGiftUrl(user.getId(), user.getSid(), room.getRoomId(), singerId, plumeType, time);
		TaskExecutor.runThread(ThreadType.NET, new SendPlumesThread(url, new SendPlumesHandle()));
	}

	@Override
	public void setUserInvisible(boolean invisible) {
		// Invisible means not online, hence the negation: setUserInvisible(true) calls
		// updateOnlineStatus(false).
		UserManager.getUserInfoMgr().updateOnlineStatus(!invisible);
	}

	@Override
	public void setlayWayStatus(boolean set) {
		layWayStatus = set;
	}
}
