/*
 * Drives the overlay of the MV player: the title and control bars, the playlist, quality and
 * volume panels, the loading panel and the swipe hint, all kept in step with state held on the
 * owning MVFragment. init(View) must run first, because it looks up every view and attaches the
 * listeners, and almost every other method dereferences those fields. The three side panels take
 * turns: showing one hides the others through the show*Panel methods. Several values are shared
 * with the fragment: floatcount, bShowFloatView, curVolumnValue, and mDownloadStatus (0 idle, 1
 * downloading, 2 downloaded). refreshView pulls position, duration and buffer level from the
 * player into the time labels and the progress bar.
 */
package cn.zenrevik.ui.nowplay;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.ui.audioeffect.VerticalSeekBar;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.service.remote.kwplayer.core.SystemVideoPlayer;

import java.util.Locale;

class MVFragment$ViewHolder {

    final MVFragment fragment;

    /**
     * Slide-out animation for the playlist. It stays null if loading it in init throws, and the
     * panel is then hidden without animation.
     */
    private Animation playListoutAnim;
    private RelativeLayout floatViewLayout;
    private View.OnTouchListener playlistTouchListener;
    private Animation playListinAnim;
    LinearLayout touchHintLayout; // 滑屏提示
    private View.OnClickListener mvShareClickListener;
    private RelativeLayout loadingLayout; // 加载中的界面
    /**
     * Last visibility requested through setHintVisible. It is left unchanged when the hint layout
     * has not been looked up yet.
     */
    boolean isUserSetVisible;

    /**
     * The listener objects are created here, before init, so that init can attach them to the
     * views it finds; each one receives this holder.
     */
    MVFragment$ViewHolder(MVFragment fragment) {
        this.fragment = fragment;

        this.playlistTouchListener = new ViewHolderTouchListener(this);
        this.mvShareClickListener = new ShareClickListener(this);
        this.mvDownBtnClickListener = new DownloadClickListener(this);
        this.playListItemClickListener = new PlayListItemClickListener(this);
    }

