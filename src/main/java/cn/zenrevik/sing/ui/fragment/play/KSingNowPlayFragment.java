/*
 * Shows the now-playing screen for a sung production: it reads whatever the play control is
 * playing and, when that is a KSingPlayProduction, fills the top bar, the header panel (author,
 * level, gender, counts, follow and collection state), a lyric line, a background picture
 * slideshow and a sectioned list of gift givers, comments, listeners and hot productions.
 * refreshAll is the single entry point that rebuilds everything for the current content, in a
 * fixed order. A CountdownTimer started in Resume and stopped in Pause drives onTimer, which
 * refreshes progress, lyric and the play button. Observers are registered in onCreate and removed
 * in onDestroy. The helper listener objects built with this call back into the package-private
 * methods here. The view binders in onCreateView must run before any update method touches the
 * views.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.KSingProductionObserver;
import cn.zenrevik.observer2.TimingObserver;
import cn.zenrevik.core.listener.music.CommentObserverAdapter;
import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.KwSeekBar;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.runner.CommentListLoader;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.sing.bean.KSingComment;
import cn.zenrevik.sing.bean.KSingFlowerListUser;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.section.KSingFlowerListUserSection;
import cn.zenrevik.sing.bean.section.KSingListenerUserSection;
import cn.zenrevik.sing.bean.section.KSingPlayCommandSection;
import cn.zenrevik.sing.bean.section.KSingPlayHotProsSection;
import cn.zenrevik.sing.bean.section.KSingSecTitleSection;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.request.KSingFollowRequest;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.request.KSingRecordRequest;
import cn.zenrevik.sing.ui.request.KSingRequestHelper;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.widget.FillReasonDialog;
import cn.zenrevik.sing.util.KSingLevelUtil;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TimeFormat;
import cn.zenrevik.sing.util.WorkPicSwitcher;
import cn.zenrevik.sing.utils.lyric.Lyric;
import cn.zenrevik.sing.utils.lyric.Sentence;
import cn.zenrevik.ui.comment.CommentResultListener;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.nowplay.ReTextView;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener for the background images, which toggle the control panel, and as
 * the TimerListener whose onTimer refreshes playback progress.
 */
public class KSingNowPlayFragment extends BaseFragment implements View.OnClickListener, TimerListener {

    private ImageView userHeader;
    private ImageView userLevelImg;
    private TextView userLevelDes;
    private TextView uploadTime;
    private TextView listenNum;
    private TextView flowerNum;
    private TextView messageNum;
    private ImageView genderImg;
    private View shareBtn;
    private View singBtn;
    private View rootView;
    private View headerView;
    private ImageView backButton;
    private TextView titleText;
    private TextView joinMatchText;
    private View topTitleView;
    private View joinMatchLayout;
    private KwImageView playButton;
    private ReTextView startTimeText;
    private ReTextView endTimeText;
    /**
     * Package-private, so the helper listener classes in this package, which receive this
     * fragment, can reach it directly.
     */
    View seekBarLayout;
    KwSeekBar seekBar;
    RelativeLayout controlLayout;
    private View controlPanel;
    View progressView;
    private View loadingView;
    private ImageLoader imageLoader;
    /**
     * Created lazily in Resume and only stopped in Pause, so one instance is reused across resume
     * cycles.
     */
    private CountdownTimer refreshTimer;

    /**
     * A non-null adapter tells onCreateView that the list data already exists; only the first
     * creation builds it and runs refreshAll.
     */
    public HomeSectionAdapter sectionAdapter;
    FillReasonDialog fillReasonDialog;
    /**
     * Built in onCreate from getPageTag, so the page tag must be set before onCreate runs or the
     * string "null" is used.
     */
    private KSingRequestTask pageInfo;

    /**
     * updateLyric reads this field; while it is null or has no sentences, the lyric text is left
     * as it is.
     */
    Lyric lyricData = null;
    ReTextView lyricText;
    private ImageView defaultBg;
    private ImageView bg1;
    private ImageView bg2;
    /**
     * Rebuilt by loadPictures for each production and released by releasePicSlideshow and
     * onDestroy, so at most one switcher drives bg1, bg2 and defaultBg at a time.
     */
    private WorkPicSwitcher picSlideshow;
    private String pageTag;
    private ListView listView;
    private KSingFollowRequest followRequest;
    private KSingRecordRequest recordRequest;
    CommentListLoader commentLoader;
    private View controlShade;

    /**
     * Holds the ordered section list handed to the adapter in onCreateView; addSections appends
     * the section objects below to it.
     */
    private KSingRootInfo rootInfo = new KSingRootInfo();
    /**
     * The section objects are long-lived and shared: clearSections empties them, fillSections,
     * updateUserSections and showComments refill them, and the adapter renders whatever they hold
     * when refresh is called.
     */
    private KSingPlayHotProsSection hotProsSection = new KSingPlayHotProsSection();
    private KSingFlowerListUserSection flowerSection = new KSingFlowerListUserSection();
    private KSingListenerUserSection listenerSection = new KSingListenerUserSection();
    private KSingPlayCommandSection commandSection = new KSingPlayCommandSection();
    private KSingSecTitleSection commentTitleSection = new KSingSecTitleSection();
    private KSingSecTitleSection hotCommentTitleSection = new KSingSecTitleSection();
    private KSingSecTitleSection giftTitleSection = new KSingSecTitleSection();
    private KSingSecTitleSection hotTitleSection = new KSingSecTitleSection();
    private KSingSecTitleSection listenerTitleSection = new KSingSecTitleSection();

    private View.OnClickListener toolbarClickListener = new ControlClickListener(this);
    public SeekBar.OnSeekBarChangeListener seekBarListener = new NowPlaySeekListener(this);
    boolean isSeeking = false;
    private View.OnClickListener userClickListener = new NowPlayClickListener(this);
    private View.OnClickListener actionClickListener = new NowPlayActionListener(this);

    /**
     * Tags stored on likeLayout that followUser dispatches on: 1 means already followed or the
     * viewer's own work, 2 means not followed and the follow button is shown, 3 means the state is
     * unknown.
     */
    private final int typeFirst = 1;
    private final int typeSecond = 2;
    private final int typeThird = 3;

    private KSingProductionObserver productCollectObserver = new CollectionStateListener(this);

    View controlEmpty;

    /**
     * Besides dropping the switcher, clears both background image views so the previous
     * production's pictures don't linger. It needs bg1 and bg2 to be bound, which happens in
     * onCreateView.
     */
    final void releasePicSlideshow() {
        if(null != picSlideshow) {
            picSlideshow.release();
            picSlideshow = null;
        }
        bg1.setImageBitmap(null);
        bg2.setImageBitmap(null);
    }

