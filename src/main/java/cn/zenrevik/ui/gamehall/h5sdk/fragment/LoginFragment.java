/*
 * Login screen: it checks a typed name and password, sends a login request through UserManager's
 * game manager, and handles the manager's callbacks through LoginFragmentObserver, which writes
 * into mTvPrompt and reads mPwd. The observer is registered in onAttach and removed in onDetach.
 * Views are bound in onCreateView, and initAssign then fills them from the arguments and from
 * saved names. Saved names appear in a PopupWindow dropdown that is built on first use and
 * anchored to the name row. The other buttons move to numbered sibling screens through
 * BaseFragment.switchFrag.
 */
package cn.zenrevik.ui.gamehall.h5sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.GameLoginObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginInfo;
import cn.zenrevik.mod.gamehall.util.GameCommonUtil;
import cn.zenrevik.ui.gamehall.h5sdk.adapter.UserDropdownAdapter;
import cn.zenrevik.ui.gamehall.h5sdk.util.ParamVerifyUtil;
import cn.zenrevik.ui.gamehall.h5sdk.view.ClearEditText;

import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    
    /**
     * Receives the manager's login and name-check results. It is built with this instance so its
     * callbacks can reach mTvPrompt, mPwd and switchFrag.
     */
    private GameLoginObserverAdapter gameH5sdkMgrObserver = new LoginFragmentObserver(this);
    
    /**
     * Package-private field rather than a local, so the observer can pass the submitted password
     * to loginSucc once the login result arrives. It is set in login() just before the password is
     * checked.
     */
    String mPwd;
    
    private LinearLayout mLlName;
    /**
     * Saved user names from the manager, shared with the dropdown adapter. It is null until
     * initAssign first loads it.
     */
    private List mUserList;
    /**
     * Built on the first dropdown click and reused after that.
     */
    private PopupWindow mUserPopupWindow;
    private UserDropdownAdapter mUserDropdownAdapter;
    
    /**
     * Package-private so the observer can show failure messages here. It also holds network and
     * validation errors.
     */
    TextView mTvPrompt;
    private ClearEditText mCetName;
    private ClearEditText mCetPwd;
    private Button mBtnLogin;
    
    private RelativeLayout mRlDropdown;
    private Button mBtnReg;
    private TextView mTvFindPwd;
    private TextView mTvBbs;
    
    /**
     * Opens screen 6 and passes the typed name under key "name" when one is entered. With an empty
     * field the arguments are null.
     */
    private void findPwd() {
        Bundle args = null;
        
        String name = mCetName.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            args = new Bundle();
            args.putString("name", name);
        }
        
        super.switchFrag(6, args);
    }
    
    /**
     * Must run after onCreateView, because it writes into the bound views. The arguments may carry
     * "name" to prefill the field and "reason" to show in the prompt.
     */
    private void initAssign() {
        Bundle args = getArguments();
        if (args != null) {
            String name = args.getString("name");
            if (!TextUtils.isEmpty(name)) {
                mCetName.setText(name);
            }
            
            String reason = args.getString("reason");
            if (!TextUtils.isEmpty(reason)) {
                mTvPrompt.setText(reason);
            }
        }
        
        // The list is fetched only once. The dropdown toggle is shown only when at least one name
        // exists, so both a null list and an empty one hide it.
        if (mUserList == null) {
            mUserList = UserManager.getGameH5sdkMgr().getNames();
            if (mUserList != null && mUserList.size() > 0) {
                mRlDropdown.setVisibility(View.VISIBLE);
            } else {
                mRlDropdown.setVisibility(View.GONE);
            }
        }
    }
    
    @SuppressLint("InflateParams")
    private void initUserPopupWindow() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.game_h5sdk_user_dropdown_listview, null);
        
        if (mUserPopupWindow == null) {
            if (mLlName == null) {
                return;
            }
            
            // The width is read at click time, after layout, so the popup matches the name row;
            // read before layout it would be 0. The final true makes the popup focusable.
            int width = mLlName.getWidth();
            mUserPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        
        ListView lv = (ListView) contentView.findViewById(R.id.game_h5sdk_user_dropdown_listview);
        if (mUserDropdownAdapter == null) {
            // The adapter is created once and is given the name field and the popup along with the
            // list.
            mUserDropdownAdapter = new UserDropdownAdapter(getActivity(), mUserList, mCetName, mUserPopupWindow);
        }
        lv.setAdapter(mUserDropdownAdapter);
        
        // An empty background goes with outside-touchable so a tap outside closes the popup.
        // Without a background, older platform versions ignore outside touches.
        mUserPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mUserPopupWindow.setOutsideTouchable(true);
    }
    
    /**
     * Checks the network, then the name, then the password, and stops at the first failure to show
     * its message. The validators return "succ" on success and otherwise a message meant for the
     * user.
     */
    private void login() {
        if (!NetworkStateUtil.isAvailable()) {
            mTvPrompt.setText("请检查您的网络");
            return;
        }
        mTvPrompt.setText("");
        
        String name = mCetName.getText().toString();
        // The flag is false here, while the name registration form passes true to the same check.
        String rtnMsg = ParamVerifyUtil.chkName(name, false);
        if (!"succ".equals(rtnMsg)) {
            mTvPrompt.setText(rtnMsg);
            return;
        }
        
        // Stored before the check so the observer later sees exactly the password that was sent.
        mPwd = mCetPwd.getText().toString();
        rtnMsg = ParamVerifyUtil.chkPwd(mPwd);
        if (!"succ".equals(rtnMsg)) {
            mTvPrompt.setText(rtnMsg);
            return;
        }
        
        // The dialog stays up until a callback arrives; onLoginFail in the observer dismisses it.
        super.showLoadingDialog("登录中，请稍后...");
        
        GameLoginInfo gameLoginInfo = new GameLoginInfo();
        gameLoginInfo.setGid(super.getGid());
        gameLoginInfo.setName(name);
        gameLoginInfo.setPwd(mPwd);
        // The request combines the gid and act type from BaseFragment with the fixed login type
        // "login". The result comes back through gameH5sdkMgrObserver.
        gameLoginInfo.setLoginType("login");
        gameLoginInfo.setActType(super.getActType());
        UserManager.getGameH5sdkMgr().requestLogin(gameLoginInfo);
    }
    
    /**
     * 注册，手机号有效时先检查其作为用户名是否已存在，结果回调中跳转相应注册界面
     */
    private void reg() {
        if (!NetworkStateUtil.isAvailable()) {
            mTvPrompt.setText("请检查您的网络");
            return;
        }
        mTvPrompt.setText("");
        
        // An invalid stored mobile goes straight to screen 4. A valid one is first checked for
        // existence, and the observer then opens screen 4 if the name is taken or screen 3 if it
        // is free.
        String mobile = GameCommonUtil.getMobile();
        if (!"succ".equals(ParamVerifyUtil.chkMobile(mobile))) {
            super.switchFrag(4);
        } else {
            super.showLoadingDialog("注册中，请稍后...");
            UserManager.getGameH5sdkMgr().requestChkNameExist(mobile);
        }
        
        // Sent on both branches, whichever screen follows.
        UserManager.getGameH5sdkMgr().sendOpenRegStat(super.getGid());
    }
    
    private void showUserPopupWindow() {
        // Builds the popup on first use; later clicks reuse it.
        if (mUserPopupWindow == null) {
            initUserPopupWindow();
        }
        // Anchored directly below the name row, with no offset.
        mUserPopupWindow.showAsDropDown(mLlName, 0, 0);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Paired with the detach in onDetach, so the observer is registered only while the
        // fragment is attached to an activity.
        ObserverManager.getInstance().attachObserver(cn.zenrevik.observer.ObserverType.OBSERVER_GAMEH5SDK, gameH5sdkMgrObserver);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_h5sdk_login_rl_dropdown:
                showUserPopupWindow();
                break;
            
            case R.id.game_h5sdk_login_btn_reg:
                reg();
                break;
            
            case R.id.game_h5sdk_login_btn_login:
                login();
                break;
            
            case R.id.game_h5sdk_login_tv_find_pwd:
                findPwd();
                break;
            
            case R.id.game_h5sdk_login_tv_bbs:
                // Shows a "coming soon" toast and does not change screens.
                ToastUtils2.show("敬请期待");
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.game_h5sdk_login, container, false);
        
        mTvPrompt = (TextView) view.findViewById(R.id.game_h5sdk_login_tv_prompt);
        
        mCetName = (ClearEditText) view.findViewById(R.id.game_h5sdk_login_cet_name);
        mLlName = (LinearLayout) view.findViewById(R.id.game_h5sdk_login_ll_name);
        mRlDropdown = (RelativeLayout) view.findViewById(R.id.game_h5sdk_login_rl_dropdown);
        
        mCetPwd = (ClearEditText) view.findViewById(R.id.game_h5sdk_login_cet_pwd);
        mBtnReg = (Button) view.findViewById(R.id.game_h5sdk_login_btn_reg);
        mBtnLogin = (Button) view.findViewById(R.id.game_h5sdk_login_btn_login);
        mTvFindPwd = (TextView) view.findViewById(R.id.game_h5sdk_login_tv_find_pwd);
        mTvBbs = (TextView) view.findViewById(R.id.game_h5sdk_login_tv_bbs);
        
        // All five clickable views share onClick, which dispatches on the view id.
        mRlDropdown.setOnClickListener(this);
        mBtnReg.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvFindPwd.setOnClickListener(this);
        mTvBbs.setOnClickListener(this);
        
        return view;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        ObserverManager.getInstance().detachObserver(cn.zenrevik.observer.ObserverType.OBSERVER_GAMEH5SDK, gameH5sdkMgrObserver);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // Dismissed on pause so the dropdown does not stay over whatever replaces this screen. The
        // field is null if the dropdown was never opened.
        if (mUserPopupWindow != null) {
            mUserPopupWindow.dismiss();
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound every view that initAssign writes.
        initAssign();
    }
}
