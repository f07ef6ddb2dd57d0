/*
 * Shows two share-account rows, one for Sina Weibo and one for QZone, each with a checkbox image
 * and an account name. Their starting state comes from the "cb_status_mark" preferences, which
 * onCreateView reads through init. Tapping a row either starts a login through a network-limit
 * dialog and an SSO client, or asks whether to clear the saved token. Login results arrive through
 * the OAuth observer callbacks, which are registered in the constructor and removed in onDestroy.
 * SINA_STATUS and QZONE_STATUS decide which branch a tap takes, and only getCheckedStatus and
 * refreshView update them.
 */
package cn.zenrevik.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.OAuthObserver;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener;
import cn.zenrevik.ui.share.AccessTokenUtils;
import cn.zenrevik.ui.share.TencentWeiboUserInfoRunner;
import cn.zenrevik.ui.userinfo.SinaOAuthUiListener;
import cn.zenrevik.ui.userinfo.SsoFactory;
import cn.zenrevik.ui.userinfo.TencentOAuthUiListener;
import cn.zenrevik.ui.utils.UIUtils;

import com.tencent.tauth.Tencent;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.weibo.sdk.android.sso.SsoHandler;

public class ShareSettingFragment extends BaseFragment implements OnClickListener, OAuthObserver {

    private static final String TAG = "ShareSettingFragment";

    private ImageView mCbSina, mCbTencentQzone;

    private TextView mSinaName, mQzoneName;

    /**
     * Cached bound state for each account; onClick reads it to choose between starting a login and
     * offering to unbind.
     */
    private boolean SINA_STATUS = false, QZONE_STATUS = false;

    /**
     * Account type codes shared by getCheckedStatus, refreshName and refreshView.
     */
    public static final int OAUTH_SINA = 1;
    public static final int OAUTH_TENCENT_WEIBO = 2;
    public static final int OAUTH_TENCENT_QZONE = 3;

