/*
 * Shows a singer's profile page: a parallax header with two swipeable info pages (profile first,
 * details second), counts of fans, follows and collected works, and a single production tab.
 * Profile data comes either from the logged-in user's locally stored record or from one
 * user-and-follow request whose reply fills the same views. followState holds 0 until a relation
 * is known, then 17 for followed and -17 for not followed, and the follow flow branches on it and
 * on login status. Observers registered in onCreate and removed in onDestroy keep names, avatar
 * and counts current when other screens change them.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.observers.ext.KSingProductCollectObserver;
import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.core.listener.music.UserPicMgrObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.ui.room.CircleImageView;
import cn.zenrevik.sing.ui.adapter.KSingUserPagerAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingParallaxTabFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.widget.FillReasonDialog;
import cn.zenrevik.sing.ui.widget.FollowButton;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.NumberFormatUtils;
import cn.zenrevik.sing.utils.UserInfoUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.ViewPagerCompat;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.utils.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KSingUserFragment extends KSingParallaxTabFragment implements View.OnClickListener, ItemChangeCallback, DataRefreshCallback {
    private ImageView genderView;
    TextView nameView;
    TextView ageView;
    CircleImageView headerView;
    private RelativeLayout genderAgeBackground;
    private FillReasonDialog fillReasonDialog;
    private TextView listenCountView;
    private LinearLayout fansLayout;
    private LinearLayout collectLayout;
    private LinearLayout attentionLayout;
    TextView fansCountView;
    TextView attentionCountView;
    TextView collectCountView;
    private ImageView levelImage;
    private TextView levelDescView;
    private TextView lazyInfoView;
    TextView locationView;
    TextView constellationView;
    TextView introView;
    /**
     * Profile of the displayed user, set by loadUserInfo for the viewer's own page and by
     * UserInfoLoadListener for anyone else; refreshRelation and the relationship observer do
     * nothing while it is null.
     */
    UserInfo userInfo;
    private FollowButton followButton;
    private KwTitleBar titleBar2;
    /**
     * Kept so ReportReasonClickListener can dismiss it after a reason is picked; showReportDialog
     * replaces it each time it runs.
     */
    KwDialog reportDialog;
    /**
     * Recreated by each showMoreDialog call and dismissed by FollowConfirmClickListener before the
     * report flow continues.
     */
    KwDialog moreDialog;

    //当前用户关注状态
    int followState = 0;

    private View headerContent;
    private KSingUserPagerAdapter pagerAdapter2;
    /**
     * Set once loadUserInfo passes its network check; refresh skips reloading while it is true,
     * and onDestroy clears it.
     */
    private boolean dataLoaded;
    /**
     * Created on the first toggleFollow and reused afterwards; FollowRequestListener dismisses it
     * on both success and failure.
     */
    ProgressDialog progressDialog;

    /**
     * -1 means no collect total has arrived yet; refreshCollectCount and
     * ProductCollectChangeObserver leave the view alone until onPairChanged stores a real value.
     */
    int collectCount = -1;


    /**
     * Holds the two header pages built by createPages; refresh treats an empty list as a header
     * that has not been built yet.
     */
    private List pageViews = new ArrayList();

    /**
     * Passed to the production tab when getTabs creates it; onDestroy resets it to false.
     */
    private boolean productionVisible = false;

    private LinearLayout threeInfoLayout;
    /**
     * Each of these listeners is created once per fragment and reused by every view or dialog
     * button that shows it.
     */
    private View.OnClickListener followClickListener = new FollowButtonClickListener(this);
    private View.OnClickListener reportClickListener = new FollowConfirmClickListener(this);
    private View.OnClickListener reportReasonClickListener = new ReportReasonClickListener(this);


    /**
     * Registered in onCreate and removed in onDestroy; each observer checks the fragment's views
     * or state before changing anything.
     */
    private KSingRelationshipObserverAdapter relationshipObserver = new KSingUserInfoChangeObserver(this);
    private KSingProductCollectObserver productCollectObserver = new ProductCollectChangeObserver(this);
    private UserPicMgrObserverAdapter userPicObserver = new UserPicChangeObserver(this);

    /**
     * Stores the user id, title and source path in the argument bundle under the keys id, title
     * and parentPsrc.
     */
    public static KSingUserFragment newInstance(String psrc, String title, long itemId) {
        KSingUserFragment f = new KSingUserFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", itemId);
        bundle.putString("title", title);
        bundle.putString("parentPsrc", psrc);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Shows the placeholder lazyInfoView only when location, constellation and intro are all
     * INVISIBLE and hides it otherwise; until bindInfoViews has found all four views it does
     * nothing.
     */
    private void updateInfoVisibility() {
        if (lazyInfoView == null || locationView == null || constellationView == null || introView == null)
            return;
        if (locationView.getVisibility() == View.INVISIBLE
                && constellationView.getVisibility() == View.INVISIBLE
                && introView.getVisibility() == View.INVISIBLE) {
            lazyInfoView.setVisibility(View.VISIBLE);
        } else {
            lazyInfoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Broadcasts a follow change to OBSERVER_KSINGUSERINFO observers, which include this
     * fragment's own relationshipObserver. userInfo must be loaded because
     * RelationshipNotifyCaller copies the target's name, gender and picture from it;
     * FollowRequestListener passes the viewer's uid as myUid and this page's itemId as targetUid.
     */
    void refreshRelation(final int myUid, final long targetUid, final boolean followOrCancel) {
        if (userInfo == null) {
            return;
        }
        ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_KSINGUSERINFO,
                new RelationshipNotifyCaller(this, myUid, targetUid, followOrCancel));
    }

    /**
     * Fills the header for the displayed user. For the viewer's own page it uses the locally
     * stored profile and requests the counts separately; for anyone else a single user-and-follow
     * request returns profile and counts together to UserInfoLoadListener.
     */
    private void loadUserInfo(List pageViews) {
        // Returning here leaves dataLoaded false, so a later refresh call tries the load again.
        if (!NetworkStateUtil.isAvailable() || (NetworkStateUtil.isAvailable() && NetworkStateUtil.isOnlyWifiConnect())) {
            return;
        }
        dataLoaded = true;
        if (isSelf(itemId)) {
            userInfo = UserManager.getUserInfoMgr().getUserInfo();
            showProfile(userInfo);
            showBasicInfo(userInfo);
            loadFollowInfo(true, null);
        } else {
            // The URL is the same one loadFollowInfo builds, which is why UserInfoLoadListener can
            // pass the same reply on to loadFollowInfo(false, obj).
            String testMyUid = "" + UserManager.getUserInfoMgr().getUserInfo().getUid();
            String requestUrl = KSingUrls.buildUserAndFollowUrl(itemId + "", testMyUid);
            KSingDialogHelper.fetchDelayed(requestUrl, new UserInfoLoadListener(this));
        }
    }

    /**
     * Sends a report about the displayed user (itemId) on behalf of the logged-in user, with
     * reportType 1 to 3 for the fixed reasons or 4 with free text; ReportRequestListener then
     * shows thanks or the server's message.
     */
    void sendFollowRequest(int reportType, String reason) {
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        String requrl = KSingUrls.buildReportUserUrl(userInfo.getUid(), userInfo.getSessionKey(),
                itemId, reportType, reason);
        KSingDialogHelper.fetchDelayed(requrl, new ReportRequestListener(this));
    }

    /**
     * Fills the second header page. Each row is set INVISIBLE rather than GONE when its data is
     * missing, which is the state updateInfoVisibility tests before showing the placeholder.
     */
    void showBasicInfo(UserInfo u) {
        String residentCity = u.getResidentCity();
        String address = u.getAddress();
        // The location row needs both city and address; either one being empty hides it.
        if (TextUtils.isEmpty(residentCity) || TextUtils.isEmpty(address)) {
            locationView.setVisibility(View.INVISIBLE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(String.format(getString(R.string.location), address, residentCity));
        }
        String dateStr = u.getBirthday();
        String signature = u.getSignature();
        if (TextUtils.isEmpty(dateStr)) {
            constellationView.setVisibility(View.INVISIBLE);
        } else {
            try {
                // The birthday is split on '-' and parts 1 and 2 are passed to getConstellation;
                // for 1990-07-15 that is 7 and 15.
                String[] date = dateStr.split("-");
                String c = UserInfoUtils.getConstellation(Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                if (!TextUtils.isEmpty(c)) {
                    constellationView.setText(String.format(getString(R.string.constellation), c));
                    constellationView.setVisibility(View.VISIBLE);
                } else {
                    constellationView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // A birthday with fewer than three parts or a non-numeric part lands here and
                // hides the row instead of failing the whole method.
                e.printStackTrace();
                constellationView.setVisibility(View.INVISIBLE);
            }
        }
        if (TextUtils.isEmpty(signature)) {
            introView.setVisibility(View.INVISIBLE);
        } else {
            introView.setVisibility(View.VISIBLE);
            introView.setText("简介：" + signature);
        }
        // Runs last because it reads the final visibility of all three rows.
        updateInfoVisibility();
    }

    /**
     * Finds the detail views on the second page; showBasicInfo writes to them without null checks.
     */
    private void bindInfoViews(View v) {
        locationView = (TextView) v.findViewById(R.id.user_location);
        constellationView = (TextView) v.findViewById(R.id.user_constellation);
        introView = (TextView) v.findViewById(R.id.user_intro);
        lazyInfoView = (TextView) v.findViewById(R.id.lazy_info);
    }

    /**
     * Appends the fixed suffix to the fetched name; before setupTitleBar has stored titleBar2 it
     * does nothing.
     */
    void setTitleText(String title) {
        if (titleBar2 != null)
            titleBar2.setMainTitle(title + "唱的歌");
    }

    /**
     * Inflates the two header pages at match-parent size, adds them in pager order, binds their
     * views and then starts loading data.
     */
    private void createPages(List pageViews, LayoutInflater inf) {
        View page1 = inf.inflate(R.layout.ksing_user_info_first_page, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        page1.setLayoutParams(params);
        View page2 = inf.inflate(R.layout.ksing_user_info_second_page, null);
        page2.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pageViews.add(page1);
        pageViews.add(page2);
        bindProfileViews(page1);
        // Both pages must be bound before loadUserInfo, because on the viewer's own page it fills
        // these views straight away.
        bindInfoViews(page2);
        loadUserInfo(pageViews);
    }

    /**
     * True only when someone is logged in and that user's uid equals id; for an anonymous viewer
     * every page counts as another user's.
     */
    private boolean isSelf(long id) {
        boolean userRet = UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN;
        boolean status = (userRet && UserManager.getUserInfoMgr().getUserInfo().getUid() == id) ? true
                : false;
        return status;
    }

    /**
     * Sets the fan and follow counts and the follow button. With showProgress true it fetches them
     * and FollowCountListener applies the reply; with false it reads them from an already fetched
     * object, which must then be non-null, defaulting missing keys to 0 and not followed.
     */
    void loadFollowInfo(boolean showProgress, JSONObject object) {
        if (showProgress) {
            String testMyUid = "" + UserManager.getUserInfoMgr().getUserInfo().getUid();
            String requestUrl = KSingUrls.buildUserAndFollowUrl(itemId + "", testMyUid);
            KSingDialogHelper.fetchDelayed(requestUrl, new FollowCountListener(this));
        } else {
            try {
                int fansCount = object.has("fans_cnt") ? object.getInt("fans_cnt") : 0;
                int followCount = object.has("follow_cnt") ? object.getInt("follow_cnt") : 0;
                boolean followRelation = object.has("follow_relation") ? object.getBoolean("follow_relation") : false;
                // The alive check sits after parsing but before any view is touched.
                if (!isFragmentAlive()) return;
                setFollowCounts(fansCount, followCount);
                updateFollowButton(followRelation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the counts as plain integers, which KSingUserInfoChangeObserver later parses back to
     * adjust by one; it also redraws the collect count if one is known.
     */
    void setFollowCounts(int fansCount, int followCount) {
        if (fansCountView != null) {
            fansCountView.setText(fansCount + "");
        }
        if (attentionCountView != null) {
            attentionCountView.setText(followCount + "");
        }
        refreshCollectCount();
    }

    /**
     * Finds the views of the first header page, including follow_btn, which showProfile later
     * wires to followClickListener.
     */
    private void bindProfileViews(View root) {
        headerView = (CircleImageView) root.findViewById(R.id.user_header);
        genderView = (ImageView) root.findViewById(R.id.user_gender);
        ageView = (TextView) root.findViewById(R.id.user_age);
        genderAgeBackground = (RelativeLayout) root.findViewById(R.id.user_gender_age_bg);
        nameView = (TextView) root.findViewById(R.id.user_name);
        levelImage = (RecyclingImageView) root.findViewById(R.id.user_level);
        levelDescView = (TextView) root.findViewById(R.id.user_level_desc);
        listenCountView = (TextView) root.findViewById(R.id.user_listen_count);
        followButton = (FollowButton) root.findViewById(R.id.follow_btn);
    }

    /**
     * Draws avatar, gender and age badge, name and level for info, then wires the avatar, level
     * and follow-button clicks; bindProfileViews must have run first.
     */
    void showProfile(UserInfo info) {
        ImageLoader loader = ImageLoader.getInstance(getActivity());
        DisplayOptions options = DisplayOptions.create(R.drawable.artist_list_default);
        loader.displayImage(info.getHeadPic(), headerView, options);
        headerView.setOnClickListener(new UserPhotoClickListener(this, info));

        int gender = info.getGender();
        // Gender 1 selects the boy style, 2 the girl style, and any other value the unknown style.
        if (gender == 1) {
            setBoyStyle(info);
        } else if (gender == 2) {
            setGirlStyle(info);
        } else {
            setUnknownGenderStyle(info);
        }
        StringBuilder nameSb = new StringBuilder();
        String nickName = info.getNickName();
        // An empty nickname falls back to the user name.
        if (TextUtils.isEmpty(nickName)) {
            nickName = info.getUserName();
        }
        nameSb.append(nickName);
        String formattedName = nameSb.toString();
        nameView.setText(formattedName);
        // A failure in the level lookup or drawable load is caught so the rest of the profile
        // still shows, and the click listeners below are set either way.
        try {
            Map levelMap = UserInfoUtils.getUserLevResult(info.getLevelScore());
            String levelDesc = (String) levelMap.get("lev_des");
            int resId = (Integer) levelMap.get("lev_image");
            levelImage.setImageDrawable(getResources().getDrawable(resId));
            levelDescView.setText(levelDesc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        levelImage.setOnClickListener(this);
        levelDescView.setOnClickListener(this);
        followButton.setOnClickListener(followClickListener);
    }

    /**
     * Maps the server's follow relation to the button and to followState 17 or -17. On the
     * viewer's own page it returns early and followState stays 0, so toggleFollow sends nothing
     * there.
     */
    void updateFollowButton(boolean followRelation) {
        if (isSelf(itemId)) {
            return;
        }
        if (followRelation) {
            setFollowedState();
            followState = 17;
        } else {
            setUnfollowedState();
            followState = -17;
        }
    }

    /**
     * Used by the user-info observer when a detail row gains content: it shows that row and
     * removes the placeholder with GONE.
     */
    void showInfoPanel(View v) {
        v.setVisibility(View.VISIBLE);
        if (lazyInfoView != null) {
            lazyInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * The three style methods differ only in their drawables; each writes the age from the
     * birthday and skips any view not yet bound.
     */
    final void setBoyStyle(UserInfo info) {
        if (ageView != null) {
            ageView.setText(UserInfoUtils.getAge(info.getBirthday()));
        }
        if (genderAgeBackground != null) {
            genderAgeBackground.setPadding(2, 2, 2, 2);
            genderAgeBackground.setBackgroundResource(R.drawable.ksing_user_boy_bg);
        }
        if (genderView != null) {
            genderView.setBackgroundResource(R.drawable.ksing_user_gender_boy);
        }
    }

    final void setUnknownGenderStyle(UserInfo u) {
        if (ageView != null) {
            ageView.setText(UserInfoUtils.getAge(u.getBirthday()));
        }
        if (genderAgeBackground != null) {
            genderAgeBackground.setPadding(2, 2, 2, 2);
            genderAgeBackground.setBackgroundResource(R.drawable.ksing_user_unknown_bg);
        }
        if (genderView != null) {
            genderView.setBackgroundResource(R.drawable.ksing_user_gender_unknown);
        }
    }

    final void setGirlStyle(UserInfo info) {
        if (ageView != null) {
            ageView.setText(UserInfoUtils.getAge(info.getBirthday()));
        }
        if (genderAgeBackground != null) {
            genderAgeBackground.setPadding(2, 2, 2, 2);
            genderAgeBackground.setBackgroundResource(R.drawable.ksing_user_girl_bg);
        }
        if (genderView != null) {
            genderView.setBackgroundResource(R.drawable.ksing_user_gender_girl);
        }
    }

    /**
     * Asks for confirmation before unfollowing; cancel only closes the dialog, while confirm goes
     * through FollowOnlyClickListener to toggleFollow.
     */
    final void showAttentionTips() {
        if (!isFragmentAlive())
            return;
        KwDialog dialog = new KwDialog(getActivity(), 0);
        dialog.setNoTitleBar();
        dialog.setMessage(getString(R.string.attention_tips));
        dialog.setCancelBtn(getString(R.string.cancel), new DismissDialogClickListener2(this, dialog));
        dialog.setOkBtn(getString(R.string.ensure), new FollowOnlyClickListener(this));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends a follow or cancel request for itemId based on followState: 17 sends cancel, -17 sends
     * follow, and 0 (relation not loaded) sends nothing. Anonymous users get a login prompt
     * instead, and followState changes only when FollowRequestListener receives status 200.
     */
    final void toggleFollow() {
        if (!isFragmentAlive()) {
            return;
        }
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            KwDialog dialog = new KwDialog(getActivity(), 0);
            dialog.setNoTitleBar();
            dialog.setMessage(getString(R.string.need_login_tips));
            dialog.setOkBtn(getString(R.string.login_now), new LoginPageClickListener(this));
            dialog.setCancelBtn(getString(R.string.cancel), new DismissDialogClickListener3(this, dialog));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            String action;
            if (followState == 17) {
                action = "cancel";
            } else if (followState == -17) {
                action = "follow";
            } else {
                return;
            }

            String followUrl = KSingUrls.buildUpdateFollowFansUrl(userInfo.getUid() + "", userInfo.getSessionKey(),
                    itemId + "", action);
            // The progress dialog is created once and reused for every later request.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            KSingProgressDialogUtils.showProgressDialog(progressDialog, true, getString(R.string.wait));
            KSingDialogHelper.fetchDelayed(followUrl, new FollowRequestListener(this, userInfo));
        }
    }

    /**
     * Both button-state setters tolerate being called before bindProfileViews has found the
     * button.
     */
    final void setUnfollowedState() {
        if (followButton != null) {
            followButton.showUnFollowed();
        }
    }

    final void setFollowedState() {
        if (followButton != null) {
            followButton.showFollowed();
        }
    }

    /**
     * True once createHeaderView has found the fans, collect and attention layouts; onIsHidden
     * uses it so it never touches them earlier.
     */
    private boolean checkViewsReady() {
        if (fansLayout == null || collectLayout == null || attentionLayout == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a fresh dialog each time with one Report button tagged 273, whose click goes to
     * FollowConfirmClickListener.
     */
    final void showMoreDialog() {
        if(!isAdded())
            return;
        moreDialog = new KwDialog(getActivity());
        moreDialog.setTitleBarVisibility(View.GONE);
        List<DialogButtonInfo> buttonInfos = new ArrayList<>();
        DialogButtonInfo firstBtnInfo = new DialogButtonInfo(getString(R.string.report),
                reportClickListener, 273);
        buttonInfos.add(firstBtnInfo);
        moreDialog.setupBottomVerticalButtons(buttonInfos);
        moreDialog.show();
    }

    /**
     * The reason dialog and its listener are built on first use and reused, so later reports
     * reopen the same instance.
     */
    final void showFillReasonDialog() {
        if (!isFragmentAlive()) {
            return;
        }
        if (fillReasonDialog == null) {
            fillReasonDialog = new FillReasonDialog(getActivity());
            fillReasonDialog.setListener(new FillReasonOkListener(this));
        }
        fillReasonDialog.show();
    }

    /**
     * Offers four reasons tagged 17 to 20, all handled by reportReasonClickListener, which turns
     * 17 to 19 into report types and sends 20 to the free-text dialog.
     */
    final void showReportDialog() {
        if (!isFragmentAlive()) {
            return;
        }
        reportDialog = new KwDialog(getActivity());
        reportDialog.setTitleBarVisibility(View.GONE);
        List<DialogButtonInfo> buttonList = new ArrayList<>();
        buttonList.add(new DialogButtonInfo(getResources().getString(R.string.report_reason_first), reportReasonClickListener, 17));
        buttonList.add(new DialogButtonInfo(getResources().getString(R.string.report_reason_second), reportReasonClickListener, 18));
        buttonList.add(new DialogButtonInfo(getResources().getString(R.string.report_reason_third), reportReasonClickListener, 19));
        buttonList.add(new DialogButtonInfo(getResources().getString(R.string.report_reason_fourth), reportReasonClickListener, 20));
        reportDialog.setupBottomVerticalButtons(buttonList);
        reportDialog.show();

    }

    /**
     * Shown after a successful report; its single button only dismisses it and outside touches are
     * ignored.
     */
    final void showReportThanks() {
        KwDialog dialog = new KwDialog(getActivity(), 0);
        dialog.setNoTitleBar();
        dialog.setMessage(getString(R.string.thanks_for_report));
        dialog.setOkBtn(getString(R.string.ensure), new DismissDialogClickListener(this, dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Inflates the header, resizes it on newer platforms, builds the two-page pager with its
     * indicator and wires the three count layouts to onClick. createPages runs before the adapter
     * is made so the adapter receives both pages.
     */
    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.ksing_user_fragment, null);
        headerContent = rootView.findViewById(R.id.header_content);
        // On KitKat and later the header content and its background image are both set to 201dp
        // (197 + 4) tall.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View viewHeaderBottom = rootView.findViewById(R.id.header_content);
            ImageView imageHeader = (ImageView) rootView.findViewById(R.id.ksing_user_head_bg);
            if (viewHeaderBottom != null && imageHeader != null) {
                FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(197 + 4));
                viewHeaderBottom.setLayoutParams(pa);
                FrameLayout.LayoutParams paBackGround = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(197 + 4));
                imageHeader.setLayoutParams(paBackGround);
            }
        }

        ViewPagerCompat pager = (ViewPagerCompat) rootView.findViewById(R.id.ksing_user_pager);
        CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.ksing_user_indicator);
        createPages(pageViews, inflater);

        pagerAdapter2 = new KSingUserPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter2);
        indicator.setViewPager(pager);

        fansLayout = (LinearLayout) rootView.findViewById(R.id.ksing_user_fans);
        collectLayout = (LinearLayout) rootView.findViewById(R.id.ksing_user_collect);
        attentionLayout = (LinearLayout) rootView.findViewById(R.id.ksing_user_attention);
        fansLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        fansCountView = (TextView) rootView.findViewById(R.id.ksing_user_fans_count);
        attentionCountView = (TextView) rootView.findViewById(R.id.ksing_user_attention_count);
        collectCountView = (TextView) rootView.findViewById(R.id.ksing_user_collect_count);
        threeInfoLayout = (LinearLayout) rootView.findViewById(R.id.three_info_linear);
        return rootView;
    }

    /**
     * ItemChangeCallback method, reached because getTabs registers this fragment with the
     * production tab. Storing collectCount makes the collect count visible and lets
     * ProductCollectChangeObserver adjust it; the listen count is formatted by NumberFormatUtils
     * into the fixed phrase.
     */
    @Override
    public void onPairChanged(int collectCount, int listenCount) {
        this.collectCount = collectCount;
        refreshCollectCount();
        if (listenCountView != null) {
            listenCountView.setText(String.format("%s人听过", NumberFormatUtils.formatCount(listenCount)));
        }
    }

    /**
     * Leaves the view untouched while collectCount is negative, so -1 is never shown; after
     * onPairChanged(5, 0) it shows 5.
     */
    final void refreshCollectCount() {
        if (collectCountView != null && collectCount >= 0)
            collectCountView.setText(collectCount + "");
    }

    long getUserId() {
        return itemId;
    }

    /**
     * Keeps the title bar for setTitleText and picks the right button: edit profile on the
     * viewer's own page, the more menu holding Report on anyone else's.
     */
    @Override
    protected void setupTitleBar(KwTitleBar titleBar) {
        titleBar2 = titleBar;
        titleBar.setMainTitle(getSubtitle());
        if (isSelf(itemId)) {
            titleBar.setRightIcon(R.drawable.ksing_edit_userinfo);
            titleBar.setRightListener(new EditProfileRightClickListener(this));
        } else {
            titleBar.setRightIcon(R.drawable.ksing_sing_feedback);
            titleBar.setRightListener(new ShowMoreRightClickListener(this));
        }
        titleBar.setBackListener(new TitleBackClickListener(this));
    }

    /**
     * Only affects a production tab built after the call, since getTabs reads the flag when it
     * creates that fragment.
     */
    public void setProductionVisible(boolean visible) {
        this.productionVisible = visible;
    }

    /**
     * Joins the parent source and this page's subtitle with '->'; the production tab and the level
     * page receive the result.
     */
    @Override
    protected String getPageSourceCode() {
        return parentPsrc + "->" + getSubtitle();
    }

    /**
     * Overwrites the title field with 我 on the viewer's own page and with an empty string when it
     * is null or empty, then wraps it with BidiFormatter so right-to-left names do not reorder the
     * fixed suffix. onClick later passes this rewritten title to the list screens.
     */
    @Override
    protected String getSubtitle() {
        if (isSelf(itemId)) {
            title = "我";
        }
        if (TextUtils.isEmpty(title))
            title = "";
        return BidiFormatter.getInstance().unicodeWrap(title) + "唱的歌";
    }

    /**
     * Builds a single production tab and registers this fragment as both of its listeners, so
     * onPairChanged and refresh are driven from that tab.
     */
    @Override
    protected LinkedHashMap getTabs() {
        LinkedHashMap map = new LinkedHashMap(1);
        KSingUserProductionFragment productionFragment
                = KSingUserProductionFragment.newInstance(getPageSourceCode(), itemId, productionVisible);
        productionFragment.setUserInfoListener(this);
        productionFragment.setRefreshListener(this);
        map.put("作品列表", productionFragment);
        return map;
    }

    /**
     * Retries loadUserInfo when the header exists but no load has passed the network check yet;
     * once dataLoaded is set or the fragment is gone it does nothing.
     */
    @Override
    public void refresh() {
        if (pageViews == null || pageViews.size() == 0) {
            return;
        }
        if (dataLoaded || !isFragmentAlive()) return;
        loadUserInfo(pageViews);
    }

    /**
     * Fans, collect and attention open lists for itemId with the current title; both level views
     * open the level page after a network check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ksing_user_fans:
                KSingNavigator.showFans(itemId, title);
                break;
            case R.id.ksing_user_collect:
                KSingNavigator.showProductCollection(itemId, title);
                break;
            case R.id.ksing_user_attention:
                KSingNavigator.showFollow(itemId, title);
                break;
            case R.id.user_level_desc:
            case R.id.user_level:
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new UserLevelConnectListener(this));
                break;
            default:
                break;
        }
    }

    /**
     * Registration here pairs with removal in onDestroy, so the observers act only between those
     * two calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIndicatorVisibility(View.GONE);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_KSINGUSERINFO, relationshipObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_KSINGPRODUCTCOLLECT, productCollectObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_USERPIC, userPicObserver);
    }

    /**
     * Resets the load and visibility flags as well as removing the three observers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        productionVisible = false;
        dataLoaded = false;
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_KSINGUSERINFO, relationshipObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_KSINGPRODUCTCOLLECT, productCollectObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_USERPIC, userPicObserver);
    }

    /**
     * When hidden, the count layouts and header content become INVISIBLE and the info strip turns
     * fully transparent; when shown they return and the strip gets a translucent black. The base
     * class is told only once the layouts exist.
     */
    @Override
    public void onIsHidden(boolean hidden) {
        if (!isFragmentAlive()) {
            return;
        }
        if (checkViewsReady()) {
            super.onIsHidden(hidden);
            if (hidden) {
                fansLayout.setVisibility(View.INVISIBLE);
                collectLayout.setVisibility(View.INVISIBLE);
                attentionLayout.setVisibility(View.INVISIBLE);
                headerContent.setVisibility(View.INVISIBLE);
                threeInfoLayout.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                fansLayout.setVisibility(View.VISIBLE);
                collectLayout.setVisibility(View.VISIBLE);
                attentionLayout.setVisibility(View.VISIBLE);
                headerContent.setVisibility(View.VISIBLE);
                threeInfoLayout.setBackgroundColor(Color.parseColor("#59000000"));
            }
        }
    }
}
