/*
 * Runs one karaoke session screen. It reads the song from the fragment arguments. If the
 * accompaniment, original or lyric file is missing, it starts a SongDownloader; otherwise it
 * checks for a headset, shows a one-time sound-effect guide and a countdown, and then records.
 * Download progress, the countdown end, a silent-microphone verdict and the end-of-song timeout
 * all arrive as messages on the shared EventHandler, which calls back into the fragment. A new
 * SingRecorder is built for each attempt. It reports position, audio data, state changes and raw
 * frames here: position and data feed the LyricController, and a Stop state sends the score to the
 * result screen. Dialog buttons pass an integer type code to SingOperationClickListener or
 * SingCloseClickListener, which act on package-visible members of this fragment.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.sing.d.player.PlayState;
import cn.zenrevik.sing.d.player.StateListener;
import cn.zenrevik.sing.d.player.PositionListener;
import cn.zenrevik.sing.d.player.AudioDataListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.ui.audioeffect.VerticalSeekBar;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.playcontrol.HeadsetControlReceiver;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingProcessInfo;
import cn.zenrevik.sing.lyric.LyricController;
import cn.zenrevik.sing.core.karaoke.recorder.SingRecorder;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.d.player.FrameCallback;
import cn.zenrevik.sing.logic.AudioLogic;
import cn.zenrevik.sing.ui.media.SongDownloader;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.widget.CircleImageCoverView;
import cn.zenrevik.sing.ui.widget.LoadingView;
import cn.zenrevik.sing.ui.widget.RotateView;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TimeFormat;
import cn.zenrevik.sing.util.TimeFormat;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.guide.GuidePopup;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class KSingSingFragment extends KSingBaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        FrameCallback {
    /**
     * Package-visible because the sing-again action in SingOperationClickListener hides it before
     * the countdown restarts.
     */
    View singContentLayout;
    /*----txtview----*/
    private TextView singNameView;
    TextView recordTimeView;
    /**
     * Its text colour doubles as the toggle state in onClick: yellow is read as original vocals
     * playing, anything else as accompaniment only.
     */
    TextView accompOrigSwitchView;// 伴奏原唱切换
    private View feedbackView; // 问题反馈按钮
    private View singAgainView; // 再唱一次
    View effectView; // 风格切换
    private View volumeView; // 音量调节
    private View finishView; // 完成
    /*----seekbar----*/
    private VerticalSeekBar accomVolumeSeekBar; // 伴奏音量条
    private VerticalSeekBar singerVolumeSeekBar; // 歌声音量条
    ProgressBar singProgressBar; // 进度条
    private TextView recordTotalTimeView;
    /*----特效----*/
    private CircleImageCoverView ktvEffectView; // ktv特效
    private CircleImageCoverView concertEffectView; // 演唱会
    private CircleImageCoverView studioEffectView; // 录音棚
    private CircleImageCoverView originalEffectView; // 无效果
    private CircleImageCoverView theaterEffectView; // 电影院效果

    /**
     * At most one choice dialog is kept; showChoiceDialog dismisses the previous one before
     * replacing it.
     */
    KwDialog confirmDialog;

    private PopupWindow effectPopup;
    private PopupWindow volumePopup;
    /*-------------------------------------Loading--------------------------------------*/
    private View preparedAnimLayout;
    /*----Loading----*/
    private RotateView rotateLoadingView; // 加载进度条的旋转动画
    private LoadingView preparedNumView; // 准备完毕倒计时动画
    /*----downloadlayout----*/
    private View downloadLayout; // 下载布局
    /**
     * Non-null only while a download runs; handleKeyDown uses this to choose between the
     * cancel-download and give-up dialogs, and finishLoading clears it.
     */
    private SongDownloader loadingTask; // 下载任务
    /*----imageview----*/
    private ArrayList loadingBitmaps; // loading的bitmap资源列表
    private ImageView preparedAnimView; // 闪烁倒计时动画
    private TextView downloadProcessView; // 加载进度信息
    /*-------------------------------------RecorderPart--------------------------------------*/
    private String songId; // 歌曲id
    /**
     * Set from recorder.getDuration() after each prepare; the position listener compares against
     * it to detect the song end and divides by it for the progress bar.
     */
    long totalDuration = 0; // 音乐的总时长
    private KSingAccompany accompany; // 歌曲对象
    /**
     * Created in initArguments during onCreateView, so it handles messages on the thread that
     * created the view; SongDownloader posts its download events to it.
     */
    EventHandler messageHandler;
    /**
     * Set by onPause and cleared by onResume after the continue dialog is decided; while true,
     * startOrStopRecord prepares the recorder but does not start it.
     */
    private boolean paused; // 是否暂停
    SingRecorder recorder; // 录音器

    /**
     * Counts qualifying frames examined by onFrame; values 0, 1 and 2 each scan a frame, and the
     * next qualifying frame delivers the verdict.
     */
    private long checkCount;
    private AudioManager audioManager; // 用于获取媒体管理器

    /**
     * Values 0 to 4 select the effect highlighted in setReverbMode; persisted under
     * "ksing_mix_rev" with 2 as the default.
     */
    private int reverbMode = 2; // 混音模式
    private int accompVolume = 50; // 伴奏音量
    /**
     * Only stored and forwarded to the result screen; it is not applied to the recorder here.
     */
    private int singerVolume = 50;// 歌声音量

    /**
     * Starts true and turns false as soon as onFrame finds any nonzero byte in a scanned frame.
     */
    private boolean silent = true;
    private AudioFiles fileHelper = new AudioFiles();

    private final String originalLabel = "原唱";
    private final String accompanyLabel = "伴唱";
    /**
     * Taken from SingUtils.canSwitchMusic; decides whether recording prepares with the original
     * track and whether the switch button does anything.
     */
    private boolean origSwitchSupported = true;

    LyricController scoreTracker; // 歌词与评分

    /**
     * 显示只有确定按钮的对话框
     */
    void showOkDialog(final int type, int resId) {
        // The dialog is only offered when the network is available, because its OK button sends
        // the feedback request for this type at once.
        if (NetworkStateUtil.isAvailable()) {
            final KwDialog dialog = new KwDialog(getActivity(), -1);
            dialog.setOnlyTitle(resId);
            dialog.setOkBtnOnly(R.string.alert_confirm, new View.OnClickListener() { // 如果点击了确定

                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    downloadSingFile(type);
                }
            });
            dialog.setCancelable(false);
            dialog.setCancelBtnVisible(false);
            dialog.setCloseBtnVisible(false);
            dialog.show();
        } else {
            ToastUtils2.show(R.string.web_error);
        }
    }

    /**
     * 显示确定取消对话框
     */
    void showChoiceDialog(final int type, int titleResId, int okResId, int cancelResId) {
        // Replacing confirmDialog without dismissing it would leave the old dialog on screen with
        // no reference to it.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new KwDialog(getActivity(), -1);
        confirmDialog.setOnlyTitle(titleResId);

        // A resource id of -1 means "use the default label", so callers can pass -1 for either
        // button.
        if (okResId == -1) {
            okResId = R.string.alert_confirm;
        }
        if (cancelResId == -1) {
            cancelResId = R.string.alert_cancel;
        }
        // Type -2, used for download failures, gets a single OK button that exits the app.
        if (type == -2) {
            confirmDialog.setOkBtnOnly(okResId, new View.OnClickListener() { // 如果点击了确定

                @Override
                public void onClick(View view) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    exitApp();
                }
            });
        } else if (type == -3) {
            confirmDialog.setOkBtn(okResId, new View.OnClickListener() { // 如果点击了确定

                @Override
                public void onClick(View view) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    exitApp();
                }
            });
        } else {
            // Every other type sends both buttons to the listener classes, which switch on the
            // same type code.
            confirmDialog.setOkBtn(okResId, new SingOperationClickListener(this, type));
            confirmDialog.setCancelBtn(cancelResId, new SingCloseClickListener(this, type));
        }
        // Not cancelable, so the user must pick a button and the type-specific action always runs.
        confirmDialog.setCancelable(false);
        confirmDialog.setCloseBtnVisible(false);
        confirmDialog.show();
    }

    private void initViews(View rootView) {
        // 准备完毕动画布局和里面的两个view
        preparedAnimLayout = rootView.findViewById(R.id.ksing_prepared_anim_layout);
        preparedNumView = (LoadingView) rootView.findViewById(R.id.ksing_prepared_num_view);
        preparedAnimView = (ImageView) rootView.findViewById(R.id.ksing_prepared_anim_view);
        // 加载view布局和两个view
        downloadLayout = rootView.findViewById(R.id.ksing_download_layout);
        rotateLoadingView = (RotateView) rootView.findViewById(R.id.rotate_loading_view);
        downloadProcessView = (TextView) rootView.findViewById(R.id.ksing_download_process_view);

        // 背景层和其他view
        singContentLayout = rootView.findViewById(R.id.sing_content_layout);
        accompOrigSwitchView = (TextView) rootView.findViewById(R.id.switch_accom_orig_txtview);
        accompOrigSwitchView.setOnClickListener(this);
        // The button starts labelled for switching to the original, which matches the white
        // accompaniment state that refreshAccompanyButton restores.
        accompOrigSwitchView.setText(originalLabel);
        singAgainView = rootView.findViewById(R.id.sing_again_txtview);
        singAgainView.setOnClickListener(this);
        effectView = rootView.findViewById(R.id.sing_effect_view);
        effectView.setOnClickListener(this);
        volumeView = rootView.findViewById(R.id.sing_volume_txtview);
        volumeView.setOnClickListener(this);
        finishView = rootView.findViewById(R.id.sing_finish_view);
        finishView.setOnClickListener(this);
        singNameView = (TextView) rootView.findViewById(R.id.sing_name_textview);
        if (accompany != null && accompany.getName() != null && singNameView != null) {
            singNameView.setText(accompany.getName());
        }
        rootView.findViewById(R.id.sing_back).setOnClickListener(this);
        feedbackView = rootView.findViewById(R.id.sing_problem_feedback);// 反馈
        feedbackView.setOnClickListener(this);

        singProgressBar = (ProgressBar) rootView.findViewById(R.id.sing_process_bar);// 进度条
        singProgressBar.setMax(100); // 设置最大值
        recordTimeView = (TextView) rootView.findViewById(R.id.record_time_textview);// 录音时间
        recordTotalTimeView = (TextView) rootView.findViewById(R.id.record_total_time_textview);// 总时长

        // All session controls stay disabled until startRecord enables them, so none can act
        // before a recorder exists.
        accompOrigSwitchView.setClickable(false);
        singAgainView.setClickable(false);
        finishView.setClickable(false);
        volumeView.setClickable(false);
        effectView.setClickable(false);
        feedbackView.setClickable(false);
    }

    void showDownloadProgress(String progress) {
        if (downloadProcessView != null) {
            // The percentage string is substituted into the download resource text.
            String progressText = String.format(getString(R.string.ksing_doawload), progress);
            SpannableString spannableString = new SpannableString(progressText);
            StyleSpan styleSpan = new StyleSpan(1);
            // StyleSpan(1) is bold; it covers character 6 to the end, so the first six characters
            // stay plain. setSpan throws if the formatted text is shorter than six characters.
            spannableString.setSpan(styleSpan, 6, progressText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            downloadProcessView.setText(spannableString);
        }
    }

    private void showVolumePopup(final View view) {
        // Acts as a toggle: tapping the button while the popup shows dismisses it and returns.
        if (volumePopup != null && volumePopup.isShowing()) {
            if (volumePopup.isShowing()) {
                dismissVolumePopup();
            }
            return;
        } else {
            View viewMenueLayout = View.inflate(getActivity(), R.layout.ksing_adjust_volume_layout, null);

            accomVolumeSeekBar = (VerticalSeekBar) viewMenueLayout.findViewById(R.id.sing_accom_volumnslide);
            accomVolumeSeekBar.setOnSeekBarChangeListener(this);
            // Sliders open at the current volumes, so reopening the popup keeps earlier
            // adjustments.
            accomVolumeSeekBar.setProgress(accompVolume);
            singerVolumeSeekBar = (VerticalSeekBar) viewMenueLayout.findViewById(R.id.sing_singer_volumnslide);
            singerVolumeSeekBar.setOnSeekBarChangeListener(this);
            singerVolumeSeekBar.setProgress(singerVolume);

            volumePopup = new PopupWindow(viewMenueLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            volumePopup.setFocusable(true);// 可获取焦点
            volumePopup.setOutsideTouchable(true);
            // A background drawable is set so that touches outside the popup dismiss it.
            volumePopup.setBackgroundDrawable(new BitmapDrawable());
            // Anchored to the bottom-right corner, 68dp in from the right edge and 62dp up from
            // the bottom.
            volumePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, DensityUtils.dip2px(68.0F),
                    DensityUtils.dip2px(62.0F));// 设置位置
        }
    }

    // 下载完成
    void finishLoading(boolean success) {
        // Clearing this first makes the back key offer the give-up dialog instead of
        // cancel-download.
        loadingTask = null;
        // The loading UI is torn down on both success and failure.
        if (downloadLayout != null) {
            downloadLayout.setVisibility(View.GONE);
            rotateLoadingView.destory();
            recycleLoadingBitmaps();
        }
        // On success the song is saved and its freshly downloaded lyrics are loaded. Type 1 then
        // starts recording straight after the headset check, skipping the countdown.
        if (success) {
            KSingDao.saveAccompany(accompany);
            scoreTracker.loadAccompanyLyric(accompany);
            checkHeadsetAndStart(1);
        }
    }

    // 特效选择view
    private void showEffectPopup(View view) {
        // Toggles like the volume popup: a second tap dismisses it.
        if (effectPopup != null && effectPopup.isShowing()) {
            if (effectPopup.isShowing()) {
                dismissEffectPopup(); // 取消
            }
        } else {
            View viewMenueLayout = View.inflate(getActivity(), R.layout.ksing_effect_layout, null);
            int bgColor = getResources().getColor(R.color.kw_common_cl_black_alpha_35);
            viewMenueLayout.setBackgroundColor(bgColor);
            ktvEffectView = (CircleImageCoverView) viewMenueLayout.findViewById(R.id.ktv_effect);
            concertEffectView = (CircleImageCoverView) viewMenueLayout.findViewById(R.id.concert_effect);
            studioEffectView = (CircleImageCoverView) viewMenueLayout.findViewById(R.id.studio_effect);
            originalEffectView = (CircleImageCoverView) viewMenueLayout.findViewById(R.id.original_effect);
            theaterEffectView = (CircleImageCoverView) viewMenueLayout.findViewById(R.id.theater_effect);
            ktvEffectView.setOnClickListener(this);
            concertEffectView.setOnClickListener(this);
            studioEffectView.setOnClickListener(this);
            originalEffectView.setOnClickListener(this);
            theaterEffectView.setOnClickListener(this);
            bindEffectLabels(viewMenueLayout);
            // Highlights the current mode; this also writes the mode back to the config.
            setReverbMode(reverbMode);

            // Spans the full width at 85dp high, placed 60dp above the bottom edge.
            effectPopup = new PopupWindow(viewMenueLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(85.0F));
            effectPopup.setFocusable(true);
            effectPopup.setOutsideTouchable(true);
            effectPopup.setBackgroundDrawable(new BitmapDrawable());
            effectPopup.showAtLocation(view, Gravity.BOTTOM, 0, DensityUtils.dip2px(60.0F));

        }
    }

    // 显示指引信息
    boolean isSoundGuideShown(final int type) {
        // The flag lives in the private file "sound_effect_guide"; a missing or unreadable file
        // raises IOException and leaves it false, so the guide shows.
        boolean shd = false;
        try {
            ObjectInputStream inputStream = new ObjectInputStream(getActivity().openFileInput("sound_effect_guide"));
            shd = inputStream.readBoolean();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When the guide is needed, the pending step (0 countdown, 1 record) is moved into the
        // guide's dismiss listener, and false is returned so the caller does nothing yet.
        if (!shd && effectView != null) {
            // Posted to effectView so its on-screen position is read after layout.
            effectView.post(new Runnable() {

                @Override
                public void run() {
                    int[] location = new int[2];
                    effectView.getLocationOnScreen(location);
                    try {
                        // The flag is written before the guide appears, so the guide shows only
                        // once even if the app closes while it is open.
                        ObjectOutputStream stream = new ObjectOutputStream(getActivity().openFileOutput(
                                "sound_effect_guide", 0));
                        stream.writeBoolean(true);
                        stream.flush();
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    GuidePopup pop = GuidePopup.getInstance();
                    int[] size = pop.measurePop(getActivity(), true, R.drawable.ksing_sound_effect);
                    // Centres the guide horizontally over effectView and sits it directly above: x
                    // is the view's centre minus half the popup width, y is the view's top minus
                    // the popup height.
                    pop.showAtLocation(effectView, location[0] + effectView.getWidth() / 2 - size[0] / 2, location[1]
                            - size[1]);
                    pop.setOnPopupDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            switch (type) {
                                case 0:
                                    showPreparedAnim();
                                    break;
                                case 1:
                                    startRecord();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            });

        }
        // True means the guide was already seen and the caller should proceed immediately.
        return shd;
    }

    /**
     * Type 0 leads to the countdown and type 1 to recording at once; any other type does nothing
     * after the checks.
     */
    private void checkHeadsetAndStart(final int type) {
        if (isHeadsetConnected()) {
            if (isSoundGuideShown(type)) {
                switch (type) {
                    case 0:
                        showPreparedAnim();
                        break;
                    case 1:
                        startRecord();
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Without a headset the user gets a warning and the session continues only after
            // acknowledging it; the step is not skipped.
            final KwDialog dialog = new KwDialog(getActivity(), -1);
            dialog.setOnlyTitle(R.string.ksing_wiredhead);
            dialog.setOkBtnOnly(R.string.ksing_i_knowen, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (isSoundGuideShown(type)) {
                        switch (type) {
                            case 0:
                                showPreparedAnim();
                                break;
                            case 1:
                                startRecord();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.setCloseBtnVisible(false);
            dialog.show();
        }
    }

    private void bindEffectLabels(View viewMenueLayout) {
        // Each cover view is bound to its label TextView from the same inflated layout.
        ktvEffectView.driveTextView((TextView) viewMenueLayout.findViewById(R.id.ktv_effect_tv));
        concertEffectView.driveTextView((TextView) viewMenueLayout.findViewById(R.id.concert_effect_tv));
        studioEffectView.driveTextView((TextView) viewMenueLayout.findViewById(R.id.studio_effect_tv));
        originalEffectView.driveTextView((TextView) viewMenueLayout.findViewById(R.id.original_effect_tv));
        theaterEffectView.driveTextView((TextView) viewMenueLayout.findViewById(R.id.theater_effect_tv));
    }

    // 根据参数绑定对应的元素
    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // "music" must hold a serialized KSingAccompany; both volumes default to 50 when
            // absent.
            accompany = (KSingAccompany) arguments.getSerializable("music");
            accompVolume = arguments.getInt("ksing_accom_vol", 50);
            singerVolume = arguments.getInt("ksing_singer_vol", 50);
        }
        // Without a song the activity is finished and songId stays null; onCreateView still
        // continues with a null songId.
        if (accompany != null) {
            songId = String.valueOf(accompany.getRid());
            // The saved reverb mode is restored only when a song is present; otherwise the field
            // keeps its initial 2.
            reverbMode = CfgStore.getInt(getActivity(), "ksing_mix_rev", 2);
        } else {
            getActivity().finish();
        }
        // The handler must exist before onCreateView calls startLoadingAnim, which gives it to
        // SongDownloader.
        messageHandler = new EventHandler(this);
        origSwitchSupported = SingUtils.canSwitchMusic(getActivity());
    }

    // 上报问题反馈
    final void downloadSingFile(int type) {
        // Builds a feedback report URL from the category type, the uploader uid (0 when there is
        // no uploader info) and songId, then fires an asynchronous GET. Every callback is empty,
        // so success and failure are both silent.
        String url = KSingUrls.buildFeedbackUrl(type,
                String.valueOf(activity.uploaderInfo != null ? activity.uploaderInfo.getUid() : 0L), songId);
        // An empty URL means no request is sent.
        if (!TextUtils.isEmpty(url)) {
            HttpListener notify = new HttpListener() {

                @Override
                public void IHttpNotifyStart(HttpClient2 httpSession, int requestId, HttpResponse2 httpResult) {
                }

                @Override
                public void IHttpNotifyProgress(HttpClient2 httpSession, int gotSize, int totalSize, byte[] buffer,
                                                int status) {
                }

                @Override
                public void IHttpNotifyFinish(HttpClient2 httpSession, HttpResponse2 httpResult) {
                }

                @Override
                public void IHttpNotifyFailed(HttpClient2 httpSession, HttpResponse2 httpResult) {
                }
            };
            new HttpClient2().asyncGet(url, notify);
        }
    }

    final void showPreparedAnim() {
        // Runs a three-step countdown in LoadingView over the prepared layout.
        preparedAnimLayout.setVisibility(View.VISIBLE);
        preparedNumView.startLoading(3, new LoadingView.OnAnimEndListener() {

            @Override
            public void onAnimEnd() {
                // Recording starts through a START_RECORD message rather than a direct call, so
                // giving up can remove a pending start from the queue.
                messageHandler.sendEmptyMessage(EventHandler.START_RECORD);
            }
        });
    }

    final void refreshAccompanyButton() {
        if (accompOrigSwitchView != null) {
            // Restores the white text and accompaniment drawable, the state that the switch
            // handler in onClick reads as not playing the original.
            int whiteColor = getResources().getColor(R.color.kw_common_cl_white);
            accompOrigSwitchView.setTextColor(whiteColor);
            Drawable drawable1 = getResources().getDrawable(R.drawable.ksing_sing_acco_selector);
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
            // set to the intrinsic size first.
            drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
            accompOrigSwitchView.setCompoundDrawables(null, drawable1, null, null);
        }
    }

    private void dismissVolumePopup() {
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
            // Nulling it makes the next tap build a fresh popup with fresh sliders.
            volumePopup = null;
        }
    }

    final void submitResult() {
        KSingProcessInfo processedFile = new KSingProcessInfo();

        // A score is recorded only when lyrics were loaded; -1 marks a take with no score.
        if (scoreTracker.hasLyric()) {
            processedFile.singTotalScore = scoreTracker.getTotalScore();
            processedFile.singFullScore = scoreTracker.getMaxScore();

        } else {
            processedFile.singTotalScore = -1L;
        }

        // The result screen also gets both volumes, so the singer volume set here reaches it even
        // though it is never applied during recording.
        showProcessedFragment(accompany, processedFile, accompVolume, singerVolume);
    }

    /**
     * 加载动画初始化
     */

    private void startLoadingAnim() {
        loadingBitmaps = new ArrayList();
        // Five frames are decoded here; they are recycled when the download finishes, because
        // RotateView only borrows the list.
        loadingBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_01));
        loadingBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_02));
        loadingBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_03));
        loadingBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_04));
        loadingBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.loading_05));

        // The downloader reports through messageHandler, whose codes -6 to -1 drive the progress
        // text and finishLoading.
        loadingTask = new SongDownloader(accompany, messageHandler);
        downloadLayout.setVisibility(View.VISIBLE);
        // Only the download layout stays visible until finishLoading hides it and startRecord
        // shows the content layout.
        preparedAnimLayout.setVisibility(View.INVISIBLE);
        singContentLayout.setVisibility(View.INVISIBLE);
        rotateLoadingView.setData(loadingBitmaps);
        rotateLoadingView.start();
    }

    private void recycleLoadingBitmaps() {
        for (int i = 0; i < loadingBitmaps.size(); i++) {
            Bitmap bitmap = (Bitmap) loadingBitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle(); // 释放资源
            }
        }
        loadingBitmaps.clear();
        loadingBitmaps = null;
    }

    private boolean isHeadsetConnected() {
        boolean connected = false;
        try {
            // Any exception from the wired-headset query counts as not connected.
            connected = audioManager.isWiredHeadsetOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A Bluetooth audio device is checked only when no wired headset is found; either one
        // counts as connected.
        if (!connected) {
            connected = HeadsetControlReceiver.hasBluetoothAudioDevice();
            AppLogger.logDebugToFile("HeadsetControlReceiver", "蓝牙耳机初始化" + connected);
        }
        return connected;
    }

    /**
     * Negative codes come from the download task, as the case comments show; codes 0 to 2 are
     * posted by this fragment. It holds a strong reference to the fragment and never clears it.
     */
    static class EventHandler extends Handler {
        public final static int START_RECORD = 0; // 开始录音
        public final static int FORBIDED_RECORD_HARWARE = 1; // 录音设备被禁止
        public final static int ACCOM_MUSIC_COMPLETED = 2; // 伴奏音乐播放结束

        private KSingSingFragment singFragment;

        public EventHandler(KSingSingFragment singFragment) {
            this.singFragment = singFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -6: // 存储空间不足
                    if (singFragment != null) {
                        singFragment.finishLoading(false);
                        // Download errors close the loading UI and show a dialog whose OK button
                        // exits the app.
                        singFragment.showChoiceDialog(-2, R.string.game_downerror_nospace, -1, -1);
                    }
                    break;
                case -5: // 网络不可用
                    if (singFragment != null) {
                        singFragment.finishLoading(false);
                        singFragment.showChoiceDialog(-2, R.string.network_no_available, -1, -1);
                    }
                    break;
                case -4: // 开始下载
                    if (singFragment != null) {
                        singFragment.showDownloadProgress("0%");
                    }
                    break;
                case -3: // 下载进度发生改变
                    String text = (String) msg.obj;
                    if (singFragment != null && text != null) {
                        singFragment.showDownloadProgress(text);
                    }
                    break;
                case -2: // 下载结束
                    if (singFragment != null) {
                        singFragment.showDownloadProgress("100%");
                        // Showing 100% before finishLoading(true) leaves the final value visible
                        // until the recording screen appears.
                        singFragment.finishLoading(true);
                    }
                    break;
                case -1: // 下载失败
                    if (singFragment != null) {
                        singFragment.finishLoading(false);
                        singFragment.showChoiceDialog(-2, R.string.ksing_download_fail, -1, -1);
                    }
                    break;
                case START_RECORD:
                    if (singFragment != null) {
                        singFragment.startRecord();
                    }
                    break;
                case FORBIDED_RECORD_HARWARE:
                    if (singFragment != null) {
                        // Calling onPause sets paused and pauses the recorder before the
                        // permission dialog; that dialog's only button exits.
                        singFragment.onPause();
                        singFragment.showChoiceDialog(-3, R.string.ksing_the_recording_permissions_have_been_banned,
                                -1, -1);
                    }
                    break;
                case ACCOM_MUSIC_COMPLETED:
                    if (singFragment != null) {
                        // Reached only when the one-second timer expires without a Stop state;
                        // this forces a save of the take.
                        singFragment.saveAndRelease(true);
                        LogMgr.d("KSingSing", "KSingSing mediaplayer no complete");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 伴奏已到结尾时，若一秒内播放器仍未停止则强制保存
    final void startTimer() {
        // The hasMessages check stops repeated position callbacks past the end from pushing the
        // deadline back; the first one arms a single message for one second later.
        if (messageHandler != null && !messageHandler.hasMessages(EventHandler.ACCOM_MUSIC_COMPLETED)) {
            messageHandler.sendEmptyMessageDelayed(EventHandler.ACCOM_MUSIC_COMPLETED, 1000L);
        }
    }

    final void stopTimer() {
        if (messageHandler != null) {
            // Called on Stop so that a normal end does not trigger a second save through the
            // timer.
            messageHandler.removeMessages(EventHandler.ACCOM_MUSIC_COMPLETED);
        }
    }

    /**
     * operateType 2 stops the current recorder. Any other value builds a new recorder: 0 prepares
     * with the original track and 1 prepares accompaniment only.
     */
    public void startOrStopRecord(final int operateType) {
        if (operateType != 2) {
            recorder = new SingRecorder();
        } else {
            if (recorder != null) {
                String songId = null;
                if (accompany == null) {
                    songId = null;
                } else {
                    songId = String.valueOf(accompany.getRid());
                }
                // Stops using the song rid as a string, or null when no song is loaded.
                recorder.stop(songId); // 停止录音
            }
            return;
        }
        recorder.setOnPositionChangedListener(new PositionListener() {

            @Override
            public void onPosition(long position) {
                // Position reaching the total length arms the forced-save timer in case no Stop
                // state follows.
                if (position >= totalDuration) {
                    startTimer();
                }
                recordTimeView.setText(TimeFormat.formatDuration(position)); // 更新当前时间
                // Converts position into a 0–100 progress value: with max 100, position 30000 and
                // total 120000 this gives 100 × 0.25 = 25.
                int percent = (int) ((singProgressBar.getMax() * (float) position / totalDuration));
                singProgressBar.setProgress(percent);

                if (scoreTracker != null) {
                    scoreTracker.updatePosition(position);
                }

            }
        });
        recorder.setOnDataProcessListener(new AudioDataListener() {

            @Override
            public void onAudioData(byte[] data) {
                if (scoreTracker != null) {
                    scoreTracker.onAudioData(data);
                }

            }
        });
        recorder.setOnStateChangedListener(new StateListener() {

            @Override
            public void onStateChanged(PlayState state) {
                // Only Stop is acted on: it cancels the forced-save timer and submits the score.
                if (state == PlayState.Stop) {
                    stopTimer();
                    submitResult();
                }

            }
        });
        // Raw frames go to onFrame for the silent-microphone check.
        recorder.setFrameCallback(this);
        int result = 0;
        if (operateType == 0) {
            result = recorder.prepareWithOriginal(songId); // 伴奏和原唱
        } else if (operateType == 1) {
            result = recorder.prepareAccompanyOnly(songId); // 仅伴奏
        }
        // The duration is read after prepare, so the total-time label reflects the prepared track.
        totalDuration = recorder.getDuration(); // 音乐的总时间
        recordTotalTimeView.setText(TimeFormat.formatDuration(totalDuration)); // 更新音乐总时间
        // -1 means the accompaniment file is missing and aborts before start. 0 only shows a
        // warning; recording continues but the take cannot be saved.
        switch (result) {
            case -1:
                ToastUtils2.show("伴奏文件不存在，请下载后重试");
                return;
            case 0:
                ToastUtils2.show("录音设备被占用，可以继续演唱，但录音将无法保存。请重启手机以解决该问题");
                break;
        }

        // The slider value is mapped by AudioLogic and then halved, exactly as in
        // onProgressChanged, so a start and a later slider move give the same volume.
        float volume = AudioLogic.calculateValume(accompVolume); // 获取最终音量
        float valumeScale = 0.5f;
        volume = valumeScale * volume;
        recorder.setAccompanyVolume(volume); // 更新伴奏音量
        // While paused the recorder is only prepared; the continue choice in the resume dialog
        // starts it.
        if (!paused) {
            recorder.start(); // 开始录音
        }
    }

    public void saveAndRelease(boolean isFromSong) {

        // Saves only when isFromSong is true; false, as passed on give-up, does nothing. Releasing
        // is done separately by releaseResource.
        if (recorder != null && isFromSong) {
            if (accompany == null) {
                recorder.save(null);
            } else {
                recorder.save(String.valueOf(accompany.getRid()));
            }
        }

    }

    @Override
    public void onFrame(byte[] buffer, int bufferSize, long timestamp) {
        // 只检查时间戳与当前时间相差两秒以上的帧
        if (Math.abs(System.currentTimeMillis() - timestamp) > 2000L) {
            // The first three qualifying frames are scanned byte by byte, and any nonzero byte
            // clears silent.
            if (checkCount <= 2L) {
                checkCount++;
                if (bufferSize > 0) { // 检查缓冲中是否有声音
                    for (int i = 0; i < bufferSize; i++) {
                        if (buffer[i] != 0)
                            silent = false;
                    }
                }
            } else {
                // On the fourth qualifying frame the callback is removed, so the verdict is
                // reached only once per recorder.
                if (recorder != null) {
                    recorder.setFrameCallback(null);
                }
                // 一直没有声音，视为录音权限被禁止
                if (silent && messageHandler != null) {
                    messageHandler.sendEmptyMessage(EventHandler.FORBIDED_RECORD_HARWARE);
                }
            }
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back shows the cancel-download dialog (type 4) during a download, otherwise the give-up
        // dialog (type 0); the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingTask != null) {
                showChoiceDialog(4, R.string.ksing_download_cancle, -1, -1);
            } else {
                showChoiceDialog(0, R.string.ksing_giveup_tip, -1, -1);
            }

            ret = true;
        } else {
            ret = super.handleKeyDown(keyCode, event);
        }
        return ret;
    }

    public void startRecord() {
        // Swaps the countdown for the session content and enables every control that initViews
        // disabled.
        if (preparedAnimLayout.getVisibility() == View.VISIBLE) {
            preparedAnimLayout.setVisibility(View.GONE);
        }
        if (singContentLayout.getVisibility() != View.VISIBLE) {
            singContentLayout.setVisibility(View.VISIBLE);
        }
        accompOrigSwitchView.setClickable(true);
        singAgainView.setClickable(true);
        finishView.setClickable(true);
        volumeView.setClickable(true);
        effectView.setClickable(true);
        feedbackView.setClickable(true);
        // Both tracks plus switch support lead to mode 0; accompaniment alone, or no switch
        // support, leads to mode 1. Without an accompaniment file nothing starts, although the
        // controls are enabled.
        File accompFile = fileHelper.accompanimentFile(songId);
        File musicFile = fileHelper.musicFile(songId);
        if (accompFile.exists()) {
            if (musicFile.exists()) {
                if (origSwitchSupported) {
                    startOrStopRecord(0);
                } else {
                    startOrStopRecord(1);
                }
            } else {
                startOrStopRecord(1);
            }
        }
    }

    public void setReverbMode(int filterType) {
        // Persists the mode first and then covers every effect icon, uncovering only the selected
        // one; unknown values highlight the no-effect icon.
        CfgStore.setInt(getActivity(), "ksing_mix_rev", filterType);
        ktvEffectView.enableCover(true);
        concertEffectView.enableCover(true);
        studioEffectView.enableCover(true);
        originalEffectView.enableCover(true);
        theaterEffectView.enableCover(true);

        switch (filterType) {
            case 0: // 无效果
                originalEffectView.enableCover(false);
                break;
            case 1: // 录音棚
                studioEffectView.enableCover(false);
                break;
            case 2: // ktv
                ktvEffectView.enableCover(false);
                break;
            case 3: // 电影院
                theaterEffectView.enableCover(false);
                break;
            case 4: // 演唱会
                concertEffectView.enableCover(false);
                break;
            default:
                originalEffectView.enableCover(false);
                break;
        }
    }

    public void dismissEffectPopup() {
        if (effectPopup != null && effectPopup.isShowing()) {
            effectPopup.dismiss();
            effectPopup = null;
        }
    }

    public void releaseResource() {
        if (recorder != null) {
            // Nulling the recorder lets the sing-again flow build a new one later.
            recorder.release();

            recorder = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each effect icon sets the numeric mode that setReverbMode highlights and saves.
            case R.id.ktv_effect:
                reverbMode = 2;
                setReverbMode(reverbMode);
                break;
            case R.id.theater_effect:
                reverbMode = 3;
                setReverbMode(reverbMode);
                break;
            case R.id.concert_effect:
                reverbMode = 4;
                setReverbMode(reverbMode);
                break;
            case R.id.studio_effect:
                reverbMode = 1;
                setReverbMode(reverbMode);
                break;
            case R.id.original_effect:
                reverbMode = 0;
                setReverbMode(reverbMode);
                break;
            case R.id.switch_accom_orig_txtview:
                if (origSwitchSupported) {
                    // The button is repainted only when toggleOriginal reports that the recorder
                    // switched, so the colour state stays in step with playback.
                    if (recorder != null && recorder.toggleOriginal()) {
                        int currentColor = accompOrigSwitchView.getCurrentTextColor();
                        int ylwColor = getResources().getColor(R.color.kw_common_cl_yellow);
                        int whiteColor = getResources().getColor(R.color.kw_common_cl_white);
                        if (ylwColor == currentColor) {
                            accompOrigSwitchView.setTextColor(whiteColor);
                            Drawable drawable1 = getResources().getDrawable(R.drawable.ksing_sing_acco_selector);
                            drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
                            accompOrigSwitchView.setCompoundDrawables(null, drawable1, null, null);
                        } else {
                            accompOrigSwitchView.setTextColor(ylwColor);
                            Drawable drawable1 = getResources().getDrawable(R.drawable.ksing_sing_orig_selector);
                            drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
                            accompOrigSwitchView.setCompoundDrawables(null, drawable1, null, null);
                        }
                    }
                } else {
                    ToastUtils2.show("不支持切换原唱");
                }
                break;
            case R.id.sing_again_txtview:
                // Sing-again and finish both ask for confirmation; the actions run in
                // SingOperationClickListener for types 1 and 2.
                showChoiceDialog(1, R.string.ksing_sing_again_tip, -1, -1);
                break;
            case R.id.sing_effect_view:
                showEffectPopup(v);
                break;
            case R.id.sing_volume_txtview:
                showVolumePopup(v);
                break;
            case R.id.sing_finish_view:
                showChoiceDialog(2, R.string.ksing_finish_tip, -1, -1);
                break;
            case R.id.sing_back:
                // The on-screen back arrow reuses the hardware back handling, including the dialog
                // choice.
                handleKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.sing_problem_feedback:
                // A three-choice feedback menu; each choice sends its category (1, 2 or 3) to
                // showOkDialog.
                final KwDialog dialog = new KwDialog(getActivity());
                dialog.setTitleBarVisibility(View.GONE);
                List<DialogButtonInfo> btnlist = new ArrayList<DialogButtonInfo>();
                DialogButtonInfo btnInfo = new DialogButtonInfo(getString(R.string.ksing_accom_bad),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                showOkDialog(1, R.string.ksing_feedback_response);
                            }
                        }, null);
                DialogButtonInfo btnInfo2 = new DialogButtonInfo(getString(R.string.ksing_song_word_error),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                showOkDialog(2, R.string.ksing_feedback_response);
                            }
                        }, null);
                DialogButtonInfo btnInfo3 = new DialogButtonInfo(getString(R.string.ksing_score_error),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                showOkDialog(3, R.string.ksing_feedback_response);
                            }
                        }, null);
                btnlist.add(btnInfo);
                btnlist.add(btnInfo2);
                btnlist.add(btnInfo3);
                dialog.setupBottomVerticalButtons(btnlist);
                dialog.show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // audioManager must be set before any headset check.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        View rootView = inflater.inflate(R.layout.ksing_sing_fragment, container, false);
        // Arguments are read before the views are built, so the song name can be shown; they also
        // set songId, which the file lookups below need.
        initArguments();
        initViews(rootView);
        scoreTracker = new LyricController(rootView);
        scoreTracker.loadAccompanyLyric(accompany);
        File accompFile = fileHelper.accompanimentFile(songId);
        File musicFile = fileHelper.musicFile(songId);
        File lrcFile = fileHelper.findLyricsFile(songId);
        // Only when accompaniment, original and lyric files all exist does the countdown path
        // start; otherwise everything goes through the download.
        if (accompFile.exists() && musicFile.exists() && lrcFile != null && lrcFile.exists()) {
            checkHeadsetAndStart(0);
        } else {
            startLoadingAnim();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the download, closes the popups and releases the recorder and lyric tracker, in
        // that order.
        if (loadingTask != null) {
            loadingTask.cancel();
        }
        dismissEffectPopup();
        dismissVolumePopup();
        releaseResource();
        if (scoreTracker != null) {
            scoreTracker.release();
            scoreTracker = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause so onResume offers the continue-or-exit dialog and startOrStopRecord
        // does not auto-start.
        paused = true;
        if (recorder != null) {
            recorder.pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sing_accom_volumnslide:
                // Accompaniment volume is applied to the recorder live, using the same halved
                // mapping as startOrStopRecord.
                accompVolume = progress;
                float vol = AudioLogic.calculateValume(accompVolume);
                float vscale = 0.5f;
                vol = vscale * vol;
                if (recorder != null) {
                    recorder.setAccompanyVolume(vol);
                }
                break;
            case R.id.sing_singer_volumnslide:
                // Singer volume is only stored for the result screen.
                singerVolume = progress;
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog appears only when a recorder exists; type 5 continues through
        // SingOperationClickListener or exits through SingCloseClickListener.
        if (paused && recorder != null) {
            showChoiceDialog(5, R.string.ksing_continue_sing_or_not, R.string.ksing_continue_sing, R.string.exit);
        }
        // Cleared after the check above reads it, so that check still sees the pause.
        paused = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
