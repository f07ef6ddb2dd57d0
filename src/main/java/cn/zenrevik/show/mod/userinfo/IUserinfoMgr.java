package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.show.base.bean.UserPageInfo;

/**
 * The show's view of the logged-in user: the show profile (UserPageInfo) and the show requests
 * made for it. Results arrive through UserInfoObserver (OBSERVER_USERINFOSHOW).
 */
public interface IUserinfoMgr extends Lifecycle {
	/** The current user's show profile; null until it has been fetched. */
	UserPageInfo getCurrentUser();

	void setCurrentUserInfo(UserPageInfo info);

	UserPageInfo getCurrentUserPageInfo();

	void setCurrentUserPageInfo(UserPageInfo info);

	void setCurrentUserSingerInfo(UserPageInfo info);

	/** Fetches the current user's show profile. */
	void getUserInfoMusic();

	/** Fetches the show profile of the user with this id. */
	void getUserInfo(String userId);

	void getUserPhotoInfo(String userId);

	int getCurrentUserId();

	boolean isLogin();

	/** Sends a feather (gift 60) or a gold feather (gift 91) to the singer of the current room. */
	void sendPlumes(String singerId, String plumeType, String time);

	/** Hides the user from the room lists (invisible) or shows them again. */
	void setUserInvisible(boolean invisible);

	void setlayWayStatus(boolean set);
}
