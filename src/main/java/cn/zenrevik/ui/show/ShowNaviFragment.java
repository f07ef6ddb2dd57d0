/*
 * Builds the show navigation page: a header with the user's picture, nickname and coin balance,
 * plus entries for favorites, store, recharge, ranking and help. One shared click listener
 * dispatches on view id and gates some entries on login state and network. The header is filled
 * from the user page manager's cached UserPageInfo when one exists. Otherwise a fetch is started
 * and the result arrives through userInfoObserver, which stores it and calls RefreshStatues. Both
 * observers are attached in onCreateView and detached in onDestroyView, which also clears the view
 * fields so that late callbacks skip the UI.
 */
package cn.zenrevik.ui.show;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.UserInfoMgrObserver2;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

public class ShowNaviFragment extends BaseFragment implements UserInfoMgrObserver2 {
    private KwTitleBar mTitleBar;
    ImageLoader imageLoader;
    /**
     * Last UserPageInfo seen, taken either from the cache or from the observer. It stays null
     * until one arrives, and while it is null RefreshStatues does nothing.
     */
    UserPageInfo userInfo;
    ImageView userimage;
    TextView username, usercoin;
    /**
     * Loading overlay: shown after the user confirms login in the dialog, and hidden when the
     * my-info result comes back.
     */
    View onlineLoading = null;
    private ProgressBar myProgress;