    public ShareSettingFragment() {
        // Registration happens as soon as the instance is built, before any view exists; onDestroy
        // removes it.
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_OAUTH, this);
    }

    /**
     * Holds the Tencent Weibo credential unpacked from the result intent in onActivityResult.
     */
    private OAuthV2 oAuth = null;

    SsoHandler mSsoHandler;

    Activity mActivity;

    private SharedPreferences pref;

    /**
     * Returns whether an account is bound and caches the answer in its status field. Sina needs
     * its flag set and a stored expiry in milliseconds later than now, so an expiry 1000 ms ahead
     * gives true. QZone stores its expiry as a string of seconds, which is scaled by 1000 and
     * added to the current time before the comparison, so "3600" adds 3,600,000 ms. When a flag is
     * unset, or the type has no case, the result is false and no field changes.
     */
    @SuppressWarnings("deprecation")
    private boolean getCheckedStatus(int type) {
        switch (type) {
            case OAUTH_SINA:
                if (pref.getBoolean("sina_weibo", false)) {
                    SINA_STATUS = Long.valueOf(pref.getLong("sina_weibo_expires", 0)) > System.currentTimeMillis();
                    return SINA_STATUS;
                }
                break;
            case OAUTH_TENCENT_QZONE:
                if (pref.getBoolean("tencent_qzone", false)) {
                    // A missing value defaults to "0"; text that does not parse lands in the catch
                    // below and counts as not bound.
                    String time = pref.getString("tencent_qzone_expires", "0");
                    try {
                        long currentTime = System.currentTimeMillis();
                        QZONE_STATUS = currentTime + Long.valueOf(Long.parseLong(time) * 1000) > System.currentTimeMillis();
                    } catch (NumberFormatException e) {
                        QZONE_STATUS = false;
                    }
                    return QZONE_STATUS;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Needs pref and the views to be assigned first. It only ticks bound accounts; unbound rows
     * keep the image and empty name set by the layout.
     */
    private void init() {
        if (getCheckedStatus(OAUTH_SINA)) {
            mCbSina.setBackgroundResource(R.drawable.checkbox_checked);
            refreshName(OAUTH_SINA);
        }

        if (getCheckedStatus(OAUTH_TENCENT_QZONE)) {
            mCbTencentQzone.setBackgroundResource(R.drawable.checkbox_checked);
            refreshName(OAUTH_TENCENT_QZONE);
        }
    }

    /**
     * Copies the cached display name from preferences into the row, or an empty string if none is
     * stored; the Tencent Weibo type changes nothing.
     */
    private void refreshName(int type) {
        switch (type) {
            case OAUTH_SINA:
                String sinaname = pref.getString("sinaname", "");
                mSinaName.setText(sinaname);
                break;
            case OAUTH_TENCENT_WEIBO:
                break;
            case OAUTH_TENCENT_QZONE:
                String qzonename = pref.getString("qzonename", "");
                mQzoneName.setText(qzonename);
                break;
        }
    }

    /**
     * Unchecking also blanks the name. Storing b in the status field makes the next tap on that
     * row take the other branch.
     */
    final void refreshView(int type, boolean b) {
        switch (type) {
            case OAUTH_SINA:
                if (b) {
                    mCbSina.setBackgroundResource(R.drawable.checkbox_checked);
                } else {
                    mCbSina.setBackgroundResource(R.drawable.checkbox_unchecked);
                    mSinaName.setText("");
                }
                SINA_STATUS = b;
                break;
            case OAUTH_TENCENT_QZONE:
                if (b) {
                    mCbTencentQzone.setBackgroundResource(R.drawable.checkbox_checked);
                } else {
                    mCbTencentQzone.setBackgroundResource(R.drawable.checkbox_unchecked);
                    mQzoneName.setText("");
                }
                QZONE_STATUS = b;
                break;
        }
    }

    @Override
    public void IOAuthObserver_OnGetName(String type) {
        if (type.equals("sina")) {
            refreshName(OAUTH_SINA);
        }
        if (type.equals("qzone")) {
            refreshName(OAUTH_TENCENT_QZONE);
        }
    }

    @Override
    public void IOAuthObserver_OnSuccess(String type) {
        if (type.equals("sina")) {
            refreshView(OAUTH_SINA, true);
        }
        if (type.equals("qzone")) {
            refreshView(OAUTH_TENCENT_QZONE, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with result code 2 is handled, and its extras must hold a
        // serializable "oauth" entry. Status 0 counts as success: a toast is shown, the token is
        // saved, and user info is fetched on a NORMAL background task.
        if (requestCode == 2 && resultCode == 2) {
            oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
            if (oAuth.getStatus() == 0) {
                ToastUtils2.show("认证成功");
                // refreshView has no case for OAUTH_TENCENT_WEIBO, so this call changes no view
                // and no status field.
                refreshView(OAUTH_TENCENT_WEIBO, true);
                AccessTokenUtils.doSaveTencentWeiboToken(mActivity , oAuth);
                TaskExecutor.execute(ThreadType.NORMAL, new TencentWeiboUserInfoRunner(oAuth));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_settings, container, false);
        KwTitleBar title = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
        title.setMainTitle(getString(R.string.setting_share_setting)).setBackListener(new OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });

        // Kept for later use by preferences, dialogs and token clearing, including inside click
        // callbacks.
        mActivity = getActivity();

        ImageView sinaIc = (ImageView) view.findViewById(R.id.img_sina);
        ImageView qzoneIc = (ImageView) view.findViewById(R.id.img_qzone);

        sinaIc.setImageResource(R.drawable.login_sina_ic);
        qzoneIc.setImageResource(R.drawable.share_qzone_ic);

        RelativeLayout mSinaShare = (RelativeLayout) view.findViewById(R.id.sina_share_layout);
        RelativeLayout mQzoneShare = (RelativeLayout) view.findViewById(R.id.qzone_share_layout);

        mCbSina = (ImageView) view.findViewById(R.id.cb_sina);
        mCbTencentQzone = (ImageView) view.findViewById(R.id.cb_tencent_qzone);

        mSinaName = (TextView) view.findViewById(R.id.tv_sina_name);
        mQzoneName = (TextView) view.findViewById(R.id.tv_qzone_name);

        // Must be assigned before init below, because init and getCheckedStatus read it.
        pref = mActivity.getSharedPreferences("cb_status_mark", Context.MODE_PRIVATE);

        mSinaShare.setOnClickListener(this);
        mQzoneShare.setOnClickListener(this);

        init();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sina_share_layout:
                // When not bound, the SSO login starts only once the network dialog's connect
                // button is pressed, and a null handler skips it. When bound, confirming clears
                // the "com_weibo_sdk_android" token store and unticks the row.
                if (!SINA_STATUS) {
                    WifiLimitHelper.showLimitDialog(new onClickConnnetNetworkListener() {

                        @Override
                        public void onClickConnnet() {
                            mSsoHandler = SsoFactory.getSsoInstance();
                            if (mSsoHandler != null) {
                                mSsoHandler.authorize(new SinaOAuthUiListener(2));
                            }
                        }
                    });

                } else {
                    // The platform name is inserted into the formatted confirmation message.
                    String title = getResources().getString(R.string.sina_tip);
                    UIUtils.showDialog(mActivity, R.string.alert_title_oauth_tip, R.string.alert_confirm, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AccessTokenUtils.clear(mActivity, "com_weibo_sdk_android");
                                    refreshView(OAUTH_SINA, false);
                                }
                            }, R.string.alert_cancel, null, getResources().getString(R.string.alert_msg_oauth_tip, title)
                    );
                }
                break;
            case R.id.qzone_share_layout:
                // Same flow as the Sina row, using the Tencent client with the "all" scope and the
                // "tencent_qzone" token store.
                if (!QZONE_STATUS) {
                    WifiLimitHelper.showLimitDialog(new onClickConnnetNetworkListener() {

                        @Override
                        public void onClickConnnet() {
                            Tencent mTencent = SsoFactory.getTencentInstance();
                            if (mTencent != null) {
                                mTencent.login(mActivity, "all", new TencentOAuthUiListener(2));
                            }
                        }
                    });
                } else {
                    String title = getResources().getString(R.string.qzone_tip);
                    UIUtils.showDialog(mActivity, R.string.alert_title_oauth_tip, R.string.alert_confirm, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AccessTokenUtils.clear(mActivity, "tencent_qzone");
                                    refreshView(OAUTH_TENCENT_QZONE, false);
                                }
                            }, R.string.alert_cancel, null, getResources().getString(R.string.alert_msg_oauth_tip, title)
                    );
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the constructor's registration so this fragment gets no more OAuth callbacks.
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_OAUTH, this);
    }
}
