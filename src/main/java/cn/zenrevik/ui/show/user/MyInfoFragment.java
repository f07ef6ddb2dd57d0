/*
 * Shows a profile screen for either the signed-in user or another user, chosen by the type passed
 * to setType before the view is created. onCreate registers three observers and onDestroy removes
 * them. onViewCreated picks a layout variant, sets the status views and may start profile requests
 * through UserManager. Results arrive in userInfoObserver, which stores the profile in userInfo or
 * userInfoSinger, switches the status to success and calls refrenshUi to fill texts, level icons
 * and progress bars. Taps go through onClick, which checks network and login state before opening
 * other screens; the avatar tap offers camera or gallery capture through the host activity.
 */
package cn.zenrevik.ui.show.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.core.listener.music.RoomObserverAdapter;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.core.listener.music.UserPicMgrObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.tools.MyProgress;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.drawable.DrawableIds;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.userinfo.UserInfoUtil;
import cn.zenrevik.show.ui.room.EmoticonParser;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTipView.OnButtonClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.settings.KuwoSwitch;
import cn.zenrevik.ui.utils.JumperUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every view wired in setClick, initHead and onCreateView, and as
 * the tip view's button listener for its retry button.
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener, OnButtonClickListener {

    /**
     * Created in refrenshUi the first time an avatar URL is present, then reused on later
     * refreshes.
     */
    ImageLoader imageLoader;
    private View mContView;
    private KwTipView mKwTipView;
    ImageView iv_userIcon;
    TextView tv_userNickname;
    TextView tv_userinfo_attention;
    private TextView tv_userinfo_fans;
    TextView tv_attention_text;
    ImageView iv_attention;
    private ImageView iv_richlvl_left;
    private ImageView iv_richlvl_right;
    private ImageView iv_singerlvl_left;
    private ImageView iv_singerlvl_right;
    private ImageView iv_zhubo_money;
    private ImageView iv_zhubo_xing;
    private ImageView iv_userinfo_credits;
    private ImageView iv_userinfo_attention;
    private ImageView iv_userinfo_fans;
    ImageView iv_photo_site;
    ImageView iv_photo_site2;
    ImageView iv_photo_site3;
    /**
     * Built in onCreateView; refrenshUi swaps in other options for the avatar load and then
     * replaces this field with newly created options for the same default drawable.
     */
    DisplayOptions mvOptions;
    private KuwoSwitch iv_userinfo_invisible;
    private TextView tv_userId;
    private TextView tv_shell;
    private TextView tv_cion;
    private TextView tv_userinfo_credits;
    private TextView tv_userinfo_time;
    private MyProgress pb_singerlvl;
    private MyProgress pb_richlvl;
    private ScrollView mScrollView;
    private ProgressBar myProgress;
    private RelativeLayout rel_sign_calender;
    TextView tv_content_tip;

    boolean isOnline = false;
    /**
     * When true, tapping the header closes this fragment with a map holding the key favSinger
     * instead of closing it plainly.
     */
    boolean boolNav = false;

    /**
     * Loading panel toggled by setNetStatus; looked up in onCreateView.
     */
    View onlineLoading = null;
    /**
     * Profile id to request and to match against callback results. It starts empty rather than
     * null, so the null checks before requests pass unless setUserId(null) is called.
     */
    String userId = "";
    /**
     * For the own profile, holds the result of getUserInfo(userId); refrenshUi reads it only for
     * the follow and fan counts.
     */
    public UserPageInfo userInfoSinger;

    /* 个人信息类型 0表示自己 1表示他人 */
    int infoType = -1;
    /**
     * Set by setTypeMusic; for the own profile, onViewCreated loads and renders data only when
     * this equals INFO_MUSIC.
     */
    private int infoTypeMusic = -1;
    /**
     * Profile that refrenshUi renders. For the own type it comes from the current page info or
     * onMyInfoFinish; for other types it comes from onGetUserInfoFinish.
     */
    public UserPageInfo userInfo;
    /* 自己头像使用 */
    public static final int INFO_TYPE_MY = 0;
    /* 非自己头像使用 */
    public static final int INFO_TYPE_OTHER = 1;
    /**
     * Another user shown with the photo wall, weekly ranking and live time rows; it gets the same
     * title as INFO_TYPE_OTHER.
     */
    public static final int INFO_TYPE_OTHER_SINGER = 11;
    /* 音乐播放处 */
    public static final int INFO_MUSIC = 3;

    /**
     * Status codes for setNetStatus; each case picks which of the tip view, loading panel, scroll
     * content and content tip stay visible.
     */
    private static final int NET_STATUS_LOADING = 0;
    // 无网络
    private static final int NET_STATUS_ERROR = 1;
    // 有网络
    private static final int NET_STATUS_SUCCESS = 2;

    /**
     * Shows only the content tip text, hiding the loading panel, scroll content and network tip.
     */
    private static final int ERROR_CONTENT = 4;
    List phoList = new ArrayList();

    // 头像类型
    public static final int CAMERA_PHOTO_DATA = 100; // 拍摄图片
    /**
     * Request code for the gallery picker, passed with the picker intent to the host activity.
     */
    public static final int OK_PHOTO_DATA = 102;

    public static File sdcardHeadPhotoFile;
    public byte[] photodata;
    /**
     * Built once when the class loads, so every instance shares one file name stamped with the
     * load time, placed in the external storage root.
     */
    public static File headPhotoFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    
    MainActivity mActivity;
    // 根据当前日期生成图片名称

    @SuppressLint("SimpleDateFormat")
    private static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quotes make IMG a literal prefix, so names are IMG_ followed by an eight-digit date,
        // an underscore and a six-digit time, with .jpg appended below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Needs onCreateView to have assigned mContView, iv_userIcon, iv_attention and mKwTipView
     * first, since each is dereferenced here.
     */
    private void setClick() {
        iv_userIcon.setOnClickListener(this);
        iv_attention.setOnClickListener(this);
        mContView.findViewById(R.id.lay_userinfo_user_nickname).setOnClickListener(this);
        mContView.findViewById(R.id.userinfo_pay).setOnClickListener(this);
        mKwTipView.setOnButtonClickListener(this);
        mContView.findViewById(R.id.userinfo_ray_zhouxingbang).setOnClickListener(this);
        mContView.findViewById(R.id.userinfo_ray_fans).setOnClickListener(this);
        mContView.findViewById(R.id.userinfo_ray_attention).setOnClickListener(this);
        mContView.findViewById(R.id.ray_photo_site).setOnClickListener(this);

    }

    /**
     * Runs from onViewCreated; with infoType still -1, no branch matches and the title keeps its
     * layout text.
     */
    private void initHead() {
        View iv_left = mContView.findViewById(R.id.btn_left_menu);
        iv_left.setVisibility(View.INVISIBLE);
        mContView.findViewById(R.id.lay_header).setOnClickListener(this);
        ImageView iv = (ImageView) mContView.findViewById(R.id.btn_rigth_menu);
        iv.setImageResource(R.drawable.back_btn_selector);
        TextView myTitle_text = (TextView) mContView.findViewById(R.id.tv_Title);
        if (infoType == INFO_TYPE_MY) {
            myTitle_text.setText("个人中心");
        } else if (infoType == INFO_TYPE_OTHER) {
            myTitle_text.setText("Ta的档案");
        } else if (infoType == INFO_TYPE_OTHER_SINGER) {
            myTitle_text.setText("Ta的档案");
        }

    }

    /**
     * Sets a shared baseline that makes all four views visible and fills in the no-network tip,
     * then each case hides what it should. For example, NET_STATUS_ERROR keeps only the tip with
     * its connection button. An unknown code leaves the baseline, with all four views visible.
     */
    void setNetStatus(int status) {
        mKwTipView.showTip();

        mKwTipView.setTipImage(R.drawable.net_unavailable);
        mKwTipView.setTopTextTip(R.string.net_unavailable);
        mKwTipView.setTopButtonText(R.string.set_net_connection);
        onlineLoading.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.VISIBLE);
        tv_content_tip.setVisibility(View.VISIBLE);
        switch (status) {

        // Loading: only the loading panel stays visible.
        case NET_STATUS_LOADING:
            mKwTipView.hideTip();
            mScrollView.setVisibility(View.GONE);
            tv_content_tip.setVisibility(View.GONE);
            break;
        case NET_STATUS_ERROR:
            onlineLoading.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            tv_content_tip.setVisibility(View.GONE);
            break;
        // Success: only the scroll content stays visible.
        case NET_STATUS_SUCCESS:
            mKwTipView.hideTip();
            onlineLoading.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            tv_content_tip.setVisibility(View.GONE);

            break;
        case ERROR_CONTENT:
            mKwTipView.hideTip();
            onlineLoading.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            tv_content_tip.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Attached here and detached in onDestroy, so registration spans the whole fragment
        // lifetime rather than only the time its view exists.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_USERPIC, userPicMgrObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_ROOM, roomMgrObserver);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Cached host activity, used later by showPicUpdateEntrance and by the camera and gallery
        // listeners to show the dialog and start the pickers.
        mActivity = MainActivity.getInstance();
        // Inflated without attaching to the container; setClickable(true) makes the root consume
        // taps so they do not fall through to views beneath it.
        mContView = inflater.inflate(R.layout.myinfo_new, container, false);
        mContView.setClickable(true);
        rel_sign_calender = (RelativeLayout) mContView.findViewById(R.id.rel_sign_calender);
        rel_sign_calender.setOnClickListener(this);
        tv_content_tip = (TextView) mContView.findViewById(R.id.tv_content_tip);
        tv_cion = (TextView) mContView.findViewById(R.id.userinfo_tv_cion);
        tv_shell = (TextView) mContView.findViewById(R.id.userinfo_tv_shell);
        tv_userId = (TextView) mContView.findViewById(R.id.userinfo_user_id);
        tv_userNickname = (TextView) mContView.findViewById(R.id.userinfo_user_nickname);
        tv_userinfo_fans = (TextView) mContView.findViewById(R.id.userinfo_tv_fans);
        tv_userinfo_attention = (TextView) mContView.findViewById(R.id.userinfo_tv_attention);
        tv_userinfo_credits = (TextView) mContView.findViewById(R.id.userinfo_tv_credits);
        tv_userinfo_time = (TextView) mContView.findViewById(R.id.userinfo_tv_time);
        iv_userIcon = (ImageView) mContView.findViewById(R.id.userinfo_user_icon);
        iv_singerlvl_left = (ImageView) mContView.findViewById(R.id.userinfo_singerlvl_left);
        iv_zhubo_xing = (ImageView) mContView.findViewById(R.id.iv_zhubo_xing);
        iv_zhubo_money = (ImageView) mContView.findViewById(R.id.iv_zhubo_money);
        iv_singerlvl_right = (ImageView) mContView.findViewById(R.id.userinfo_singerlvl_right);
        iv_userinfo_credits = (ImageView) mContView.findViewById(R.id.userinfo_credits);
        iv_richlvl_left = (ImageView) mContView.findViewById(R.id.userinfo_richlvl_left);
        iv_richlvl_right = (ImageView) mContView.findViewById(R.id.userinfo_richlvl_right);
        iv_photo_site = (ImageView) mContView.findViewById(R.id.iv_photo_site);
        iv_photo_site2 = (ImageView) mContView.findViewById(R.id.iv_photo_site2);
        iv_photo_site3 = (ImageView) mContView.findViewById(R.id.iv_photo_site3);
        iv_userinfo_attention = (ImageView) mContView.findViewById(R.id.userinfo_attention);
        iv_userinfo_fans = (ImageView) mContView.findViewById(R.id.userinfo_fans);
        iv_userinfo_invisible = (KuwoSwitch) mContView.findViewById(R.id.userinfo_invisible);
        iv_attention = (ImageView) mContView.findViewById(R.id.iv_attention);
        tv_attention_text = (TextView) mContView.findViewById(R.id.userinfo_user_attention);
        pb_singerlvl = (MyProgress) mContView.findViewById(R.id.userinfo_singerlvl_progress);
        pb_richlvl = (MyProgress) mContView.findViewById(R.id.userinfo_richlvl_progress);
        mKwTipView = (KwTipView) mContView.findViewById(R.id.kw_tip_view);
        onlineLoading = mContView.findViewById(R.id.myinfo_loading_content);
        // The progress bar is looked up only when the loading panel exists in the layout.
        if (onlineLoading != null) {
            myProgress = (ProgressBar) mContView.findViewById(R.id.player_loading);
            myProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
            myProgress.setIndeterminate(true);
        }
        mScrollView = (ScrollView) mContView.findViewById(R.id.myinfo_scroll);
        // Default options for show_lib_default at 60 by 60, with memory caching and centre crop.
        mvOptions = DisplayOptions.create(R.drawable.show_lib_default);
        mvOptions.width = 60;
        mvOptions.height = 60;
        mvOptions.cacheInMemory = true;
        mvOptions.scaleType = ImageView.ScaleType.CENTER_CROP;
        // Listeners are wired last because setClick needs the views and mKwTipView found above.
        setClick();
        return mContView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        initHead();
        // Branches on the type set by setType. Any value other than INFO_TYPE_MY and
        // INFO_TYPE_OTHER_SINGER, including the default -1, takes the other-user branch.
        if (infoType == INFO_TYPE_MY) {
            //播放路程看音乐播放器上的个人信息
            setNetStatus(NET_STATUS_SUCCESS);
            // The success status set just above stays only if none of the loads below run. Each
            // load switches back to loading, and the observer callbacks set success again.
            if (infoTypeMusic == INFO_MUSIC) {
                userInfo = UserManager.getUserPageInfoMgr().getCurrentUserPageInfo();
                // Records whether a cached profile exists, so refrenshUi can draw it at once while
                // any reload is pending.
                boolean is = true;
                // A changed-info flag on App forces a reload even when a cached profile is
                // present.
                if (App.isUserInfoChanged) {
                    setNetStatus(NET_STATUS_LOADING);
                    UserManager.getUserPageInfoMgr().getUserInfoMusic();
                }
                // With no cached profile, the screen waits for onMyInfoFinish to supply userInfo.
                if (userInfo == null) {
                    setNetStatus(NET_STATUS_LOADING);
                    UserManager.getUserPageInfoMgr().getUserInfoMusic();
                    is = false;
                }
                // Requests the user's page by id. Its result lands in userInfoSinger and only
                // feeds the follow and fan counts. The callback keeps the result only when its id
                // equals userId.
                if (userId != null) {
                    setNetStatus(NET_STATUS_LOADING);
                    UserManager.getUserPageInfoMgr().getUserInfo(userId);
                }
                // Panels shown only on the own profile: the pay button, coin panel, shell text,
                // credits row and photo flag.
                this.mContView.findViewById(R.id.userinfo_pay).setVisibility(View.VISIBLE);
                mContView.findViewById(R.id.userinfo_tv_cion_panel).setVisibility(View.VISIBLE);
                mContView.findViewById(R.id.userinfo_tv_shell).setVisibility(View.VISIBLE);
                mContView.findViewById(R.id.userinfo_lay_credits).setVisibility(View.VISIBLE);
                mContView.findViewById(R.id.iv_photo_flag).setVisibility(View.VISIBLE);

                if (is) {
                    refrenshUi();
                }
            }
        } else if (infoType == INFO_TYPE_OTHER_SINGER) {
            // For this type two requests go out, photo info and the profile; the shown observer
            // handles only the profile result.
            setNetStatus(NET_STATUS_LOADING);
            if (userId != null) {
                UserManager.getUserPageInfoMgr().getUserPhotoInfo(userId);
                UserManager.getUserPageInfoMgr().getUserInfo(userId);
            }

            // Hides the money panels and editing controls of the own profile, and shows the photo
            // wall, ranking, live time, follow and fan rows.
            mContView.findViewById(R.id.lay_money).setVisibility(View.GONE);
            mContView.findViewById(R.id.userinfo_tv_shell).setVisibility(View.GONE);
            mContView.findViewById(R.id.lay_photo_site).setVisibility(View.VISIBLE);
            mContView.findViewById(R.id.lay_zhubo_xing).setVisibility(View.VISIBLE);
            mContView.findViewById(R.id.lay_money_livel).setVisibility(View.GONE);
            mContView.findViewById(R.id.userinfo_ray_time).setVisibility(View.VISIBLE);
            mContView.findViewById(R.id.userinfo_ray_zhouxingbang).setVisibility(View.VISIBLE);
            mContView.findViewById(R.id.userinfo_lay_credits).setVisibility(View.GONE);
            mContView.findViewById(R.id.lay_attention).setVisibility(View.VISIBLE);
            mContView.findViewById(R.id.userinfo_ray_fans).setVisibility(View.VISIBLE);
            mContView.findViewById(R.id.rel_sign_calender).setVisibility(View.GONE);
            mContView.findViewById(R.id.iv_edit).setVisibility(View.GONE);
            iv_userinfo_attention.setVisibility(View.GONE);
            iv_userinfo_fans.setVisibility(View.GONE);

        } else {
            // 查看别人的个人信息
            setNetStatus(NET_STATUS_LOADING);
            // Plain other-user view: like the singer variant, but without the photo wall and
            // without requesting photo info.
            if (userId != null) {
                UserManager.getUserPageInfoMgr().getUserInfo(userId);
            }
            mContView.findViewById(R.id.lay_money).setVisibility(View.GONE);
            mContView.findViewById(R.id.userinfo_tv_shell).setVisibility(View.GONE);
            mContView.findViewById(R.id.lay_photo_site).setVisibility(View.GONE);
            mContView.findViewById(R.id.lay_zhubo_xing).setVisibility(View.VISIBLE);
            mContView.findViewById(R.id.userinfo_lay_credits).setVisibility(View.GONE);
            mContView.findViewById(R.id.lay_money_livel).setVisibility(View.GONE);
            mContView.findViewById(R.id.userinfo_ray_fans).setVisibility(View.VISIBLE);
            mContView.findViewById(R.id.rel_sign_calender).setVisibility(View.GONE);
            mContView.findViewById(R.id.iv_edit).setVisibility(View.GONE);
            iv_userinfo_attention.setVisibility(View.GONE);
            iv_userinfo_fans.setVisibility(View.GONE);

        }
        // super.onViewCreated runs after all visibility setup.
        super.onViewCreated(view, bundle);
    }

    /**
     * Renders userInfo into the views and returns without change while userInfo is null. Most
     * fields are written only when present, so values from an earlier render stay on screen when a
     * later profile lacks them.
     */
    final void refrenshUi() {
        if (userInfo != null) {

            // The avatar loads with options whose placeholder is menu_user_default_icon; mvOptions
            // is then reset to show_lib_default options.
            if (userInfo.getPic() != null && !"".equals(userInfo.getPic())) {
                mvOptions = DisplayOptions.create(R.drawable.menu_user_default_icon);
                if (imageLoader == null)
                    imageLoader = new ImageLoader(getActivity());
                imageLoader.displayImage(userInfo.getPic(), this.iv_userIcon, mvOptions);
                mvOptions = DisplayOptions.create(R.drawable.show_lib_default);
            }
            String status = userInfo.getStatus();
            if (status != null) {
                // Status 2 or 3 reveals the fans row; other values leave its visibility as
                // onViewCreated set it.
                if ("2".equals(status) || "3".equals(status)) {
                    View view = this.mContView.findViewById(R.id.userinfo_ray_fans);
                    view.setVisibility(View.VISIBLE);
                }
            }
            String hasres = userInfo.getHasfavs();
            if (hasres != null) {
                // Hasfavs of 2 shows the followed icon and text. Any other non-null value shows
                // the follow prompt, and null leaves both unchanged.
                if ("2".equals(hasres)) {
                    iv_attention.setImageResource(R.drawable.attention_press);
                    tv_attention_text.setText("已关注");
                } else {
                    iv_attention.setImageResource(R.drawable.attention_default);
                    tv_attention_text.setText("关注");
                }
            }

            String tag = userInfo.getIdentity();
            // Identity must be numeric before parsing. The invisible switch row appears only on
            // the own profile when any of bits 4, 8 or 16 is set. For example, identity 12 has
            // bits 4 and 8 set, while identity 3 has none of the three and leaves the row as it
            // was.
            if (tag != null && StringUtils2.isNumeric(tag)) {
                if (infoType == 0 && ((Integer.parseInt(tag) & 4) == 4 || (Integer.parseInt(tag) & 8) == 8 || (Integer.parseInt(tag) & 16) == 16)) {
                    mContView.findViewById(R.id.userinfo_lay_Invisibility).setVisibility(View.VISIBLE);
                    TextView tv = (TextView) mContView.findViewById(R.id.userinfo_tv_Invisibility);
                    tv.setText("隐身");
                    // An online status of 0 turns the switch on; any other value, including null,
                    // turns it off.
                    if (userInfo.getOnlinestatus() != null && userInfo.getOnlinestatus().equals("0")) {
                        iv_userinfo_invisible.setChecked(true);
                    } else {
                        iv_userinfo_invisible.setChecked(false);
                    }
                    iv_userinfo_invisible.setOnCheckedChangeListener(mOnCheckedChangeListener);
                }
            }

            String nickname = userInfo.getNickname();
            // Falls back to the account name when the nickname is null or empty.
            if (TextUtils.isEmpty(nickname)) {
                nickname = userInfo.getName();
            }
            tv_userNickname.setText(nickname);

            String userId = userInfo.getId();
            if (!TextUtils.isEmpty(userId)) {
                tv_userId.setText("ID:" + userId);

            }
            String point = userInfo.getPoint();
            if (!TextUtils.isEmpty(point)) {
                tv_userinfo_credits.setText("我的积分:" + point);
            }
            // For the own profile, the follow and fan counts come from userInfoSinger, the page
            // fetched by id; for others they come from userInfo itself. If userInfoSinger has not
            // arrived yet, the counts keep their previous text.
            if (infoType == INFO_TYPE_MY) {
                if (userInfoSinger != null) {
                    String fav = userInfoSinger.getFav();
                    if (!TextUtils.isEmpty(fav)) {
                        tv_userinfo_attention.setText("我的关注:" + fav);
                    }
                    String fans = userInfoSinger.getFans();
                    if (!TextUtils.isEmpty(fans)) {
                        tv_userinfo_fans.setText("我的粉丝:" + fans);
                    }
                }
            } else {
                String fav = userInfo.getFav();
                if (!TextUtils.isEmpty(fav)) {
                    tv_userinfo_attention.setText("Ta的关注:" + fav);
                }
                String fans = userInfo.getFans();
                if (!TextUtils.isEmpty(fans)) {
                    tv_userinfo_fans.setText("Ta的粉丝:" + fans);
                }
            }
            String time = userInfo.getStarttm();
            if (userInfo.getLivestatus() != null) {
                // Live status 2 shows the live label and makes the time row clickable, and onClick
                // closes this fragment for that row. Otherwise a non-empty start time is formatted
                // by lastTime. A null live status leaves the row untouched even when a start time
                // exists.
                if ("2".equals(userInfo.getLivestatus())) {
                    tv_userinfo_time.setText("正在直播");
                    View view = this.mContView.findViewById(R.id.userinfo_ray_time);
                    view.setOnClickListener(this);
                    mContView.findViewById(R.id.userinfo_iv_time).setVisibility(View.VISIBLE);

                } else if (!TextUtils.isEmpty(time)) {
                    tv_userinfo_time.setText("最近开播:" + lastTime.format(time));
                }
            }
            if (!TextUtils.isEmpty(userInfo.getCoin())) {
                String coins = "秀币:" + userInfo.getCoin();
                SpannableStringBuilder styleCoin = new SpannableStringBuilder(coins);
                // The span begins at index 3, just past the two-character label and its colon, so
                // only the amount turns white. For coin 120, the text 秀币:120 has six characters
                // and the span covers indexes 3 to 6.
                styleCoin.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.kw_common_cl_white)), 3, coins.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_cion.setText(styleCoin);

            } else {
                // An empty or null coin value shows zero without colouring.
                tv_cion.setText("秀币:" + 0);
            }
            // Shells use the same colouring; their label plus colon is also three characters, so
            // the span again starts at 3.
            if (!TextUtils.isEmpty(userInfo.getShell())) {
                String shells = "酷豆:" + userInfo.getShell();
                SpannableStringBuilder styleShell = new SpannableStringBuilder(shells);
                styleShell.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.kw_common_cl_white)), 3, shells.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_shell.setText(styleShell);
            } else {
                tv_shell.setText("酷豆:" + 0);
            }

            // Levels default to 0, so a missing or malformed value still yields level-0 icon
            // names.
            int singerlvl = 0;
            int singerupleft = 0;
            int richlvl = 0;
            int rechupleft = 0;
            int cruit = 0;
            // Parsing stops at the first failure and keeps values parsed before it;
            // Integer.parseInt also throws on null. For example, a valid singer level with an
            // unparsable singer gap keeps the singer level, leaves the rich values at 0, and the
            // catch resets the credits level to 0.
            try {
                singerlvl = Integer.parseInt(userInfo.getSingerlvl());
                singerupleft = Integer.parseInt(userInfo.getSingerupleft());
                richlvl = Integer.parseInt(userInfo.getRichlvl());// 当前等级
                rechupleft = Integer.parseInt(userInfo.getRichupleft());// 距离下一级秀币差距
                cruit = Integer.parseInt(userInfo.getPointlvl());
            } catch (Throwable th) {
                cruit = 0;
            }

            // Drawable ids are looked up by a name built from a letter and a level, here c plus
            // the credits level, so level 3 looks up c3. A result that is not positive skips the
            // icon.
            int resId4 = EmoticonParser.getImageResId("c" + cruit, MainActivity.getInstance(), DrawableIds.class);
            if (resId4 > 0) {
                Drawable divide = MainActivity.getInstance().getResources().getDrawable(resId4);
                // The credits icon is set only on the own profile.
                if (infoType == INFO_TYPE_MY && divide != null) {
                    this.iv_userinfo_credits.setImageDrawable(divide);
                }
            }

            // Singer level icon, named g5 for level 5: the own profile uses the left icon beside
            // the progress bar, and other types use the badge view.
            int resId2 = EmoticonParser.getImageResId("g" + singerlvl, MainActivity.getInstance(), DrawableIds.class);
            if (resId2 > 0) {
                Drawable divide = MainActivity.getInstance().getResources().getDrawable(resId2);
                if (divide != null) {
                    if (infoType == INFO_TYPE_MY) {
                        iv_singerlvl_left.setImageDrawable(divide);
                    } else {

                        iv_zhubo_xing.setImageDrawable(divide);

                    }
                }
            }

            // The next singer level's icon, g6 for level 5, goes on the right end of the progress
            // bar for every type.
            int resId3 = EmoticonParser.getImageResId("g" + (singerlvl + 1), MainActivity.getInstance(), DrawableIds.class);
            if (resId3 > 0) {
                Drawable divide = MainActivity.getInstance().getResources().getDrawable(resId3);
                if (divide != null) {
                    iv_singerlvl_right.setImageDrawable(divide);
                }
            }
            // The bar's maximum is the value UserInfoUtil gives for the next level, and its
            // progress is that value minus the remaining gap. If it gave 1000 for the next level
            // and 300 were left, the bar would show 700 of 1000.
            int nexLevel = UserInfoUtil.getLevelNum(singerlvl + 1);
            int deviationLevel = UserInfoUtil.getLevelNum(singerlvl + 1) - singerupleft;
            pb_singerlvl.setMax(nexLevel);
            pb_singerlvl.setProgress(deviationLevel);

            // Rich level icons follow the same pattern with the f prefix: f plus the level on the
            // left icon or the badge, and f plus the next level on the right.
            int resId5 = EmoticonParser.getImageResId("f" + richlvl, MainActivity.getInstance(), DrawableIds.class);
            if (resId5 > 0) {
                Drawable divide = MainActivity.getInstance().getResources().getDrawable(resId5);
                if (divide != null) {
                    if (infoType == INFO_TYPE_MY) {
                        iv_richlvl_left.setImageDrawable(divide);
                    } else {

                        iv_zhubo_money.setImageDrawable(divide);
                    }
                }
            }

            int resId6 = EmoticonParser.getImageResId("f" + (richlvl + 1), MainActivity.getInstance(), DrawableIds.class);
            if (resId6 > 0) {
                Drawable divide = MainActivity.getInstance().getResources().getDrawable(resId6);
                if (divide != null) {
                    iv_richlvl_right.setImageDrawable(divide);
                }
            }

            // Rich progress is computed the same way, from the remaining gap to the next rich
            // level.
            int nexLevel1 = UserInfoUtil.getLevelNum(richlvl + 1);
            int countLevel3 = UserInfoUtil.getLevelNum(richlvl + 1) - rechupleft;
            pb_richlvl.setMax(nexLevel1);
            pb_richlvl.setProgress(countLevel3);

        }
    }

    @Override
    public void onClick(View v) {

        // Each case first gates on profile type, login state or network, in differing orders; a
        // failed network check shows a toast and returns.
        switch (v.getId()) {
        case R.id.lay_header:
            // closeFragment receives the map only when boolNav is set.
            if (boolNav) {
                Map preMap = new HashMap();
                preMap.put("favSinger", "favSinger");
                FragmentControl.getInstance().closeFragment(true, preMap);
            } else {
                FragmentControl.getInstance().closeFragment();
            }
            break;
        case R.id.userinfo_user_icon:
            // 更新头像
            if (infoType == INFO_TYPE_MY) {
                // Avatar editing is offered only on the own profile. The network check comes
                // first; a logged-in user then gets the picker entrance from WifiLimitHelper's
                // dialog callback, and anyone else gets the login prompt.
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils2.show("没有联网，暂时不能使用哦");
                    return;
                }
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
                    WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                        @Override
                        public void onClickConnnet() {
                            showPicUpdateEntrance();
                        }
                    });
                } else {
                    showLoginDialog();
                }

            }
            break;
        case R.id.iv_attention:
            // 关注
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
                    // Following works on any profile type and is keyed by userId. Here the login
                    // check comes before the network check, and a logged-out user gets a toast
                    // instead of the login dialog.
                    if (userId != null) {
                        if (!NetworkStateUtil.isAvailable()) {
                            ToastUtils2.show("没有联网，暂时不能使用哦");
                            return;
                        }
                        UserManager.getFavMgr().fav_XC(userId);
                    }
                } else {
                    ToastUtils2.show("没有登录,不可以关注哦  ^_^");
                }
            break;
        case R.id.lay_userinfo_user_nickname:
            // 更改昵称
            if (infoType == INFO_TYPE_MY) {
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils2.show("没有联网，暂时不能使用哦");
                    return;
                }
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
                    JumperUtils.jumpToNewNameFragment();
                } else {
                    showLoginDialog();
                }

            }

            break;
        case R.id.ray_photo_site: // 照片墙
            // The photo wall opens only for a logged-in user with a non-null userId; otherwise the
            // tap does nothing.
            if (userId != null) {
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils2.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    JumperUtils.jumpToPhotoFragment(userId);
                }

            }
            break;
        case R.id.userinfo_pay: // 充值
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils2.show("没有联网，暂时不能使用哦");
                return;
            }
            if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
                JumperUtils.jumpToPayFragment();
            } else {
                showLoginDialog();
            }

            break;
        case R.id.userinfo_ray_fans: 
            // 自己的粉丝
            if (infoType == INFO_TYPE_MY) {
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils2.show("没有联网，暂时不能使用哦");
                    return;
                }
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
                    // Opens the fans list for the own profile with mode 3 and the id from
                    // userInfo; a logged-out user gets no response.
                    JumperUtils.jumpToMyFansFragment(3, userInfo.getId());
                }
            }
            break;
        case R.id.userinfo_ray_attention: // 关注
            // 关注,未登录显示请先登录
            if (infoType == INFO_TYPE_MY) {
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils2.show("没有联网，暂时不能使用哦");
                    return;
                }
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
                    JumperUtils.jumpToOnlineResultFragment(3);// 我的关注入口
                } else {
                    showLoginDialog();
                }

            }
            break;
        case R.id.userinfo_ray_time: // 直播
            FragmentControl.getInstance().closeFragment();
            break;
        // Ranking screen for userId, gated the same way as the photo wall.
        case R.id.userinfo_ray_zhouxingbang: // 周星榜的点击事件
            if (userId != null) {
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils2.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    JumperUtils.jumpToZhouXFragment(userId);
                }
            }
            break;
        // Sign-in calendar: network is checked first, then login, with the login prompt otherwise.
        case R.id.rel_sign_calender:
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils2.show("没有联网，暂时不能使用哦");
                return;
            }
            if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_IN) {
                JumperUtils.JumpToSignFrament();
            } else {
                showLoginDialog();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Fires when the user toggles the invisible switch after refrenshUi attached this listener. It
     * calls setlayWayStatus(true) before passing the new state to setUserInvisible.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 设置隐身状态，true表示打开隐身，false表示关闭隐身
            UserManager.getUserPageInfoMgr().setlayWayStatus(true);
            UserManager.getUserPageInfoMgr().setUserInvisible(isChecked);

        }
    };
 /**
  * Opens a dialog without a title bar that has two vertical buttons. The label array and the
  * listener array are parallel, so the first label triggers toCamaro and the second toLocal;
  * reordering one array without the other would swap the actions.
  */
 final void showPicUpdateEntrance() {
 KwDialog dialog = new KwDialog(mActivity);
  dialog.setTitleBarVisibility(View.GONE);
                final String[] buttons = new String[]{mActivity.getString
                    (R.string
                                                                                    .alert_take_photo),mActivity.getString
                    (R.string
                     .alert_photo_album)};
                final View.OnClickListener[] cbs = new View.OnClickListener[]{toCamaro, toLocal};
                dialog.setCanceledOnTouchOutside(true);
                dialog.setupBottomVerticalButtons(buttons, cbs);
                dialog.show();
            }
    @Override
    public void onDestroy() {
        // Detaches the same three observer instances attached in onCreate, so later notifications
        // no longer reach this fragment.
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_USERPIC, userPicMgrObserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_ROOM, roomMgrObserver);
        super.onDestroy();
    }

    /**
     * 设置用户的类型（0表示自己，1表示其他）
     */
    public void setType(int type) {
        // Must be called before the view is created, since initHead and onViewCreated read it
        // then; use INFO_TYPE_MY, INFO_TYPE_OTHER or INFO_TYPE_OTHER_SINGER.
        infoType = type;
    }

    /**
     * 设置用户的类型（3表示播放）
     */
    public void setTypeMusic(int type) {
        // Read in onViewCreated for the own profile, where only INFO_MUSIC triggers loading.
        infoTypeMusic = type;
    }

    public void setUserId(String userId) {
        // Read by the requests in onViewCreated and by the observer to filter results, so it must
        // be set before the view is created.
        this.userId = userId;
    }

    /**
     * 没有网络时，监听网络连接按钮
     */
    @Override
    public void onTopButtonClick(View view) {
    	 // Retry from the no-network tip. While the network is still unavailable, only a toast
    	 // appears. Otherwise the own profile reloads through getUserInfoMusic and INFO_TYPE_OTHER
    	 // through getUserInfo, and the status views stay as they are until a callback arrives.
    	 if(!NetworkStateUtil.isAvailable()){
    		 ToastUtils2.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
         }else{
        	 if(infoType == INFO_TYPE_MY){
        		 UserManager.getUserPageInfoMgr().getUserInfoMusic();
        	 }else if(infoType == INFO_TYPE_OTHER){
        		 if(userId != null)
        			 UserManager.getUserPageInfoMgr().getUserInfo(userId);
        	 }
		}
    
    }

    /**
     * The tip view's lower button needs no action here.
     */
    @Override
    public void onBottomButtonClick(View v) {

    }

    @Override
    public void Resume() {
        super.Resume();
    }

    @Override
    public void Pause() {
        super.Pause();
    }

    /**
     * Registered for user picture and room notifications without overriding any callback.
     */
    UserPicMgrObserverAdapter userPicMgrObserver = new UserPicMgrObserverAdapter() {
    };
    RoomObserverAdapter roomMgrObserver = new RoomObserverAdapter() {
    };
    /**
     * Both callbacks set the success status before rendering, so the scroll content is visible
     * when refrenshUi fills it.
     */
    UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoObserver_onGetUserInfoFinish(boolean success, UserPageInfo user, String msg) {
            // The profile of userId: another's card, or on one's own the follow and fan counts.
            if (success && user != null && user.getId().equals(userId)) {
                if (infoType == INFO_TYPE_MY) {
                    userInfoSinger = user;
                } else {
                    userInfo = user;
                }
                setNetStatus(NET_STATUS_SUCCESS);
                refrenshUi();
            }
        }

        @Override
        public void IUserInfoObserver_onMyInfoFinish(boolean success, UserPageInfo user, String msg) {
            // The own profile reloaded by getUserInfoMusic.
            if (success && infoType == INFO_TYPE_MY) {
                // The user value is stored as given; refrenshUi leaves the views alone if it is
                // null.
                userInfo = user;
                setNetStatus(NET_STATUS_SUCCESS);
                refrenshUi();
            }
        }
    };

    View.OnClickListener toCamaro = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                // Camera capture intent with no output extra. Because the request is started on
                // mActivity, the CAMERA_PHOTO_DATA result goes to the host activity's result
                // handler.
                Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                it.addCategory(Intent.CATEGORY_DEFAULT);
                mActivity.startActivityForResult(it, CAMERA_PHOTO_DATA);
            } catch (Exception e) {
                // A failure to launch, for example when no app handles the action, is only logged.
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener toLocal = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Gallery picker over external images; its OK_PHOTO_DATA result is likewise delivered
            // to the host activity.
            Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(it, OK_PHOTO_DATA);
        }
    };


    /**
     * 进度条对话框
     */
    ProgressDialog progressDialog = null; // 记录-弹出对话框处理声明
    // 显示一个处理框
    protected final void showProcesser(String strMsg) {
        // Created once and then reused; if construction throws, the field stays null and no dialog
        // is shown.
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(getActivity());
            } catch (Exception e) {
                progressDialog = null;
                e.printStackTrace();
            }
        }
        if (progressDialog != null) {
            progressDialog.setMessage(strMsg);
            // Taps outside do not dismiss it, so hiderProcess must be called to close it.
            progressDialog.setCanceledOnTouchOutside(false); // 设置这个进度框
            progressDialog.show();
        }
    }

    /**
     * Cancels without clearing the field, so the next showProcesser call reuses the same dialog.
     */
    protected final void hiderProcess() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Formats the most recent start time shown in refrenshUi.
     */
    DateTime lastTime = new DateTime();

    View.OnClickListener loginYes = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }

    };

    // 如果没有登录则提示登录
    private void showLoginDialog() {
        // Title-only prompt; the OK button uses loginYes, and the cancel button is given a null
        // listener.
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);

        dialog.setOnlyTitle(R.string.alert_is_login);
        dialog.setOkBtn(R.string.alert_confirm, loginYes);
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.show();
    }

}