    /**
     * Does nothing while the loading panel is visible. It cancels and resets any running slide
     * first so an unfinished one cannot fight the new request. Showing the list hides the volume
     * panel, the quality panel and the float bars, and scrolls to the playing MV. Hiding sets
     * INVISIBLE (not GONE) only when no slide-out animation is loaded. fragment.floatcount is
     * reset on every call, even while loading.
     */
    @SuppressLint("NewApi")
    final void showPlayListPanel(boolean bShow) {
        fragment.floatcount = 0;
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            if (playListLayout.getAnimation() != null) {
                playListLayout.getAnimation().cancel();
                playListLayout.getAnimation().reset();
            }
            if (bShow) {
                if (playListLayout.getVisibility() != View.VISIBLE) {
                    showVolumnPanel(false);
                    showQualityPanel(false);
                    showFloatView(false);
                    if (lvPlayList != null && lvPlayList.getAdapter() != null) {
                        // Keeps setSelection in range. For example, an index of 5 with 3 adapter
                        // rows skips the scroll.
                        if (fragment.curPlayingMvIndex < fragment.playListAdapter.getCount()) {
                            lvPlayList.setSelection(fragment.curPlayingMvIndex);
                        }
                    }
                    // Falls back to a plain visibility change when the animation failed to load in
                    // init.
                    if (playListinAnim != null) {
                        playListLayout.startAnimation(playListinAnim);
                    } else {
                        playListLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    return;
                }
            } else if (playListLayout.getVisibility() == View.VISIBLE) {
                if (playListoutAnim != null) {
                    playListLayout.startAnimation(playListoutAnim);
                    return;
                } else {
                    playListLayout.setVisibility(View.INVISIBLE);
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Showing the quality panel closes the volume panel and the playlist. Hiding touches only this
     * panel and uses INVISIBLE.
     */
    private void showQualityPanel(boolean bShow) {
        if (bShow) {
            qualityListLayout.setVisibility(View.VISIBLE);
            showVolumnPanel(false);
            showPlayListPanel(false);
            return;
        }
        qualityListLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The slider is positioned as a percentage of the player's maximum with integer division, e.g.
     * volume 7 of max 15 gives 700/15 = 46. The zero check avoids dividing by zero. Hiding uses
     * GONE, unlike the other panels.
     */
    private void showVolumnPanel(boolean bShow) {
        if (bShow) {
            volumnBarLayout.setVisibility(View.VISIBLE);
            showQualityPanel(false);
            showPlayListPanel(false);
            if (UserManager.getPlayControl().getMaxVolume() != 0) {
                pbVolumeBar.setProgressAndThumb((UserManager.getPlayControl().getVolume() * 100) / UserManager.getPlayControl().getMaxVolume());
                return;
            }
            return;
        }
        volumnBarLayout.setVisibility(View.GONE);
    }

    public void addVideoView(VideoView view) {
        this.mvPlayViewLayout.setClipChildren(true);
        this.mvPlayViewLayout.addView(view);
    }

    /**
     * Subtracts the swipe delta from fragment.curVolumnValue, so a negative delta raises the
     * volume, then clamps it to 0..slider max (100 after init). Example: a value of 50 with delta
     * -10 becomes 60, the hint shows 60, and the player gets 60*15/100 = 9 on a maximum of 15.
     * Does nothing before init has found the slider.
     */
    protected void changeVolumn(int progress) {
        if (pbVolumeBar != null) {
            fragment.curVolumnValue -= progress;
            if (fragment.curVolumnValue < 0) {
                fragment.curVolumnValue = 0;
            } else if (fragment.curVolumnValue > pbVolumeBar.getMax()) {
                fragment.curVolumnValue = pbVolumeBar.getMax();
            }
            updateToVol((fragment.curVolumnValue * 100) / pbVolumeBar.getMax());
            pbVolumeBar.setProgressAndThumb(fragment.curVolumnValue);
            UserManager.getPlayControl().setVolume((fragment.curVolumnValue * UserManager.getPlayControl().getMaxVolume()) / 100);
            updateVolumnIcon();
        }
    }

    /**
     * For the low quality, a finished high-quality download also counts as downloaded. After that
     * comes a running "MP4L" download, then a finished low-quality file. For the high quality,
     * only the fragment's current mvQuality is checked.
     */
    protected void checkDownBtnState() {
        if (!fragment.isCurrentHighQuality()) {
            if (UserManager.getMVDownloadMgr().hasHighQualityDownedFile(fragment.mvMusic)) {
                setDownBtnDowned();
            } else if (UserManager.getMVDownloadMgr().isDowningMVFile(fragment.mvMusic, "MP4L")) {
                updateDownloadStart(false);
            } else if (UserManager.getMVDownloadMgr().hasLowQualityDownedFile(fragment.mvMusic)) {
                setDownBtnDowned();
            } else {
                resetDownBtn();
            }
        } else if (UserManager.getMVDownloadMgr().isDowningMVFile(fragment.mvMusic, fragment.mvQuality)) {
            updateDownloadStart(false);
        } else if (UserManager.getMVDownloadMgr().isDownedMVFile(fragment.mvMusic, fragment.mvQuality)) {
            setDownBtnDowned();
        } else {
            resetDownBtn();
        }
    }

    /**
     * Removes the video surface and collapses its container; showVideoView makes it visible again.
     */
    public void clearVideoView() {
        mvPlayViewLayout.removeAllViews();
        mvPlayViewLayout.setVisibility(View.GONE);
    }

    private TextView tvLoadingTxt;
    private VerticalSeekBar pbVolumeBar;
    private KwImageView pauseCenterImg;
    private ListView lvPlayList;
    private KwImageView btnPlay;
    private ImageView btnReturn;
    private ImageView imgTouchIcon;
    private TextView tvTouchTxt;
    private ProgressBar pbTouching;
    private TextView tvTime;
    private TextView tvNowPlayTime;
    private SeekBar pbPlayProgress;
    private ImageView btnDownload;
    private KwImageView btnShare;
    private TextView tvTitle;
    private TextView btnQualityChange;
    private View btnQualityLow;
    private KwImageView btnMute;
    private View btnLoadReturn;
    private View btnList;
    private View btnQualityHigh;
    private View volumnBarLayout;
    private View qualityListLayout;
    View playListLayout;
    private View titleLayout;
    private View controlLayout;
    private FrameLayout mvPlayViewLayout;
    private ProgressBar pbLoadingAnim;
    private View.OnClickListener mvDownBtnClickListener;
    private AdapterView.OnItemClickListener playListItemClickListener;

    /**
     * Wires every control to the fragment's shared click listener or to the holder's own
     * listeners. It must run before any method that reads these fields.
     */
    public void init(View v) {
        mvPlayViewLayout = (FrameLayout) v.findViewById(R.id.mv_video_view);
        mvPlayViewLayout.setOnClickListener(fragment.clicklistener);
        mvPlayViewLayout.setOnTouchListener(new MVFragmentTouchListener(fragment));

        floatViewLayout = (RelativeLayout) v.findViewById(R.id.mv_float_view);
        floatViewLayout.setOnTouchListener(fragment.touchListener);

        titleLayout = floatViewLayout.findViewById(R.id.mv_title_layout);
        controlLayout = floatViewLayout.findViewById(R.id.mv_control_layout);

        btnDownload = (ImageView) floatViewLayout.findViewById(R.id.mv_down);
        btnDownload.setImageResource(R.drawable.mv_download_selector);
        btnDownload.setBackgroundResource(android.R.color.transparent);
        btnDownload.setOnClickListener(mvDownBtnClickListener);
        btnShare = (KwImageView) floatViewLayout.findViewById(R.id.mv_share);
        btnShare.setOnClickListener(mvShareClickListener);
        tvTitle = (TextView) floatViewLayout.findViewById(R.id.mv_title);
        // The title's compound drawables are kept only when FlowManager is proxying and the
        // network is mobile. In every other case they are stripped.
        if (!FlowManager.getInstance().isProxying() || !NetworkStateUtil.isMobile()) {
            tvTitle.setCompoundDrawables(null, null, null, null);
            tvTitle.setCompoundDrawablePadding(0);
        }
        this.btnQualityChange = (TextView) floatViewLayout.findViewById(R.id.mv_quality);
        this.btnQualityChange.setOnClickListener(fragment.clicklistener);
        qualityListLayout = floatViewLayout.findViewById(R.id.mv_quality_panel);

        this.btnQualityHigh = (TextView) qualityListLayout.findViewById(R.id.mv_btnquality_high);
        this.btnQualityHigh.setOnClickListener(fragment.clicklistener);
        this.btnQualityLow = (TextView) qualityListLayout.findViewById(R.id.mv_btnquality_low);
        this.btnQualityLow.setOnClickListener(fragment.clicklistener);

        this.tvTime = (TextView) floatViewLayout.findViewById(R.id.mv_time);
        this.tvNowPlayTime = (TextView) floatViewLayout.findViewById(R.id.mv_now_time);
        this.btnMute = (KwImageView) floatViewLayout.findViewById(R.id.mv_btnmute);
        updateVolumnIcon();
        this.btnMute.setOnClickListener(fragment.clicklistener);
        this.btnList = floatViewLayout.findViewById(R.id.mv_btnlist);
        this.btnList.setOnClickListener(fragment.clicklistener);

        this.playListLayout = floatViewLayout.findViewById(R.id.mv_playlist_layout);
        this.lvPlayList = (ListView) playListLayout.findViewById(R.id.mv_playlist);
        this.lvPlayList.setOnItemClickListener(this.playListItemClickListener);
        this.lvPlayList.setOnTouchListener(this.playlistTouchListener);

        this.btnPlay = (KwImageView) floatViewLayout.findViewById(R.id.mv_btnplay);
        this.btnPlay.setOnClickListener(fragment.clicklistener);
        this.btnReturn = (ImageView) floatViewLayout.findViewById(R.id.mv_btnreturn);
        this.btnReturn.setOnClickListener(fragment.clicklistener);

        // One listener instance serves both the playback progress bar and the vertical volume
        // slider.
        SeekBar.OnSeekBarChangeListener createSeekBarOnClickListener = fragment.createSeekBarOnClickListener();

        this.pbPlayProgress = (SeekBar) floatViewLayout.findViewById(R.id.mv_progress);
        this.pbPlayProgress.setOnSeekBarChangeListener(createSeekBarOnClickListener);
        this.volumnBarLayout = floatViewLayout.findViewById(R.id.mv_volume_panel);
        pbVolumeBar = (VerticalSeekBar) volumnBarLayout.findViewById(R.id.mv_volumnslide);
        pbVolumeBar.setOnSeekBarChangeListener(createSeekBarOnClickListener);

        loadingLayout = (RelativeLayout) v.findViewById(R.id.playBufferingAnimPanel);
        btnLoadReturn = loadingLayout.findViewById(R.id.playBufferingAnimBack);
        btnLoadReturn.setOnClickListener(fragment.clicklistener);
        tvLoadingTxt = (TextView) loadingLayout.findViewById(R.id.playBufferingTxt);
        pbLoadingAnim = (ProgressBar) loadingLayout.findViewById(R.id.mv_Loading);
        this.pauseCenterImg = (KwImageView) v.findViewById(R.id.mv_play_pause_big);
        // If the loading drawable cannot be set, the error is printed and the bar keeps its
        // default indeterminate drawable.
        try {
            this.pbLoadingAnim.setIndeterminateDrawable(fragment.getResources().getDrawable(R.drawable.loading));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        touchHintLayout = (LinearLayout) v.findViewById(R.id.mv_touch_hintlayout);
        this.imgTouchIcon = (ImageView) touchHintLayout.findViewById(R.id.mv_touch_icon);
        this.tvTouchTxt = (TextView) touchHintLayout.findViewById(R.id.mv_touch_text);
        this.pbTouching = (ProgressBar) touchHintLayout.findViewById(R.id.mv_touch_vol);
        // Places the slider at the current volume as a percentage. The maximum is then fixed at
        // 100, so slider values are percentages, which changeVolumn and updateVolumnSlide rely on.
        if (UserManager.getPlayControl().getMaxVolume() != 0) {
            pbVolumeBar.setProgressAndThumb((UserManager.getPlayControl().getVolume() * 100) / UserManager.getPlayControl().getMaxVolume());
        }
        pbVolumeBar.setMaximum(100);
        // Any failure here is swallowed, which can leave either animation null; showPlayListPanel
        // handles the null case.
        try {
            this.playListinAnim = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_right_in);
            this.playListinAnim.setAnimationListener(new PlayListShowListener(this));
            this.playListoutAnim = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.slide_right_out);
            this.playListoutAnim.setAnimationListener(new PlayListHideListener(this));
        } catch (Exception e) {
        }
    }

    /**
     * Updates the time labels and the progress bar only while the fragment is resumed and the
     * float bars are shown. During a quality switch it shows the saved oldPlayPos and oldDuration,
     * so the UI does not jump while the stream reloads. The first positive duration read from the
     * player is cached in oldDuration and reused afterwards.
     */
    void refreshView() {
        int tempTimeH = 0;
        int tempTimeS = 0;

        if (fragment.isResumed() && fragment.bShowFloatView) {
            SystemVideoPlayer t = fragment.getPlayer();
            int percent = t.getBufferPercentage();
            // fragment.playingPosition is updated only while playing, so it keeps the last
            // position across pauses.
            if (t.isPlaying()) {
                fragment.playingPosition = t.getCurrentPosition();
            }
            int curPlayTime = 0;
            int totalTime = 0;
            if (fragment.bChangingQuality) {
                curPlayTime = fragment.oldPlayPos;
                totalTime = fragment.oldDuration;
            } else {
                curPlayTime = t.getCurrentPosition();
                if (fragment.oldDuration > 0) {
                    totalTime = fragment.oldDuration;
                } else {
                    totalTime = t.getDuration();
                    if (totalTime > 0) {
                        fragment.oldDuration = totalTime;
                    }
                }
            }
            // Formats milliseconds as minutes:seconds without wrapping minutes into hours. For
            // example, 125000 ms gives "02:05" and 3700000 ms gives "61:40".
            tempTimeS = (curPlayTime / 1000) % 60;
            tempTimeH = curPlayTime / 60000;
            int totalTimeS = (totalTime / 1000) % 60;
            int totalTimeH = totalTime / 60000;
            String timestr1 = String.format(Locale.getDefault(), "%02d:%02d", new Object[]{Integer.valueOf(tempTimeH), Integer.valueOf(tempTimeS)});
            String timestr2 = String.format(Locale.getDefault(), "%02d:%02d", new Object[]{Integer.valueOf(totalTimeH), Integer.valueOf(totalTimeS)});
            if (tvTime != null && tvNowPlayTime != null) {
                tvTime.setText(timestr2);
                tvNowPlayTime.setText(timestr1);
                // Skipped while the user drags the bar, so the thumb is not pulled back under the
                // finger.
                if (!fragment.bdragingseekbar) {
                    if (totalTime != 0) {
                        // Progress is scaled per mille with a long multiply so large positions
                        // cannot overflow int, e.g. 90000 of 180000 ms gives 500. The buffer
                        // percentage is multiplied by 10 to match, so 40% becomes 400.
                        pbPlayProgress.setProgress((int) ((curPlayTime * 1000L) / totalTime));
                        pbPlayProgress.setSecondaryProgress(t.getBufferPercentage() * 10);
                    } else {
                        pbPlayProgress.setProgress(0);
                        pbPlayProgress.setSecondaryProgress(0);
                    }
                }
                // Play state 4 selects the pause icon; every other state shows the play icon.
                if (t.getPlayState() == 4) {
                    btnPlay.setStatusImage("nowplaypause", fragment.getActivity());
                } else {
                    btnPlay.setStatusImage("nowplayplay", fragment.getActivity());
                }
            }
        }
    }

    /**
     * Status 0: the normal download icon, enabled for a new tap.
     */
    protected void resetDownBtn() {
        if (btnDownload != null) {
            fragment.mDownloadStatus = 0;
            btnDownload.setImageResource(R.drawable.mv_download_selector);
            btnDownload.setBackgroundResource(android.R.color.transparent);
            btnDownload.setEnabled(true);
        }
    }

    /**
     * Status 2: the completed icon, disabled so the file is not fetched again.
     */
    protected void setDownBtnDowned() {
        if (btnDownload != null) {
            fragment.mDownloadStatus = 2;
            btnDownload.setImageResource(R.drawable.mv_download_complete);
            btnDownload.setBackgroundResource(android.R.color.transparent);
            btnDownload.setEnabled(false);
        }
    }

    /**
     * Logs the error code and shows a toast before resetting the button to status 0. If the
     * fragment was waiting for the download to finish before closing, it closes now and clears
     * that flag so it does not close twice.
     */
    protected void setDownloadFailed(int errorCode) {
        EventStatistics.log(fragment.getActivity(), "setDownloadFailed()->Error:" + errorCode);
        fragment.showToast("下载失败");
        if (btnDownload != null) {
            fragment.mDownloadStatus = 0;
            btnDownload.setImageResource(R.drawable.mv_download_selector);
            btnDownload.setBackgroundResource(android.R.color.transparent);
            btnDownload.setEnabled(true);
        }
        if (fragment.needDownloadedCloseFragment) {
            fragment.closeFragment("setDownloadFailed()--->player.isComplete()-->close()");
            fragment.needDownloadedCloseFragment = false;
        }
    }

    /**
     * Showing is immediate. Hiding is posted through ObserverManager with a 1000 ms delay, so the
     * hint stays readable briefly after the gesture ends.
     */
    public void setHintVisible(boolean bVisible) {
        if (touchHintLayout != null) {
            this.isUserSetVisible = bVisible;
            if (bVisible) {
                touchHintLayout.setVisibility(View.VISIBLE);
            } else {
                // hide the hint after a delay
                ObserverManager.getInstance().postDelayed(1000, new HideTouchHintTask(this));
            }
        }
    }

    /**
     * The quality panel is always closed first. Ending the switch hides the loading panel before
     * calling showFloatView, which ignores requests while the loading panel is visible.
     */
    public void showChangeQuality(boolean bShow) {
        showQualityPanel(false);
        if (bShow) {
            tvLoadingTxt.setText("正在切换画质");
            loadingLayout.setVisibility(View.VISIBLE);
            return;
        }
        loadingLayout.setVisibility(View.INVISIBLE);
        showFloatView(true);
    }

    /**
     * Ignored while the loading panel is visible or before init. Otherwise it acts only when the
     * requested state differs from fragment.bShowFloatView. Showing refreshes the labels first and
     * closes the playlist. Hiding also closes the quality and volume panels. floatcount is reset
     * on every call.
     */
    public void showFloatView(boolean bShow) {
        fragment.floatcount = 0;
        if (loadingLayout.getVisibility() != View.VISIBLE && titleLayout != null && controlLayout != null) {
            if (fragment.bShowFloatView != bShow) {
                fragment.bShowFloatView = bShow;
                if (fragment.bShowFloatView) {
                    refreshView();
                    titleLayout.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.VISIBLE);
                    showPlayListPanel(false);
                    return;
                }
                titleLayout.setVisibility(View.INVISIBLE);
                controlLayout.setVisibility(View.INVISIBLE);
                showQualityPanel(false);
                showVolumnPanel(false);
            }
        }
    }

    /**
     * The "正在加载..." placeholder is replaced with the MV's title when one is known; any other
     * message is shown unchanged. Hiding follows the same order as showChangeQuality, so the float
     * bars can come back.
     */
    public void showLoadingView(boolean bShow, String msg) {
        if (bShow) {
            if ("正在加载...".equals(msg) && fragment.mvMusic != null) {
                tvLoadingTxt.setText("正在加载\n《" + fragment.mvMusic.name + "》");
            } else {
                tvLoadingTxt.setText(msg);
            }
            loadingLayout.setVisibility(View.VISIBLE);
            return;
        }
        loadingLayout.setVisibility(View.INVISIBLE);
        showFloatView(true);
    }

    /**
     * A positive seek offset shows the fast-forward hint; zero or a negative offset shows the
     * rewind hint.
     */
    protected void showProgress(int seek) {
        if (seek > 0) {
            updateToFF(fragment.getPlayingTimeStr(seek));
        } else {
            updateToRewind(fragment.getPlayingTimeStr(seek));
        }
    }

    public void showVideoView() {
        mvPlayViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles by current visibility: anything other than VISIBLE counts as hidden, so the panel is
     * shown.
     */
    public void switchPlayListPanel() {
        showPlayListPanel(playListLayout.getVisibility() != View.VISIBLE);
    }

    public void switchQualityPanel() {
        showQualityPanel(qualityListLayout.getVisibility() != View.VISIBLE);
    }

    public void switchVolumnPanel() {
        showVolumnPanel(volumnBarLayout.getVisibility() != View.VISIBLE);
    }

    /**
     * Status 1: the foreground image is cleared and an animated background started in its place,
     * and the button is disabled while the download runs. The cast requires the background
     * resource to load as an AnimationDrawable.
     */
    protected void updateDownloadStart(boolean bShowToast) {
        if (bShowToast) {
            fragment.showToast(fragment.getActivity().getResources().getString(R.string.mv_toast_startdown));
        }
        if (btnDownload != null) {
            fragment.mDownloadStatus = 1;
            btnDownload.setImageResource(android.R.color.transparent);
            btnDownload.setBackgroundResource(R.drawable.anim_mv_downloading);
            AnimationDrawable anim = (AnimationDrawable) btnDownload.getBackground();
            if (anim != null) {
                anim.start();
            }
            btnDownload.setEnabled(false);
        }
    }

    /**
     * The title and the quality buttons are taken from fragment.mvMusic. The fragment's adapter is
     * attached only on the first call, and the list then scrolls to the playing index.
     */
    public void updateMusicInfo(Music curPlayTarget) {
        this.tvTitle.setText(fragment.mvMusic.name + "-" + fragment.mvMusic.artist);
        this.btnQualityHigh.setEnabled(fragment.mvMusic.hasHighQualityMv());
        this.btnQualityLow.setEnabled(fragment.mvMusic.hasLowQualityMv());
        if (this.lvPlayList.getAdapter() == null) {
            this.lvPlayList.setAdapter(this.fragment.playListAdapter);
        }
        this.lvPlayList.setSelection(this.fragment.curPlayingMvIndex);
    }

    /**
     * Only the exact string "MP4" counts as high quality; any other value, including null, selects
     * the smooth button.
     */
    public void updateQualityUI(String quality) {
        boolean bHighQuality = "MP4".equals(quality);
        this.btnQualityChange.setText(bHighQuality ? "高清" : "流畅");
        this.btnQualityHigh.setSelected(bHighQuality);
        this.btnQualityLow.setSelected(!bHighQuality);
    }

    /**
     * Shows the forward icon with the target time, hides the volume bar and makes the hint
     * visible.
     */
    public void updateToFF(String total) {
        if (imgTouchIcon != null) {
            imgTouchIcon.setImageResource(R.drawable.mv_next);
        }
        if (tvTouchTxt != null) {
            tvTouchTxt.setText(total);
            tvTouchTxt.setVisibility(View.VISIBLE);
        }
        if (pbTouching != null) {
            pbTouching.setVisibility(View.GONE);
        }
        setHintVisible(true);
    }

    /**
     * Same layout as updateToFF, but with the rewind icon.
     */
    public void updateToRewind(String total) {
        if (imgTouchIcon != null) {
            imgTouchIcon.setImageResource(R.drawable.mv_prev);
        }
        if (tvTouchTxt != null) {
            tvTouchTxt.setText(total);
            tvTouchTxt.setVisibility(View.VISIBLE);
        }
        if (pbTouching != null) {
            pbTouching.setVisibility(View.GONE);
        }
        setHintVisible(true);
    }

    /**
     * Takes a 0–100 percentage, shows it on the hint's progress bar and hides the time text.
     */
    public void updateToVol(int pevent) {
        if (imgTouchIcon != null) {
            imgTouchIcon.setImageResource(R.drawable.mv_vol);
        }
        if (tvTouchTxt != null) {
            tvTouchTxt.setVisibility(View.GONE);
        }
        if (pbTouching != null) {
            pbTouching.setProgress(pevent);
            pbTouching.setVisibility(View.VISIBLE);
        }
        setHintVisible(true);
    }

    /**
     * A volume of exactly 0 selects the muted icon; any other level shows the normal icon.
     */
    public void updateVolumnIcon() {
        if (btnMute != null) {
            if (UserManager.getPlayControl().getVolume() == 0) {
                btnMute.setStatusImage("mv_muted", fragment.getActivity());
            } else {
                btnMute.setStatusImage("mv_mute", fragment.getActivity());
            }
        }
    }

    /**
     * Acts only when the volume panel is open and the maximum is nonzero. It converts the raw
     * volume to a percentage, e.g. 9 of 15 gives 60, and also shows the float bars and refreshes
     * the mute icon.
     */
    public void updateVolumnSlide(int volume) {
        if (pbVolumeBar != null && volumnBarLayout.getVisibility() == View.VISIBLE && UserManager.getPlayControl().getMaxVolume() != 0) {
            pbVolumeBar.setProgressAndThumb((volume * 100) / UserManager.getPlayControl().getMaxVolume());
            showFloatView(true);
            updateVolumnIcon();
        }
    }
}