    @Override
    public void Resume() {
        // Only sets the touch mode on each resume.
        FragmentControl.getInstance().setTouchModeNONE();
    }

    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // A tap on the header does nothing for a logged-in user. Only logged-out users are
                // sent to login.
                case R.id.user_info: {
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN) {
                        JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_SHOW);
                        break;
                    }
                }
                break;
                // The picture opens the login dialog or the user's info page. When no page info is
                // loaded, the current user id is used instead. The offline toast is checked
                // afterwards, so it appears alongside the navigation rather than blocking it.
                case R.id.user_pic: {
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN) {
                        showLoginDialog();
                    } else {
                        JumperUtils.jumpToMyInfoFragment(0, 3, userInfo != null ? userInfo.getId() : String.valueOf(UserManager.getUserInfoMgr().getCurrentUserId()));
                    }
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils2.show("没有联网，暂时不能使用哦");
                        break;
                    }
                }
                break;
                case R.id.favlist: {
                    // Favorites are gated in order: login first, then network, and only then the
                    // jump.
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN) {
                        showLoginDialog();
                        break;
                    }
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils2.show("没有联网，暂时不能使用哦");
                        break;
                    }
                    JumperUtils.jumpToOnlineResultFragment_XC_Main(3);
                }
                break;
                case R.id.store: {
                    // Store, ranking and help open without any login or network check.
                    JumperUtils.jumpToShowStore();
                }
                break;
                case R.id.charge: {
                    // Works like the picture case: the pay page or the login dialog comes first,
                    // then the offline toast.
                    if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN) {
                        showLoginDialog();
                    } else {
                        JumperUtils.jumpToPayFragment();
                    }
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils2.show("没有联网，暂时不能使用哦");
                    }
                }
                break;
                case R.id.rank: {
                    JumperUtils.JumpToRankingFrament();
                }
                break;
                case R.id.help: {
                    JumperUtils.jumpToShowHelp();
                }
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState); // 必须调用
        View view = inflater.inflate(R.layout.show_navi_fragment, container, false);
        mTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle("返回").setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        imageLoader = new ImageLoader(getActivity());
        view.findViewById(R.id.user_info).setOnClickListener(onclick);
        view.findViewById(R.id.favlist).setOnClickListener(onclick);
        view.findViewById(R.id.store).setOnClickListener(onclick);
        view.findViewById(R.id.charge).setOnClickListener(onclick);
        view.findViewById(R.id.rank).setOnClickListener(onclick);
        view.findViewById(R.id.help).setOnClickListener(onclick);
        onlineLoading = view.findViewById(R.id.myinfo_loading_content);
        if (onlineLoading != null) {
            myProgress = (ProgressBar) view.findViewById(R.id.player_loading);
            myProgress.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.loading));
            myProgress.setIndeterminate(true);
        }

        userimage = (ImageView) view.findViewById(R.id.user_pic);
        userimage.setOnClickListener(onclick);
        username = (TextView) view.findViewById(R.id.user_name);
        usercoin = (TextView) view.findViewById(R.id.user_coin);
        // The picture starts from an empty url before any user data is known.
        imageLoader.displayImage("", userimage);
        // loged ends true only when the user is logged in and a cached UserPageInfo exists, and
        // then the header is filled at once. With no cache, a fetch is started and the header
        // waits for userInfoObserver.
        boolean loged = true;
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
            username.setText("正在获取信息");
            loged = true;
            userInfo = UserManager.getUserPageMgr().getCurrentUserPageInfo();
            if (userInfo == null) {
                UserManager.getUserPageMgr().getUserInfoMusic();
                loged = false;
            }
            if (loged)
                RefreshStatues();
        } else {
            // Logged-out users see a fixed label, and no fetch is started.
            username.setText("未登录");
        }
        // Pairs with the detach calls in onDestroyView. The fragment itself is registered for
        // login events, and the anonymous observer for user page results.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_USERINFO, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        imageLoader.releaseAll();
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_USERINFO, this);
        // With these views cleared, RefreshStatues and IUserInfoMgrObserver_OnLogin return without
        // touching the UI if a callback arrives after the view is gone.
        userimage = null;
        username = null;
        usercoin = null;
        super.onDestroyView();
    }

    // 重新登录按钮
    public void showLoginDialog() {
        // The dialog is shown on the main activity. Yes runs loginYes, and No has no listener.
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.alert_title_islogin);
        dialog.setOkBtn(R.string.alert_yes, loginYes);
        dialog.setMidBtn(R.string.alert_no, null);
        dialog.setButtonVertical();
        dialog.show();
    }

    View.OnClickListener loginYes = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_SHOW);
            // The overlay stays up until userInfoObserver hides it.
            onlineLoading.setVisibility(View.VISIBLE);
        }
    };
    UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoObserver_onMyInfoFinish(boolean succ, UserPageInfo userInfo, String msg) {
            // Loading is hidden on both success and failure. Only success replaces userInfo, so a
            // failed fetch leaves the previous header in place.
            if (onlineLoading != null)
                onlineLoading.setVisibility(View.GONE);
            if (succ) {
                ShowNaviFragment.this.userInfo = userInfo;
                RefreshStatues();
            }
        }
    };

    // 更新UI上的信息
    final void RefreshStatues() {
        // Returns early both before any data arrives and after the view is destroyed.
        if (userInfo == null || userimage == null)
            return;
        imageLoader.displayImage(userInfo.getPic(), userimage);
        username.setText(userInfo.getNickname());
        // TextUtils.isEmpty covers null and "". For example, a null or empty coin shows "我的秀币：0",
        // while "25" shows "我的秀币：25".
        if (TextUtils.isEmpty(userInfo.getCoin()))
            usercoin.setText("我的秀币：0");
        else
            usercoin.setText("我的秀币：" + userInfo.getCoin());

    }

    @Override
    public void IUserInfoMgrObserver_OnLogin(boolean isSucess, String content, String from) {
        // After a successful login only the label changes here. Filling in the rest is left to
        // userInfoObserver.
        if (isSucess && username != null) {
            username.setText("正在获取信息");
        }
    }

    @Override
    public void IUserInfoMgrObserver_OnLogout(boolean isSucess, String content, int usertAction) {
    }

    @Override
    public void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogined, String userName) {

    }

    public void IUserInfoMgrObserver_OnSendRegSms(boolean isSuccess, String content, String from) {

    }

    public void IUserInfoMgrObserver_OnReg(boolean isSuccess, String content, String from) {

    }

    public void IUserInfoMgrObserver_updateUserInfo(boolean isSuccess, String content, String from) {

    }
}