    /**
     * Dismisses both the shared SingUtils dialog and this fragment's action dialog, then drops the
     * reference so the show methods start fresh.
     */
    final void cancelActionDialog() {
        SingUtils.dismissDialog();
        if (null != actionDialog) {
            actionDialog.cancel();
            actionDialog = null;
        }
    }

    final void showDefaultBackground() {
        if (null != this.defaultBg) {
            this.defaultBg.setImageResource(R.drawable.ksing_now_play_defpic);
        }
    }

    /**
     * Any open action dialog is cancelled first, so only one is ever referenced. Logged-out users
     * are sent to login instead. Logged-in users get a title-less dialog with a single report
     * button whose tag 10001 is routed to dialogClickListener.
     */
    final void showSingleActionDialog() {
        if (null != actionDialog) {
            actionDialog.cancel();
            actionDialog = null;
        }
        if (UserInfo.LOGIN_STATUS_NOT_LOGGED_IN == UserManager.getUserInfoMgr().getLoginStatus()) {
            JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE);
        } else {
            actionDialog = new KwDialog(getActivity());
            actionDialog.setTitleBarVisibility(View.GONE);
            List<DialogButtonInfo> dialogItems = new ArrayList<DialogButtonInfo>();
            dialogItems.add(new DialogButtonInfo(getString(R.string.report), dialogClickListener, Integer.valueOf(10001)));
            actionDialog.setupBottomVerticalButtons(dialogItems);
            actionDialog.show();
        }
    }

    /**
     * Same login gate and single-dialog rule as showSingleActionDialog. The four reason buttons
     * carry tags 1, 2, 3 and 0, in that order, and are handled by dialogClickListener.
     */
    final void showMultiActionDialog() {
        if (null != actionDialog) {
            actionDialog.cancel();
            actionDialog = null;
        }
        if (UserInfo.LOGIN_STATUS_NOT_LOGGED_IN == UserManager.getUserInfoMgr().getLoginStatus()) {
            JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE);
        } else {
            actionDialog = new KwDialog(getActivity());
            actionDialog.setTitleBarVisibility(View.GONE);
            List<DialogButtonInfo> dialogItems = new ArrayList<DialogButtonInfo>();
            dialogItems.add(new DialogButtonInfo(getString(R.string.report_reason_first), dialogClickListener, Integer.valueOf(1)));
            dialogItems.add(new DialogButtonInfo(getString(R.string.report_reason_second), dialogClickListener, Integer.valueOf(2)));
            dialogItems.add(new DialogButtonInfo(getString(R.string.report_reason_third), dialogClickListener, Integer.valueOf(3)));
            dialogItems.add(new DialogButtonInfo(getString(R.string.report_reason_fourth), dialogClickListener, Integer.valueOf(0)));
            actionDialog.setupBottomVerticalButtons(dialogItems);
            actionDialog.show();
        }
    }

    /**
     * Called by refreshAll before the new production's data loads, so a follow request started for
     * the previous work is cancelled.
     */
    final void cancelFollowRequest() {
        if (null != this.followRequest) {
            this.followRequest.cancel();
            this.followRequest.cancel();
        }
    }

    /**
     * Rebuilds the flower and listener sections from the current production, but only when the new
     * list is non-empty. A null or empty list keeps the entries already shown. Null users inside a
     * list are skipped. Title sections are configured only when their section ends up with
     * entries, and the adapter refresh at the end redraws everything in one pass.
     */
    final void updateUserSections() {
        KSingPlayProduction production = getCurrentProduction();
        if (production == null) {
            return;
        }

        if (production.flowerUserList != null && production.flowerUserList.size() > 0) {
            flowerSection.getKSingInfos().clear();
            for (int i = 0; i < production.flowerUserList.size(); ++i) {
                KSingFlowerListUser user = (KSingFlowerListUser) production.flowerUserList.get(i);
                if (user != null) {
                    flowerSection.addKSingInfo(user);
                }
            }
        }
        if (flowerSection.getKSingInfos().size() > 0) {
            giftTitleSection.setStyle(5);
            giftTitleSection.setLable("");
            // A negative userSendGifts is shown as 0; for example, -1 becomes 0 and is formatted
            // through SingUtils.formatCount.
            int giftCount = production.userSendGifts >= 0 ? production.userSendGifts : 0;
            String giftPart = SingUtils.formatCount(giftCount) + "";
            giftTitleSection.setMore(giftPart);
        }

        if (production.listenerUserList != null && production.listenerUserList.size() > 0) {
            listenerSection.getKSingInfos().clear();
            for (int i = 0; i < production.listenerUserList.size(); ++i) {
                KSingFlowerListUser user = (KSingFlowerListUser) production.listenerUserList.get(i);
                if (user != null) {
                    listenerSection.addKSingInfo(user);
                }
            }
        }
        if (listenerSection.getKSingInfos().size() > 0) {
            listenerTitleSection.setStyle(11);
            listenerTitleSection.setLable("");
        }

        if (sectionAdapter != null) {
            sectionAdapter.refresh();
        }
    }

    /**
     * The match entry is visible only when a production is playing, has a non-empty match title
     * and has a match id above zero; in every other case both views are GONE. Does nothing until
     * bindTopViews has run.
     */
    final void updateMatchInfo() {
        if (null != this.joinMatchText && null != this.joinMatchLayout) {
            KSingPlayProduction production = getCurrentProduction();
            if (null != production && !TextUtils.isEmpty(production.mMatchTitle) && production.mMatchId > 0) {
                this.joinMatchLayout.setVisibility(View.VISIBLE);
                this.joinMatchText.setVisibility(View.VISIBLE);
            } else {
                this.joinMatchLayout.setVisibility(View.GONE);
                this.joinMatchText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the top bar from rootView. The more button starts INVISIBLE and only updateProductInfo
     * decides whether to show it, based on who authored the work.
     */
    private void bindTopViews() {
        if (rootView != null) {
            this.backButton = (ImageView) rootView.findViewById(R.id.Nowplay_BtnReturn);
            this.backButton.setOnClickListener(toolbarClickListener);
            this.topTitleView = rootView.findViewById(R.id.nowplay_top_title);
            this.titleText = (TextView) rootView.findViewById(R.id.Nowplay_Title);
            this.joinMatchText = (TextView) rootView.findViewById(R.id.join_to_match);
            this.joinMatchLayout = rootView.findViewById(R.id.join_to_match_loc);
            this.joinMatchText.setOnClickListener(toolbarClickListener);
            this.moreButton = (ImageView) rootView.findViewById(R.id.Nowplay_BtnMore);
            this.moreButton.setVisibility(View.INVISIBLE);
            this.moreButton.setOnClickListener(toolbarClickListener);
        }
    }

    /**
     * Binds the header's playback controls, and all buttons share toolbarClickListener. The
     * loading bar gets an indeterminate drawable taken from the activity, so this must run while
     * the fragment is attached.
     */
    private void bindControlViews() {
        if (headerView != null) {
            loadingView = headerView.findViewById(R.id.ksing_msg_loading);
            ProgressBar loadingBar = (ProgressBar)loadingView.findViewById(R.id.player_loading);
            loadingBar.setIndeterminateDrawable(getActivity().getResources().getDrawable(R.drawable.loading));
            loadingBar.setIndeterminate(true);

            this.lyricText = (ReTextView) headerView.findViewById(R.id.tv_ksing_lyric);

            this.controlShade = headerView.findViewById(R.id.ksing_play_control_layout_shade);
            this.controlEmpty = headerView.findViewById(R.id.ksing_play_control_empty);

            this.controlLayout = (RelativeLayout)headerView.findViewById(R.id.nowplay_control_layout);
            this.controlPanel = headerView.findViewById(R.id.ksing_play_control_layout);

            this.playButton = (KwImageView) headerView.findViewById(R.id.ksing_nowplay_play);
            this.progressView = headerView.findViewById(R.id.ksing_play_progess);
            this.playButton.setOnClickListener(toolbarClickListener);

            this.preButton = (KwImageView) headerView.findViewById(R.id.ksing_nowplay_pre);
            this.preButton.setOnClickListener(toolbarClickListener);

            this.nextButton = (KwImageView) headerView.findViewById(R.id.ksing_nowplay_next);
            this.nextButton.setOnClickListener(toolbarClickListener);

            this.playModeButton = (KwImageView) headerView.findViewById(R.id.ksing_nowplay_playmode);
            this.playModeButton.setOnClickListener(toolbarClickListener);

            this.collectionButton = (KwImageView) headerView.findViewById(R.id.ksing_nowplay_collection);
            this.collectionButton.setOnClickListener(toolbarClickListener);

            this.startTimeText = (ReTextView) headerView.findViewById(R.id.ksing_play_starttime);
            this.endTimeText = (ReTextView) headerView.findViewById(R.id.ksing_play_endtime);

            this.seekBarLayout = headerView.findViewById(R.id.ksing_play_seekbar_layout);
            this.seekBar = (KwSeekBar) headerView.findViewById(R.id.ksing_play_seekbar);
            // A maximum of 1000 makes progress per-mille of the duration, which updateSeekBar
            // relies on when scaling positions.
            this.seekBar.setMax(1000);
            this.seekBar.setOnSeekBarChangeListener(seekBarListener);
        }
    }

    /**
     * Binds the author area of the header; the name, the like (follow) layout and the avatar area
     * all route to userClickListener, which tells them apart by view.
     */
    private void bindInfoViews() {
        if (headerView != null) {
            this.userHeader = (ImageView) headerView.findViewById(R.id.img_user_header);
            this.userName = (TextView) headerView.findViewById(R.id.tv_user_name);
            this.userName.setOnClickListener(userClickListener);
            this.userLevelImg = (ImageView) headerView.findViewById(R.id.img_user_level);
            this.userLevelDes = (TextView) headerView.findViewById(R.id.tv_user_level_des);

            this.likeLayout = headerView.findViewById(R.id.layout_clickto_like);
            this.likeLayout.setOnClickListener(userClickListener);
            this.likeDes = (TextView) likeLayout.findViewById(R.id.tv_like_des);
            this.userSign = (TextView) headerView.findViewById(R.id.tv_user_sign);
            this.uploadTime = (TextView) headerView.findViewById(R.id.product_upload_time);
            this.listenNum = (TextView) headerView.findViewById(R.id.product_listen_num);
            this.flowerNum = (TextView) headerView.findViewById(R.id.product_flower_num);
            this.messageNum = (TextView) headerView.findViewById(R.id.product_message_num);

            this.userHeaderLayout = headerView.findViewById(R.id.layout_user_header);
            this.genderImg = (ImageView) headerView.findViewById(R.id.img_user_gender);
            this.userHeaderLayout.setOnClickListener(userClickListener);
        }
    }

    /**
     * The bottom action buttons (flowers, comment, share, sing) live in rootView rather than the
     * list header and share actionClickListener.
     */
    private void bindActionViews() {
        if (this.rootView != null) {
            this.sendFlowersBtn = this.rootView.findViewById(R.id.send_flowers);
            this.sendCommentBtn = this.rootView.findViewById(R.id.send_comment);
            this.shareBtn = this.rootView.findViewById(R.id.share_ksing);
            this.singBtn = this.rootView.findViewById(R.id.ksing_sing);
            this.sendFlowersBtn.setOnClickListener(actionClickListener);
            this.sendCommentBtn.setOnClickListener(actionClickListener);
            this.shareBtn.setOnClickListener(actionClickListener);
            this.singBtn.setOnClickListener(actionClickListener);
        }
    }

    /**
     * Does nothing unless the current production has a work id above zero. isCollection 0 starts a
     * collect request; any other value starts an uncollect request.
     */
    final void toggleCollection() {
        KSingPlayProduction production = getCurrentProduction();
        long workId = -1;
        if (null != production && null != production.curPro && production.curPro.getWid() > 0) {
            workId = production.curPro.getWid();
        }
        if (workId > 0) {
            if (production.isCollection == 0) {
                collectProduction(production.curPro);
            } else {
                uncollectProduction(production.curPro);
            }
        }
    }

    /**
     * Returns null when nothing is playing or the playing content is not a KSingPlayProduction, so
     * every caller null-checks the result.
     */
    final KSingPlayProduction getCurrentProduction() {
        KSingPlayProduction production = null;
        IContent content = UserManager.getPlayControl().getNowPlayingContent();
        if (null != content) {
            if (content instanceof KSingPlayProduction) {
                production = (KSingPlayProduction)content;
            }
        }
        return production;
    }

    final void updateTitle() {
        if (null != this.rootView) {
            KSingPlayProduction production = getCurrentProduction();
            if (null != production) {
                this.titleText.setText(production.getName());
            }
        }
    }

    /**
     * Uses the play control's head bitmap only when the content type is KSING and the bitmap
     * exists; otherwise it falls back to the default artist image.
     */
    final void updateHeadPic() {
        if (null != this.userHeader) {
            IPlayControl control = UserManager.getPlayControl();
            boolean success = false;
            if (control.getContentType() == PlayDelegate.PlayContent.KSING) {
                if (control.getKSingHeadPic() != null) {
                    this.userHeader.setImageBitmap(control.getKSingHeadPic());
                    success = true;
                }
            }
            if (!success) {
                this.userHeader.setImageResource(R.drawable.artist_list_default);
            }
        }
    }

    /**
     * Fills the header from the current production. A work id above zero takes the detailed
     * branch. Without one, every field is reset to empty or zero and the more button is hidden.
     * likeDes is cleared first in both cases.
     */
    final void updateProductInfo() {
        if (headerView != null) {
            likeDes.setText("");

            KSingPlayProduction production = getCurrentProduction();
            long workId = -1;
            if (null != production && null != production.curPro && production.curPro.getWid() > 0) {
                workId = production.curPro.getWid();
            }
            if (workId > 0) {

                // userId stays 0 for logged-out users, which the checks below treat the same as
                // "not the author".
                long userId = 0;
                if (UserInfo.LOGIN_STATUS_NOT_LOGGED_IN != UserManager.getUserInfoMgr().getLoginStatus()) {
                    UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                    userId = userInfo.getUid();
                }
                // The more button is hidden only for a logged-in author viewing their own work.
                // For example, logged out (userId 0) shows it, user 42 on a work by 42 hides it,
                // and user 42 on a work by 7 shows it.
                if (userId > 0 && userId != production.curPro.getUid() || userId <= 0) {
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.INVISIBLE);
                }

                // Already paying attention, or viewing one's own work, gives tag typeFirst and
                // hides the follow layout. isPayAtt 0 gives typeSecond and shows it. Any other
                // value gives typeThird and hides it.
                if (1 == production.isPayAtt || (userId > 0 && userId == production.curPro.getUid())) {
                    this.likeLayout.setTag(Integer.valueOf(typeFirst));
                    this.likeLayout.setVisibility(View.GONE);
                } else if (0 == production.isPayAtt) {
                    this.likeLayout.setTag(Integer.valueOf(typeSecond));
                    this.likeLayout.setVisibility(View.VISIBLE);
                } else {
                    this.likeLayout.setTag(Integer.valueOf(typeThird));
                    this.likeLayout.setVisibility(View.GONE);
                }

                // isCollection 1 selects the "ksinguncollection" status image; every other value
                // selects "ksingcollection", matching toggleCollection's choice of request.
                if (production.isCollection == 1) {
                    this.collectionButton.setStatusImage("ksinguncollection", getActivity());
                } else {
                    this.collectionButton.setStatusImage("ksingcollection", getActivity());
                }

                if (production.user != null) {
                    this.userName.setText(production.user.nickName);
                    showUserLevel(production.user.level);
                    // Gender 1 and 2 pick the two gender icons; any other value clears and hides
                    // the icon.
                    if (production.user.gender == 1) {
                        genderImg.setImageResource(R.drawable.ksing_boy);
                        genderImg.setVisibility(View.VISIBLE);
                    } else if (production.user.gender == 2) {
                        genderImg.setImageResource(R.drawable.ksing_girl);
                        genderImg.setVisibility(View.VISIBLE);
                    } else {
                        genderImg.setImageBitmap(null);
                        genderImg.setVisibility(View.GONE);
                    }
                } else {
                    this.userName.setText("");
                    showUserLevel(-1);
                    genderImg.setImageBitmap(null);
                    genderImg.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(production.intro)) {
                    this.userSign.setText(production.intro);
                    this.userSign.setVisibility(View.VISIBLE);
                } else {
                    this.userSign.setVisibility(View.GONE);
                }

                // uploadDate is multiplied by 1000 before formatting, so it is treated as seconds;
                // for example 60 becomes 60000 milliseconds.
                if (production.uploadDate > 0) {
                    long date = production.uploadDate * 1000L;
                    String timeText = TimeFormat.formatRelativeTime(date, true);
                    this.uploadTime.setText(timeText);
                } else {
                    this.uploadTime.setText("");
                }

                // Negative play and gift counts are displayed as "0" instead of being passed to
                // the formatter.
                if (production.plays >= 0) {
                    String listenText = SingUtils.formatCount(production.plays);
                    this.listenNum.setText(listenText);
                } else {
                    this.listenNum.setText("0");
                }

                if (production.gifts >= 0) {
                    String flowerText = SingUtils.formatCount(production.gifts);
                    this.flowerNum.setText(flowerText);
                } else {
                    this.flowerNum.setText("0");
                }

                // Positive counts go through setCommentCount, which never lowers the stored
                // number. Zero or negative counts reset both the text and the Integer tag to 0, so
                // a later, smaller count is shown again.
                if (production.comments > 0) {
                    setCommentCount(production.comments);
                } else {
                    this.messageNum.setText("0");
                    this.messageNum.setTag(Integer.valueOf(0));
                }
            } else {
                genderImg.setImageBitmap(null);
                genderImg.setVisibility(View.GONE);
                this.userName.setText("");
                showUserLevel(-1);
                this.likeLayout.setTag(Integer.valueOf(typeThird));
                this.collectionButton.setStatusImage("ksingcollection", getActivity());
                this.userSign.setVisibility(View.GONE);
                this.uploadTime.setText("");
                this.listenNum.setText("0");
                this.flowerNum.setText("0");
                this.messageNum.setText("0");
                this.messageNum.setTag(Integer.valueOf(0));
                this.moreButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Counts as online when the network is available or FlowManager reports it is proxying.
     */
    private boolean isNetworkAvailable() {
        if (NetworkStateUtil.isAvailable() || FlowManager.getInstance().isProxying()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs only while the production allows pictures and has a non-empty list. The old switcher is
     * released before a new one is built and the default picture shown. Without network,
     * isCanShowPic is set to false, so later calls skip loading until startPictures sets it back
     * to true.
     */
    final void loadPictures() {
        KSingPlayProduction production = getCurrentProduction();
        if (null != production && production.isCanShowPic) {
            List<String> piclist = production.piclist;
            if (piclist != null && piclist.size() > 0) {
                if (null != this.picSlideshow) {
                    this.picSlideshow.release();
                    this.picSlideshow = null;
                }
                this.picSlideshow = new WorkPicSwitcher(bg1, bg2, defaultBg, piclist);
                this.picSlideshow.showDefault();
                if (isNetworkAvailable()) {
                    production.isCanShowPic = true;
                    this.picSlideshow.loadPicsAsync();
                } else {
                    production.isCanShowPic = false;
                }
            }
        }
    }

    /**
     * Has no effect if no switcher exists or it has stopped; otherwise it asks the switcher for
     * the next cached picture.
     */
    final void pausePictures() {
        if (null != this.picSlideshow) {
            if (!this.picSlideshow.stopped) {
                this.picSlideshow.findNextCachedPic();
            }
        }
    }

    /**
     * Re-enables pictures on the production even when no switcher exists yet, so the next
     * loadPictures can build one.
     */
    final void startPictures() {
        KSingPlayProduction production = getCurrentProduction();
        if (null != production) {
            production.isCanShowPic = true;
        }
        if (null != this.picSlideshow) {
            this.picSlideshow.loadPicsAsync();
        }
    }

    float lastAlpha = -1f;
    /**
     * Maps a 0 to 1 alpha onto the drawable's 0 to 255 range by truncation; for example 0.5 gives
     * 127. The top title view must have a background drawable.
     */
    void setMaskAlpha(float alpha) {
        if (null != this.topTitleView) {
            if (lastAlpha == -1f || lastAlpha != alpha) {
                Drawable drawable = this.topTitleView.getBackground();
                drawable.setAlpha((int)(alpha * 255));
            }
        }
    }

    /**
     * Registers five observers that are removed one-for-one in onDestroy. The request task and
     * image loader are created here, before onCreateView passes them to the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_KSINGCONTROL, ksingControlObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GIVEFLOWERS, giveFlowersObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_KSINGPRODUCTCOLLECT, productCollectObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_KSINGUSERINFO, userInfoObserver);
        bSpecialLayer = true;
        bIsNeedSwipeBack = false;
        // getPageTag is read now, so setPageTag has to be called before the fragment is created.
        pageInfo = new KSingRequestTask(1000, getPageTag());
        imageLoader = new ImageLoader(getActivity());
    }

    /**
     * Inflates the page, binds the top bar and action buttons from rootView, then inflates the
     * header panel separately and binds its controls and info views. The header is added as a
     * non-selectable list header before setAdapter, which older ListView versions require. The
     * background image views come from the header and toggle the control panel through onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ksing_nowplay_layout, container, false);
        bindTopViews();
        bindActionViews();
        listView = (ListView) rootView.findViewById(R.id.ksing_now_play_list);
        headerView = inflater.inflate(R.layout.ksing_nowplay_panle, null, false);
        bindControlViews();
        bindInfoViews();
        listView.addHeaderView(headerView, null, false);
        listView.setOnScrollListener(scrollListener);
        defaultBg = (ImageView) headerView.findViewById(R.id.ksing_play_defbg);
        bg1 = (ImageView) headerView.findViewById(R.id.ksing_play_bg1);
        bg2 = (ImageView) headerView.findViewById(R.id.ksing_play_bg2);
        bg1.setOnClickListener(this);
        bg2.setOnClickListener(this);
        defaultBg.setOnClickListener(this);
        // Only the first view creation builds the adapter and runs refreshAll; refreshAll needs
        // the views bound above.
        if (sectionAdapter == null) {
            sectionAdapter = new HomeSectionAdapter(getActivity(), pageInfo, imageLoader, rootInfo);
            listView.setAdapter(sectionAdapter);
            refreshAll();
        } else {
            sectionAdapter.notifyDataSetChanged();
        }
        return rootView;
    }

    /**
     * Unregisters every observer added in onCreate, releases the slideshow and image loader, and
     * cancels pending comment and record requests so their results aren't delivered to a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_KSINGCONTROL, ksingControlObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_GIVEFLOWERS, giveFlowersObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_KSINGPRODUCTCOLLECT, productCollectObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_KSINGUSERINFO, userInfoObserver);
        if (null != this.picSlideshow) {
            this.picSlideshow.release();
        }
        if (null != imageLoader) {
            imageLoader.release();
        }

        if (commentLoader != null) {
            commentLoader.cancel();
            commentLoader = null;
        }
        if (recordRequest != null) {
            recordRequest.cancel();
            recordRequest = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Lazily creates the timer and starts it with 500 as its interval only if it isn't already
     * running, so repeated resumes don't start it twice.
     */
    @Override
    public void Resume() {
        super.Resume();
        if (refreshTimer == null) {
            refreshTimer = new CountdownTimer(this);
        }
        if (!refreshTimer.isRunning()) {
            refreshTimer.start(500);
        }
    }

    /**
     * Keeps the largest count seen in the view's Integer tag and displays that maximum. For
     * example, tag 12 with num 8 keeps 12 shown, and num 15 updates the tag and text to 15. A tag
     * that isn't an Integer is treated as 0.
     */
    void setCommentCount(int num) {
        if (messageNum != null) {
            int oldNum = 0;
            if (messageNum.getTag() != null) {
                try {
                    oldNum = (Integer)messageNum.getTag();
                } catch (Exception e) {
                    oldNum = 0;
                }
            }
            if (num > oldNum) {
                oldNum = num;
            }
            messageNum.setTag(Integer.valueOf(oldNum));
            messageNum.setText(SingUtils.formatCount(num > oldNum ? num : oldNum));
        }
    }

    // Shows the lyric line whose time range contains the given position.
    public void updateLyric(long time) {
        // Works on a local copy so a reassignment of the field while the loop runs doesn't change
        // which list is scanned.
        Lyric lyricData = this.lyricData;
        if (lyricData == null || lyricData.getSentences() == null || lyricData.getSentences().size() <= 0) {
            return;
        }
        List<Sentence> sentences = lyricData.getSentences();
        for (int i = 0; i < sentences.size(); ++i) {
            Sentence curLine = sentences.get(i);
            Sentence nextLine = null;
            if (i + 1 < sentences.size()) {
                nextLine = sentences.get(i + 1);
            }
            // Before the first timestamp, the first line is shown. With timestamps 0, 5000 and
            // 9000, a time of 6000 matches the second line's range [5000, 9000), and 10000 falls
            // to the last line.
            if (i == 0) {
                if (curLine != null && curLine.getTimestamp() >= time && curLine.getContent() != null) {
                    lyricText.setText(curLine.getContent());
                    return;
                }
            }

            if (nextLine != null) {
                if (curLine != null && time < nextLine.getTimestamp() && time >= curLine.getTimestamp()) {
                    if (curLine.getContent() != null) {
                        lyricText.setText(curLine.getContent());
                        return;
                    }
                }
            } else {
                if (curLine != null && time >= curLine.getTimestamp() && curLine.getContent() != null) {
                    lyricText.setText(curLine.getContent());
                    return;
                }
            }
        }
    }

    /**
     * Must be called before onCreate, which reads the tag to build pageInfo.
     */
    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Splits milliseconds into whole minutes and the remaining seconds. For example, position
     * 125000 gives 2 and 5, which are the values passed to the formatter. Does nothing until both
     * time views are bound.
     */
    void updateTimeText(int position, int duration) {
        if (startTimeText != null && endTimeText != null) {
            if (position <= 0) {
                startTimeText.setText("00:00");
            }
            if (duration <= 0) {
                endTimeText.setText("00:00");
            }
            int startSec = position / 1000 % 60;
            int startMin = position / (60*1000);
            int endSec = duration / 1000 % 60;
            int endMin = duration / (60*1000);
            startTimeText.setText(String.format(Locale.getDefault(), "", startMin, startSec));
            endTimeText.setText(String.format(Locale.getDefault(), "", endMin, endSec));
        }
    }

    /**
     * Scales positions onto the bar's 0 to 1000 range; for example position 30000 and buffer 60000
     * of 120000 give progress 250 and secondary progress 500. A zero or negative duration resets
     * both to 0 rather than dividing by it.
     */
    private void updateSeekBar(int duration, int position, int bufferingPos) {
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setProgress((int)(position*1.0/duration*seekBar.getMax()));
                seekBar.setSecondaryProgress((int)(bufferingPos*1.0/duration*seekBar.getMax()));
            } else {
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
            }
        }
    }

    /**
     * Called on every timer tick and once from refreshAll. The lyric and time texts always update,
     * while the seek bar updates only while the control panel is expanded. The play button image
     * follows whether the status is PLAYING.
     */
    public void updateProgress(boolean showLyric) {
        IPlayControl control = UserManager.getPlayControl();
        int postion = control.getCurrentPos();
        int duration = control.getDuration();
        int bufferingPos = control.getBufferingPos();
        updateLyric(postion);
        if (isPanelExpanded) {
            updateSeekBar(duration, postion, bufferingPos);
        }
        updateTimeText(postion, duration);
        PlayProxy.Status status = control.getStatus();
        setPlayStatusImage(status == PlayProxy.Status.PLAYING);
    }

    /**
     * Appends to the sections without clearing them first; clearSections is what empties them.
     * Unlike updateUserSections, the gift and listener titles are configured even when their lists
     * are empty. The hot productions title is set only when that section has entries.
     */
    protected void fillSections() {
        KSingPlayProduction production = getCurrentProduction();
        if (production != null) {

            if (production.flowerUserList != null) {
                for (int i = 0; i < production.flowerUserList.size(); ++i) {
                    KSingFlowerListUser user = (KSingFlowerListUser) production.flowerUserList.get(i);
                    if (user != null) {
                        flowerSection.addKSingInfo(user);
                    }
                }
            }
            giftTitleSection.setStyle(5);
            giftTitleSection.setLable("");
            int giftCount = production.userSendGifts >= 0 ? production.userSendGifts : 0;
            String giftPart = SingUtils.formatCount(giftCount) + "";
            giftTitleSection.setMore(giftPart);

            if (production.rankPro != null) {
                for (int i = 0; i < production.rankPro.size(); ++i) {
                    KSingProduction pro = (KSingProduction) production.rankPro.get(i);
                    if (pro != null) {
                        hotProsSection.addKSingInfo(pro);
                    }
                }
            }
            if (hotProsSection.getKSingInfos().size() > 0) {
                hotTitleSection.setStyle(6);
                hotTitleSection.setLable("听听他们唱的怎么样");
                hotTitleSection.setMore("");
            }

            if (production.listenerUserList != null) {
                for (int i = 0; i < production.listenerUserList.size(); ++i) {
                    KSingFlowerListUser user = (KSingFlowerListUser) production.listenerUserList.get(i);
                    if (user != null) {
                        listenerSection.addKSingInfo(user);
                    }
                }
            }
            listenerTitleSection.setStyle(11);
            listenerTitleSection.setLable("");
        }

        if (sectionAdapter != null) {
            sectionAdapter.refresh();
        }
    }

    /**
     * Mode 2 shows the circle icon and mode 0 the single icon; any other mode leaves the icon
     * unchanged. showToast lets refreshAll update the icon silently.
     */
    public void updatePlayModeIcon(boolean showToast) {
        IPlayControl control = UserManager.getPlayControl();
        int playmode = control.getKSingPlayMode();
        if (playmode == 2) {
            this.playModeButton.setStatusImage("ksingplaycircle", getActivity());
            if (showToast) {
                ToastUtils2.show("");
            }
        } else if (playmode == 0) {
            this.playModeButton.setStatusImage("ksingplaysingle", getActivity());
            if (showToast) {
                ToastUtils2.show("");
            }
        }
    }

    /**
     * Does nothing unless a KSing production is playing. Production state 1 shows the loading
     * view. Sections are registered, then pending follow and record work is replaced, then the
     * title and match entry update. Pictures are reset in order: release the slideshow, show the
     * default, then load new ones. Sections, comments, header info, play mode icon and head
     * picture follow.
     */
    public void refreshAll() {
        KSingPlayProduction production = getCurrentProduction();
        if (null != production) {
            if (production.state == 1) {
                setLoadingVisible(true);
            } else {
                setLoadingVisible(false);
            }
            updateProgress(false);
            addSections();
            cancelFollowRequest();
            requestSingRecord();
            updateTitle();
            updateMatchInfo();
            releasePicSlideshow();
            showDefaultBackground();
            loadPictures();
            fillSections();
            loadComments();
            updateProductInfo();
            updatePlayModeIcon(false);
            updateHeadPic();
        }
    }

    void setLoadingVisible(boolean isVisible) {
        if (loadingView != null) {
            if (isVisible) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The order of these calls sets the order of the list: gift title, flowers, comment title,
     * comments, hot comment title, listener title, listeners, hot title, hot productions.
     */
    private void addSections() {
        rootInfo.addKSingSection(giftTitleSection);
        rootInfo.addKSingSection(flowerSection);
        rootInfo.addKSingSection(commentTitleSection);
        rootInfo.addKSingSection(commandSection);
        rootInfo.addKSingSection(hotCommentTitleSection);
        rootInfo.addKSingSection(listenerTitleSection);
        rootInfo.addKSingSection(listenerSection);
        rootInfo.addKSingSection(hotTitleSection);
        rootInfo.addKSingSection(hotProsSection);
    }

    /**
     * Resets every title to style 0, the value showComments also uses when there are no comments,
     * and empties all four content sections.
     */
    final void clearSections() {
        commentTitleSection.setStyle(0);
        hotCommentTitleSection.setStyle(0);
        giftTitleSection.setStyle(0);
        hotTitleSection.setStyle(0);
        listenerTitleSection.setStyle(0);
        commandSection.getKSingInfos().clear();
        flowerSection.getKSingInfos().clear();
        hotProsSection.getKSingInfos().clear();
        listenerSection.getKSingInfos().clear();
    }

    public static KSingNowPlayFragment newInstance() {
        return new KSingNowPlayFragment();
    }

    /**
     * A comment tree already cached on the production is shown directly; otherwise a network
     * request is made.
     */
    public void loadComments() {
        KSingPlayProduction production = getCurrentProduction();
        if (null != production.commentRoot) {
            showComments(production.commentRoot);
        } else {
            requestComments();
        }
    }

    /**
     * Cancels any earlier comment request so only the latest result arrives. Logged-out users send
     * user id -1 and an empty session. No request is made without a work id above zero. Results
     * arrive in commentResultListener.
     */
    public void requestComments() {
        if (commentLoader != null) {
            commentLoader.cancel();
            commentLoader = null;
        }
        int userId = -1;
        String sessionId = "";
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (null != userInfo) {
            userId = userInfo.getUid();
            sessionId = userInfo.getSessionId();
        }
        KSingPlayProduction production = getCurrentProduction();
        if (null != production && production.curPro != null && production.curPro.getWid() > 0) {
            commentLoader = UserManager.getCommentManager().requestAllList(sessionId, userId, "k1", production.curPro.getWid(), 0, 5, true, commentResultListener);
        }
    }

    private CommentResultListener commentResultListener = new CommentResultHandler(this);

    /**
     * When a previous record request is pending, the lyric view is hidden while it is cancelled. A
     * new request is made only for a record id above zero, and its result goes to a
     * LoadResultListener bound to this fragment.
     */
    public void requestSingRecord() {
        if (null != recordRequest) {
            lyricText.setVisibility(View.INVISIBLE);
            recordRequest.cancel();
            recordRequest = null;
        }
        KSingPlayProduction proction = getCurrentProduction();
        if (null != proction && null != proction.curPro && proction.curPro.getRid() > 0) {
            recordRequest = KSingRequestHelper.requestRecord(String.valueOf(proction.curPro.getRid()), new LoadResultListener(this));
        }
    }

    /**
     * String concatenation turns an unset tag into the text "null" rather than a null reference.
     */
    protected String getPageTag() {
        return pageTag + "";
    }

    /**
     * Stops the periodic progress refresh while the fragment is paused; Resume restarts it.
     */
    @Override
    public void Pause() {
        super.Pause();
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }

    @Override
    public void onTimer(CountdownTimer timer) {
        updateProgress(true);
    }

    /**
     * Changes the status image only when it differs from the current one, so the timer's ticks
     * don't reload it every time.
     */
    private void setPlayStatusImage(boolean isPlaying) {
        if (playButton != null) {
            if (isPlaying) {
                if (!"ksingplaying".equals(playButton.getStatusImage())) {
                    playButton.setStatusImage("ksingplaying", getActivity());
                }
            } else {
                if (!"ksingpause".equals(playButton.getStatusImage())) {
                    playButton.setStatusImage("ksingpause", getActivity());
                }
            }
        }
    }

    /**
     * Flips the panel between expanded and collapsed on a tap on any background image. The flag is
     * flipped after the animations start, so each branch acts on the previous state.
     */
    @Override
    public void onClick(View v) {
        if (isPanelExpanded) {
            hidePanel();
            fadeOutMask();
        } else {
            showPanel();
            fadeInMask();
        }
        isPanelExpanded = !isPanelExpanded;
    }

    private CommentObserverAdapter commentObserver = new LikeCommentListener(this);

    private TimingObserver giveFlowersObserver = new NowPlayFlowerListener(this);

    /**
     * Screen width minus 72 dp converted to pixels.
     */
    final int picWidth = ScreenUtils.screenWidth - DensityUtils.dp2px(72.0F);
    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    /**
     * Switches the play mode between 0 and 2 in the play control; other modes are left unchanged.
     */
    final void togglePlayMode() {
        IPlayControl playControl = UserManager.getPlayControl();
        int playMode = playControl.getKSingPlayMode();
        if (playMode == 0) {
            playControl.setKSingPlayMode(2);
            ToastUtils2.show("");
        } else if (playMode == 2) {
            playControl.setKSingPlayMode(0);
            ToastUtils2.show("");
        }
    }

    /**
     * Builds a report URL from the viewer's id and session, the work id, and the given status and
     * text, and sends it with NowPlayToastListener handling the reply. Both the author id and the
     * work id must be above zero. Logged-out users are sent to login.
     */
    void sendComment(int status, String content) {
        if (UserInfo.LOGIN_STATUS_NOT_LOGGED_IN != UserManager.getUserInfoMgr().getLoginStatus()) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (null != userInfo) {
                KSingPlayProduction production = getCurrentProduction();
                if (null != production && null != production.curPro && production.curPro.getUid() > 0 && production.curPro.getWid() > 0) {
                    String url = KSingUrls.buildReportUrl(userInfo.getUid(), userInfo.getSessionId(), production.curPro.getWid(), status, content);
                    KSingRequestHelper.request(url, new NowPlayToastListener(this), "", "");
                }
            }

        } else {
            JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE);
            ToastUtils2.show("");
        }
    }

    /**
     * The comment section is emptied on every call. With comments, the title uses style 3 and the
     * new total, the header count goes through setCommentCount, and each CommentInfo is wrapped in
     * a KSingComment. Without comments, both comment titles go back to style 0. The adapter is
     * refreshed in both cases.
     */
    void showComments(CommentRoot root) {
        commandSection.getKSingInfos().clear();
        if (root != null && root.getInfo() != null && root.getInfo().size() > 0) {
            commentTitleSection.setStyle(3);
            commentTitleSection.setLable(SingUtils.formatCount(root.getNew_total()) + "");
            setCommentCount(root.getNew_total());
            for (int i = 0; i < root.getInfo().size(); ++i) {
                CommentInfo info = (CommentInfo) root.getInfo().get(i);
                KSingComment comment = new KSingComment();
                comment.setCommentInfo(info);
                commandSection.addKSingInfo(comment);
            }
            hotCommentTitleSection.setStyle(4);
            hotCommentTitleSection.setLable("");

            if (sectionAdapter != null) {
                sectionAdapter.refresh();
            }
        } else {
            commentTitleSection.setStyle(0);
            hotCommentTitleSection.setStyle(0);

            if (sectionAdapter != null) {
                sectionAdapter.refresh();
            }
        }
    }

    /**
     * Logged-in users only; logged-out users go to login. The collection button is disabled before
     * requestCollect is sent with true, while uncollectProduction passes false for the opposite
     * action.
     */
    private void collectProduction(KSingProduction production) {
        if (UserInfo.LOGIN_STATUS_NOT_LOGGED_IN != UserManager.getUserInfoMgr().getLoginStatus()) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (null != userInfo) {
                String url = KSingUrls.buildCollectionUrl(userInfo.getUid(), userInfo.getSessionId(), production.getWid());
                this.collectionButton.setEnabled(false);
                KSingRequestHelper.requestCollect(url, "", true, production);
            }
        } else {
            JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE);
        }
    }

    /**
     * likeLayout is disabled at the start, and every branch that doesn't send a request enables it
     * again. A request is sent only for tag typeSecond, a logged-in viewer and a production whose
     * author is someone else. For example, viewer 42 on a work by 42 gets a toast and keeps tag
     * typeSecond. The reply goes to PayStateCallback.
     */
    void followUser(int status) {
        likeLayout.setEnabled(false);
        long userId = -1;
        String sessionId = "";
        if (UserInfo.LOGIN_STATUS_NOT_LOGGED_IN != UserManager.getUserInfoMgr().getLoginStatus()) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (null != userInfo) {
                userId = userInfo.getUid();
                sessionId = userInfo.getSessionId();
            }
        }

        if (userId < 0) {
            JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE);
            ToastUtils2.show("");
            likeLayout.setEnabled(true);
        } else if (status == typeFirst) {
            ToastUtils2.show("");
            likeLayout.setTag(Integer.valueOf(typeFirst));
            likeLayout.setEnabled(true);
        } else if (typeSecond == status) {
            KSingPlayProduction production = getCurrentProduction();
            if (userId > 0 && null != production && null != production.curPro) {
                String url = KSingUrls.buildUpdateFollowFansUrl(String.valueOf(userId), sessionId, String.valueOf(production.curPro.getUid()), "");
                if (production.curPro.getUid() == userId) {
                    ToastUtils2.show("不能关注自己");
                    likeLayout.setTag(Integer.valueOf(typeSecond));
                    likeLayout.setEnabled(true);
                } else {
                    // Any earlier follow request is cancelled so only one can be in flight from
                    // this screen.
                    if (followRequest != null) {
                        followRequest.cancel();
                        followRequest = null;
                    }
                    followRequest = KSingRequestHelper.request(url, new PayStateCallback(this), "", "");
                }
            } else {
                likeLayout.setEnabled(true);
            }
        } else {
            likeLayout.setEnabled(true);
            ToastUtils2.show("");
        }
    }

    /**
     * Mirrors collectProduction with the channel-by-work URL, and passes false to requestCollect.
     */
    private void uncollectProduction(KSingProduction production) {
        if (UserInfo.LOGIN_STATUS_NOT_LOGGED_IN != UserManager.getUserInfoMgr().getLoginStatus()) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (null != userInfo) {
                String url = KSingUrls.buildCollectionChannelByWorkUrl(userInfo.getUid(), userInfo.getSessionId(), production.getWid());
                this.collectionButton.setEnabled(false);
                KSingRequestHelper.requestCollect(url, "", false, production);
            }
        } else {
            JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE);
        }
    }

    /**
     * Looks up the level's description and image resource; an empty description hides the text,
     * and a resource id of zero or less hides the image. updateProductInfo passes -1 when there is
     * no user.
     */
    private void showUserLevel(int level) {
        Map<String, Object> infos = KSingLevelUtil.getLevelInfo(level);
        String des = (String) infos.get("");
        if (!TextUtils.isEmpty(des)) {
            userLevelDes.setVisibility(View.VISIBLE);
            userLevelDes.setText(des);
        } else {
            userLevelDes.setVisibility(View.GONE);
            userLevelDes.setText("");
        }
        int levelImgRes = ((Integer) infos.get("lev_image")).intValue();
        if (levelImgRes > 0) {
            userLevelImg.setVisibility(View.VISIBLE);
            userLevelImg.setImageResource(levelImgRes);
        } else {
            userLevelImg.setVisibility(View.GONE);
            userLevelImg.setImageDrawable(null);
        }
    }

    /**
     * At most one action dialog is referenced; each show method cancels the previous one before
     * creating another.
     */
    KwDialog actionDialog = null;
    private View.OnClickListener dialogClickListener = new TabClickListener(this);

    /**
     * Always replaces any existing reason dialog with a new one, whose OK listener carries the
     * chosen report type. The keyboard task is posted with a 300 delay so it runs after the dialog
     * has been shown.
     */
    void showFillReasonDialog(int type) {
        if (null != fillReasonDialog) {
            fillReasonDialog.cancel();
            fillReasonDialog = null;
        }
        if (null == fillReasonDialog) {
            fillReasonDialog = new FillReasonDialog(getActivity());
            fillReasonDialog.setListener(new ReasonOkListener(this, type));
        }
        fillReasonDialog.show();
        ObserverManager.getInstance().postDelayed(300, new ShowKeyboardTask(this));
    }

    private KSingRelationshipObserverAdapter userInfoObserver = new NowPlayUserInfoListener(this);

    private ImageView moreButton;
    private KwImageView preButton;
    private KwImageView nextButton;
    private KwImageView playModeButton;
    KwImageView collectionButton;

    View likeLayout;
    private TextView likeDes;
    TextView userName;
    private TextView userSign;
    private View userHeaderLayout;
    private View sendFlowersBtn;
    private View sendCommentBtn;

    private PlayControlObserverAdapter ksingControlObserver = new PlayStateObserver(this);


    /**
     * Starts true, so the first background tap runs hidePanel.
     */
    private boolean isPanelExpanded = true;
    /**
     * Slides the panel from panelOffset back to its resting position over 400. fillAfter is false,
     * so the final position comes from the layout, and PanelShowListener handles the end of the
     * animation.
     */
    private void showPanel() {
        if (controlPanel.getAnimation() != null) {
            controlPanel.clearAnimation();
        }

        Animation animation = new TranslateAnimation(0, 0, panelOffset, 0);
        animation.setFillAfter(false);
        animation.setDuration(400);
        animation.setAnimationListener(new PanelShowListener(this));
        controlPanel.startAnimation(animation);
    }

    /**
     * Measured lazily on the first hide as the panel's height minus the control layout's top; for
     * example 300 minus 80 gives 220. It is never recomputed once positive. The shade's measured
     * height is fixed into its layout params at the same moment.
     */
    private int panelOffset = 0;
    private void hidePanel() {
        if (panelOffset <= 0) {
            panelOffset = controlPanel.getHeight() - controlLayout.getTop();
            ViewGroup.LayoutParams shadeParams = controlShade.getLayoutParams();
            shadeParams.height = controlShade.getHeight();
            controlShade.setLayoutParams(shadeParams);
        }
        if (controlPanel.getAnimation() != null) {
            controlPanel.clearAnimation();
        }

        // Slides the panel down by panelOffset; NowPlayAnimationListener receives the animation's
        // events.
        Animation animation = new TranslateAnimation(0, 0, 0, panelOffset);
        animation.setFillAfter(false);
        animation.setDuration(400);
        animation.setAnimationListener(new NowPlayAnimationListener(this));
        controlPanel.startAnimation(animation);
    }

    /**
     * fillAfter is true, so the seek bar area keeps full opacity once the fade ends. Any running
     * animation is cleared first so fades don't overlap.
     */
    private void fadeInMask() {
        if (seekBarLayout.getAnimation() != null) {
            seekBarLayout.clearAnimation();
        }
        Animation animation = new AlphaAnimation(0, 1);
        animation.setFillAfter(true);
        animation.setDuration(400);
        animation.setAnimationListener(new FadeInListener(this));
        seekBarLayout.startAnimation(animation);
    }

    /**
     * Fades the seek bar area to transparent and keeps it there via fillAfter.
     * HideAnimationListener handles the end, and updateProgress stops moving the bar while the
     * panel is collapsed.
     */
    private void fadeOutMask() {
        if (seekBarLayout.getAnimation() != null) {
            seekBarLayout.clearAnimation();
        }
        Animation animation = new AlphaAnimation(1, 0);
        animation.setFillAfter(true);
        animation.setDuration(400);
        animation.setAnimationListener(new HideAnimationListener(this));
        seekBarLayout.startAnimation(animation);
    }
}
