/*
 * A single click handler shared by several room controls, picking the action from the clicked
 * view's id. The actions are refreshing data after an error, exiting the app, opening the overflow
 * menu, toggling the singer favourite, signing in and collecting coins. Actions that need an
 * account first check the current user and show the login dialog when it is null or anonymous.
 * Server requests go through UserManager's room manager, and the sign and coin panels hide as soon
 * as their request is sent. Unknown ids do nothing.
 */
package cn.zenrevik.show.ui.room;

import android.view.View;
import android.widget.Toast;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.utils.XCMenuAdapter;
import cn.zenrevik.show.ui.utils.XCPopupMenu;

import java.util.ArrayList;

class RoomActionClickListener implements View.OnClickListener {
    final RoomFragment roomFragment;

    RoomActionClickListener(RoomFragment fragment) {
        this.roomFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Read once per click and possibly null; the account-gated cases treat null like an
        // anonymous user.
        UserPageInfo mUserInfo = UserManager.getUserMgr().getCurrentUser();
        UserInfo user;
        switch (v.getId()) {
            case R.id.online_error_refresh:
                // Clears isInitData before initData, the same order the network and login reload
                // paths use.
                this.roomFragment.isInitData = false;
                this.roomFragment.initData();
                return;
            case R.id.btn_left_menu:
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().finish();
                }
                App.exitApp();
                return;
            case R.id.btn_right_menu:
                // Refreshes the cached room info from the room manager before the menu is built.
                this.roomFragment.mCurrentRoomInfo = UserManager.getRoomMgr().getCurrentRoomInfo();
                // The item list is created once and reused. It is cleared each time so repeated
                // clicks do not duplicate entries.
                if (this.roomFragment.list == null) {
                    this.roomFragment.list = new ArrayList();
                }
                if (this.roomFragment.list.size() > 0) {
                    this.roomFragment.list.clear();
                }
                this.roomFragment.list.add(new XCMenuAdapter.MenuItem("Ta的档案", 0));
                this.roomFragment.list.add(new XCMenuAdapter.MenuItem("周星榜", 1));
                this.roomFragment.list.add(new XCMenuAdapter.MenuItem("礼物动态", 2));
                this.roomFragment.list.add(new XCMenuAdapter.MenuItem("生成桌面图标", 3));
                // Item 4 shows the audio-mode label in mode 1 and the video-mode label otherwise.
                if (this.roomFragment.currentMode == 1) {
                    this.roomFragment.list.add(new XCMenuAdapter.MenuItem("音频模式(省流量)", 4));
                } else {
                    this.roomFragment.list.add(new XCMenuAdapter.MenuItem("视频模式", 4));
                }
                // A new popup is built on every click, with the fragment's menu item handler, and
                // shown anchored to the clicked button.
                this.roomFragment.menu = new XCPopupMenu(this.roomFragment, this.roomFragment.list, new RoomFragment$MenuItemClickListener(this.roomFragment));
                this.roomFragment.menu.showMenu(v, 200);
                return;
            case R.id.ll_favSinger:
                if (mUserInfo == null || mUserInfo.getType() == UserPageInfo.TYPE.ANONY) {
                    this.roomFragment.showLoginDialog();
                    return;
                }
                // When hasfav is "1", fav is called, and any other non-null value calls unFav.
                // Missing room info, a null singer or a null hasfav does nothing.
                if (this.roomFragment.mCurrentRoomInfo != null) {
                    user = this.roomFragment.mCurrentRoomInfo.getSingerInfo();
                    if (user != null && user.getHasfav() != null) {
                        if ("1".equals(user.getHasfav())) {
                            UserManager.getRoomMgr().fav(user.getId());
                            return;
                        } else {
                            UserManager.getRoomMgr().unFav(user.getId());
                            return;
                        }
                    }
                    return;
                }
                return;
            case R.id.iv_sign:
                if (mUserInfo == null || mUserInfo.getType() == UserPageInfo.TYPE.ANONY) {
                    this.roomFragment.showLoginDialog();
                } else {
                    // Shows a toast and hides the sign panel. The sign request then carries the
                    // user id, sid and the room's getSystm value; without room info no request is
                    // sent.
                    Toast.makeText(this.roomFragment.getActivity(), "正在签到", Toast.LENGTH_LONG).show();
                    this.roomFragment.rl_sign.setVisibility(View.GONE);
                    if (UserManager.getRoomMgr().getCurrentRoomInfo() != null) {
                        long systm = UserManager.getRoomMgr().getCurrentRoomInfo().getSystm();
                        UserManager.getRoomMgr().sign(mUserInfo.getId(), mUserInfo.getSid(), String.valueOf(systm));
                    }
                }
                return;
            case R.id.iv_sign_close:
                this.roomFragment.rl_sign.setVisibility(View.GONE);
                return;
            case R.id.iv_getcoin:
                if (mUserInfo == null || mUserInfo.getType() == UserPageInfo.TYPE.ANONY) {
                    this.roomFragment.showLoginDialog();
                } else {
                    Toast.makeText(this.roomFragment.getActivity(), "正在领取金币", Toast.LENGTH_LONG).show();
                    this.roomFragment.rl_getcoin.setVisibility(View.GONE);
                    // Unlike signing, the coin request needs no room info, only the user id and
                    // sid.
                    UserManager.getRoomMgr().getcoin(mUserInfo.getId(), mUserInfo.getSid());
                }
                return;
            case R.id.iv_getcoin_close:
                this.roomFragment.rl_getcoin.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
