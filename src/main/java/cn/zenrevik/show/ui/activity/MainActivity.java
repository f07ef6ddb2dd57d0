package cn.zenrevik.show.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.navi.NaviArgs;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.room.RoomFragment;

/**
 * The live-show room screen. It is opened by navigation (the steps arrive in onNavigate when it is
 * resumed): NAVI_SHOW_ROOM with the singer (and, when logged in, the user's show profile "myinfo")
 * opens the singer's room; the NAVI_SHOW_BACK_FROM_* targets bring the room back after the login,
 * profile or recharge pages of the main screen.
 */
public class MainActivity extends FragmentActivity {
	private static MainActivity instance = null;

	private RoomFragment roomFragment = null;

	/** The room screen while it exists, else null. */
	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public boolean onNavigate(NaviRequest request, NaviTarget target, NaviArgs args) {
		if (target == NaviTarget.NAVI_SHOW_ROOM) {
			Singer singer = (Singer) args.get("singer");
			UserPageInfo myInfo = (UserPageInfo) args.get("myinfo");
			if (myInfo != null) {
				UserManager.getUserMgr().setCurrentUserInfo(myInfo);
			}
			showRoom(singer);
			return true;
		} else if (target == NaviTarget.NAVI_SHOW_BACK_FROM_LOGIN) {
			// A new user: the room is reset and the user's show profile fetched again; the room
			// reloads when it arrives.
			if (roomFragment != null) {
				roomFragment.setReload(true);
			}
			UserManager.getUserMgr().getUserInfoMusic();
			return true;
		} else if (target == NaviTarget.NAVI_SHOW_BACK_FROM_PAY) {
			// The coins may have changed.
			UserManager.getUserMgr().getUserInfoMusic();
			return true;
		} else if (target == NaviTarget.NAVI_SHOW_BACK_FROM_PROFILE) {
			return true;
		}
		return false;
	}

	private void showRoom(Singer singer) {
		UserManager.getRoomMgr().setSinger(singer);
		Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (current instanceof RoomFragment && singer != null && ((RoomFragment) current).mCurrentSinger != null
				&& ((RoomFragment) current).mCurrentSinger.getId() == singer.getId()) {
			return;
		}
		roomFragment = new RoomFragment();
		roomFragment.mCurrentSinger = singer;
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, roomFragment, RoomFragment.class.getName())
				.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (roomFragment != null && roomFragment.isAdded() && roomFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
