/*
 * Trims a local audio file into a ringtone: it loads the file into a MediaPlayer and a
 * CheapSoundFile on a worker thread, draws the waveform, and lets the user drag or nudge start and
 * end markers. All positions are kept in waveform pixels (mStartPos, mEndPos and the scroll
 * mOffset, bounded by mMaxPos). WaveformView converts them to milliseconds, seconds or frames
 * whenever the player is driven or a file is written. updateDisplay is the central refresh: it
 * tracks playback against the play window, applies fling scrolling, pushes the selection to the
 * waveform and places both markers. Clicks are ignored until finishOpeningSoundFile sets mInit.
 * Saving and setting a ring write the selected frame range on a worker thread and dismiss the
 * loading dialog through ObserverManager.
 */
package cn.zenrevik.ui.ringedit;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.RingtoneUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.ringedit.uilib.CheapSoundFile;
import cn.zenrevik.ui.ringedit.uilib.MarkerView;
import cn.zenrevik.ui.ringedit.uilib.MarkerView.MarkerListener;
import cn.zenrevik.ui.ringedit.uilib.WaveformView;
import cn.zenrevik.ui.ringedit.uilib.WaveformView.WaveformListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own buttons, both markers and the waveform, so every touch, click
 * and draw callback reads and writes the same pixel-based selection fields below.
 */
public class RingEditFragment extends Fragment implements  View.OnClickListener, MarkerListener, WaveformListener {

    private static final String TAG = "ringedit";
    /**
     * True while a marker or the waveform is being touched; updateDisplay skips fling scrolling
     * while it is set.
     */
    private boolean mTouchDragging;
    /**
     * The x where the current touch began. Marker drags measure their delta from it, and a
     * waveform tap adds mOffset to it to get an absolute pixel.
     */
    private float mTouchStart;
    /**
     * Selection bounds captured at marker touch start, so each move is the initial position plus
     * the total delta rather than an accumulation of small steps.
     */
    private int mTouchInitialStartPos;
    private int mTouchInitialEndPos;
    /**
     * Wall-clock time of the waveform touch start; a release within 300 ms of it counts as a tap.
     */
    private long mWaveformTouchStartMsec;
    private float mDensity;
    /**
     * Marker offsets in pixels, derived from density in onCreate and used when placing the markers
     * in updateDisplay.
     */
    private int mMarkerLeftInset;
    private int mMarkerRightInset;
    /**
     * Measured waveform width, refreshed on every waveformDraw; half of it bounds fling scrolling.
     */
    private int mWidth;
    private LoadingDialogFragment mLoadingDialog;
    private Handler mHandler;
    String mMusicName;
    String mMusicArtist;
    private String mMusicPath;
    String mMusicTitle;
    private ImageView mPlayOrPause;
    private TextView mMusicLengthTextView;
    private boolean mIsPlaying;
    private KwPhoneStateListener phoneListener;
    private boolean mCanSeekAccurately;
    /**
     * Horizontal scroll of the waveform in pixels; view x plus mOffset gives a pixel position on
     * the whole track.
     */
    private int mOffset;
    /**
     * Scroll speed used by updateDisplay; each refresh moves mOffset by a thirtieth of it and
     * brings it 80 closer to zero.
     */
    private int mFlingVelocity;
    /**
     * Start and end of the current playback window, in milliseconds on the source file's timeline.
     */
    private int mPlayStartMsec;
    private int mPlayEndMsec;
    /**
     * Milliseconds to add to the player's position to get source time: the window start when the
     * player was prepared on a byte subset, otherwise 0.
     */
    private int mPlayStartOffset;

    /**
     * Set when the arguments or the file are missing, and again once the view is destroyed.
     * onCreateView then skips wiring, onResume backs out, and posted callbacks do nothing.
     */
    boolean mDestroyView;

    MediaPlayer mPlayer;

    File mFile;
    CheapSoundFile mSoundFile;

    MarkerView mEndMarker;
    MarkerView mStartMarker;
    WaveformView mWaveformView;
    /**
     * Selection bounds in waveform pixels; the handlers below keep the start from passing the end.
     */
    int mStartPos;
    int mEndPos;
    private int mMaxPos;
    /**
     * Mirror the markers' alpha so updateDisplay changes visibility only when a marker crosses the
     * left edge.
     */
    boolean mStartVisible;
    boolean mEndVisible;
    /**
     * Set only when a call paused the player, so the idle state resumes playback just in that
     * case.
     */
    boolean mPauseByOther;
    private boolean mKeyDown;
    /**
     * Set once the sound file is on screen; onClick ignores every button until then.
     */
    private boolean mInit;

    /**
     * Progress dialog shown while the file is loaded and while a trimmed file is written.
     */
    public static class LoadingDialogFragment extends DialogFragment {
        static LoadingDialogFragment newInstance() {
            LoadingDialogFragment fragment = new LoadingDialogFragment();
            fragment.setStyle(STYLE_NO_TITLE, R.style.ProtocolDialog);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.loading_toast, container, false);
            TextView content = (TextView) view.findViewById(R.id.tv_progress_tips);
            content.setText("正在处理中...");
            // Tapping outside cannot close the dialog while a worker thread is still running.
            getDialog().setCanceledOnTouchOutside(false);
            return view;
        }
    }

    /**
     * Reads path, name and artist from the arguments. A missing bundle or file sets mDestroyView
     * and returns early, so the handler, dialog and density are never set up and onResume backs
     * out.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logWarn(TAG, "RingEditFragment onCreate");
        Bundle bundle = getArguments();
        if (bundle == null) {
            mDestroyView = true;
            return;
        }
        mMusicPath = bundle.getString("path");
        mMusicName = bundle.getString("name");
        mMusicArtist = bundle.getString("artist");
        if (!FileUtils.isExist(mMusicPath)) {
            mDestroyView = true;
            return;
        }
        // TextUtils.isEmpty also covers null, so the title building in onCreateView always gets a
        // non-null name and artist.
        if (TextUtils.isEmpty(mMusicName)) {
            mMusicName = "未知";
        }
        if (TextUtils.isEmpty(mMusicArtist)) {
            mMusicArtist = "未知";
        }
        mHandler = new Handler();
        mLoadingDialog = LoadingDialogFragment.newInstance();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
        // Insets scale with density; at density 2.0 the left inset is 0 px and the right is 4 px.
        mMarkerLeftInset = (int) (0  * mDensity);
        mMarkerRightInset = (int) (2 * mDensity);
    }

    /**
     * When mDestroyView is already set, the bare layout is returned unwired, so nothing touches
     * fields that onCreate skipped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ring_edit, container, false);
        if (mDestroyView) {
            return rootView;
        }
        mMusicLengthTextView = (TextView) rootView.findViewById(R.id.tv_music_length);
        // A name that already contains a dash is used as the whole title; otherwise artist "A" and
        // name "B" become "A-B". The title is also the default save name and the ring file name.
        if (mMusicName.contains("-")) {
            mMusicTitle = mMusicName;
        } else {
            mMusicTitle = mMusicArtist + "-" + mMusicName;
        }
        TextView musicTitle = (TextView) rootView.findViewById(R.id.tv_music_name);
        musicTitle.setText(mMusicTitle);
        mWaveformView = (WaveformView) rootView.findViewById(R.id.waveform);
        mWaveformView.setListener(this);
        mStartMarker = (MarkerView) rootView.findViewById(R.id.startmarker);
        mStartMarker.setListener(this);
        mStartMarker.setAlpha(255);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        // Both markers start fully opaque, so the visibility flags start true to match.
        mStartVisible = true;

        mEndMarker = (MarkerView) rootView.findViewById(R.id.endmarker);
        mEndMarker.setListener(this);
        mEndMarker.setAlpha(255);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        mEndVisible = true;

        mPlayOrPause = (ImageView) rootView.findViewById(R.id.btn_ring_play);
        mPlayOrPause.setOnClickListener(this);

        rootView.findViewById(R.id.btn_ring_set_start).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_set_end).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_start_left).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_start_right).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_end_left).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_end_right).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_save).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_set_ring).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_show_list).setOnClickListener(this);
        // Loading starts only after the waveform and markers are bound, because
        // finishOpeningSoundFile uses them when the load completes.
        loadFromFile();
        // Call state is watched so that a phone call pauses playback. Registration failures are
        // passed to KwDebug.classicAssert instead of being thrown.
        TelephonyManager phoneManager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (phoneListener == null) {
                phoneListener = new KwPhoneStateListener();
            }
            phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            KwDebug.classicAssert(false, e);
        }
        return rootView;
    }

    /**
     * The player is released only here. onDestroyView merely stops it, so it lives until the
     * fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Unregisters the call listener with LISTEN_NONE and clears it, so a later onCreateView
     * registers a fresh one. It then stops playback and sets mDestroyView, so pending posts skip
     * their work.
     */
    @Override
    public void onDestroyView() {
        TelephonyManager phoneManager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (phoneListener != null) {
                phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                phoneListener = null;
            }
        } catch (Exception e) {
            KwDebug.classicAssert(false, e);
        }
        super.onDestroyView();
        mDestroyView = true;
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Backs out of the screen when loading was refused or the view is gone. Otherwise it sets the
     * activity title when hosted by RingEditActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mDestroyView) {
            getActivity().onBackPressed();
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof RingEditActivity) {
                ((RingEditActivity) activity).updateTitle("铃声剪辑");
            }
        }
    }

    /**
     * Shows the loading dialog, then prepares the player and parses the file on a new thread.
     * Success leads to finishOpeningSoundFile; failure leads back out of the screen.
     */
    private void loadFromFile() {
        mFile = new File(mMusicPath);
        showLoadingDialog();
        // Preparing the player and parsing the file block, so both run off the calling thread.
        // Player errors are printed and then close the screen, as a parse failure does.
        new Thread() {

            public void run() {
                // Stays false if any player setup step throws, so the check below sends that case
                // down the same failure path as a parse error.
                boolean playerReady = false;
                try {
                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(mFile.getAbsolutePath());
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.prepare();
                    playerReady = true;
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                } catch (SecurityException e1) {
                    e1.printStackTrace();
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    if (!playerReady) {
                        throw new IOException("player not prepared");
                    }
                    // Parsing needs the player to be ready first; the null argument means no
                    // progress listener is passed.
                    mSoundFile = CheapSoundFile.create(mFile.getAbsolutePath(), null);
                    // Results go back through ObserverManager. On a player or parse failure the
                    // screen is closed, because there is nothing to edit.
                    ObserverManager.getInstance().post(new VersionedMessage() {
                        @Override
                        public void call() {
                            finishOpeningSoundFile();
                            dismissLoadingDialog();
                        }
                    });

                } catch (Exception e) {
                    ToastUtils2.show("本地文件不存在，请换一首歌曲");
                    ObserverManager.getInstance().post(new VersionedMessage() {
                        @Override
                        public void call() {
                            dismissLoadingDialog();
                            // 文件不存在，退出铃声编辑界面
                            getActivity().onBackPressed();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Dismisses only a visible dialog. dismissAllowingStateLoss avoids the exception a plain
     * dismiss raises after the activity has saved its state.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isVisible()) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Relies on mLoadingDialog created in onCreate, so it must not run when onCreate returned
     * early.
     */
    public  void showLoadingDialog() {
        mLoadingDialog.show(getFragmentManager(), "load file");
    }

    /**
     * Skipped if the view was destroyed while loading. Otherwise it gives the waveform the sound
     * file, scales its heights by density, and takes mMaxPos from it. Scroll and fling are
     * cleared, the whole track is selected with the end clamped to mMaxPos, and after the first
     * draw the buttons are enabled.
     */
    final void finishOpeningSoundFile() {
        if (mDestroyView) {
            return;
        }
        mWaveformView.setSoundFile(mSoundFile);
        mWaveformView.recomputeHeights(mDensity);
        mMaxPos = mWaveformView.maxPos();
        mTouchDragging = false;
        mOffset = 0;
        mFlingVelocity = 0;
        resetPositions();
        if (mEndPos > mMaxPos)  {
            mEndPos = mMaxPos;
        }

        updateDisplay();
        mInit = true;
    }

    /**
     * Formats to two decimals, rounding the hundredths half up. For 3.456 the whole part is 3 and
     * frac is (int)(45.6 + 0.5) = 46, giving "3.46". For 2.004 frac is 0 and the zero pad gives
     * "2.00". For 2.996 frac reaches 100, which carries into the whole part and gives "3.00".
     */
    private String formatDecimal(double x) {
        int xWhole = (int)x;
        int frac = (int)(100 * (x - xWhole) + 0.5);

        if (frac >= 100) {
            xWhole++; //Round up
            frac = frac - 100;
            if (frac < 10) {
                frac *= 10;
            }
        }

        if (frac < 10)
            return xWhole+".0"+frac;
        else
            return xWhole+"."+frac;
    }

    /**
     * Returns an empty string until the waveform has a sound file, so the length label stays blank
     * during loading.
     */
    private String formatTime(int pixels) {
        if (mWaveformView != null && mWaveformView.isInitialized()) {
            return formatDecimal(mWaveformView.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }

    /**
     * Formats whole seconds as mm:ss with zero padding; 75 gives "01:15" and 5 gives "00:05".
     */
    private String formatTrackLength(int second) {
        int minute = second / 60;
        int seconds = second % 60;
        StringBuilder stringBuilder = new StringBuilder();
        if (minute < 10) {
            stringBuilder.append(0);
        }
        stringBuilder.append(minute).append(":");
        if (seconds < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(seconds);
        return stringBuilder.toString();
    }

    @Override
    public void waveformTouchStart(float x) {
        mTouchDragging = true;
        mTouchStart = x;
        mWaveformTouchStartMsec = System.currentTimeMillis();
    }

    /**
     * A release within 300 ms is a tap at mTouchStart + mOffset. While playing, a tap inside the
     * window seeks there and a tap outside pauses. When stopped, a tap starts playback from that
     * pixel.
     */
    @Override
    public void waveformTouchEnd() {
        mTouchDragging = false;

        long initMsec = System.currentTimeMillis() - mWaveformTouchStartMsec;

        if (initMsec < 300) {
            if (mIsPlaying) {
                int seekMsec = mWaveformView.pixelsToMillisecs(
                        (int)(mTouchStart + mOffset));
                if (seekMsec >= mPlayStartMsec &&
                        seekMsec < mPlayEndMsec) {
                    // The player's timeline starts at mPlayStartOffset when it was prepared on a
                    // file subset, so that offset is removed before seeking.
                    mPlayer.seekTo(seekMsec - mPlayStartOffset);
                }else{
                    handlePause();
                }
            } else {
                onPlay((int) (mTouchStart + mOffset));
            }
        }
    }

    /**
     * Clamps a pixel to [0, mMaxPos]; with mMaxPos 500, -3 gives 0 and 620 gives 500.
     */
    private int trap(int pos) {
        if (pos < 0)
            return 0;
        if (pos > mMaxPos)
            return mMaxPos;
        return pos;
    }

    private void setOffsetGoalNoUpdate(int offset) {
        if (mTouchDragging) {
            return;
        }
    }

    /**
     * Shared by taps, buttons, playback completion and the window-end check. It restores the play
     * icon and removes the cursor by passing -1. It also clears mPauseByOther so a later idle call
     * state does not restart playback.
     */
    final synchronized void handlePause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mPlayOrPause.setImageResource(R.drawable.ring_play_selector);
        mPauseByOther = false;
        mWaveformView.setPlayback(-1);
        mIsPlaying = false;
    }

    /**
     * Turns the player's current position into a pixel and makes it the end unless it lies before
     * the start, in which case a toast is shown. Playback is paused, then focusing the end marker
     * refreshes the display.
     */
    private void handlerSetEnd() {
        int curPos = mPlayer.getCurrentPosition();
        int end = mWaveformView.millisecsToPixels(curPos);
        if (end < mStartPos) {
            ToastUtils2.show("终点不能在起始点之前");
        } else {
            mEndPos = end;
            if (mIsPlaying) {
                handlePause();
            }
            markerFocus(mEndMarker);
            updateDisplay();
        }
    }

    /**
     * Same as handlerSetEnd for the start, rejected when past the end; playback is not paused
     * here.
     */
    private void handlerSetStart() {
        int curPos = mPlayer.getCurrentPosition();
        int start = mWaveformView.millisecsToPixels(curPos);
        if (start > mEndPos) {
            ToastUtils2.show("起点不能在终点之后");
        } else {
            mStartPos = start;
            markerFocus(mStartMarker);
            updateDisplay();
        }
    }

    /**
     * Selects the whole track, from the pixel of 0 seconds to mMaxPos, and marks playback as
     * stopped.
     */
    private void resetPositions() {
        mIsPlaying = false;
        mStartPos = mWaveformView.secondsToPixels(0.0);
        mEndPos = mMaxPos;
    }

    /**
     * Toggles playback: when already playing it only pauses. The window ends where the start pixel
     * falls: before the selection it plays up to the start marker, after the selection to the
     * track end, inside it to the end marker. With the selection 100 to 400, starting at 50 plays
     * pixels 50 to 100.
     */
    private synchronized void onPlay(int startPosition) {
        if (mIsPlaying) {
            handlePause();
            return;
        }
        mPlayOrPause.setImageResource(R.drawable.ring_pause_selector);
        if (mPlayer != null) {
            try {
                mPlayStartMsec = mWaveformView.pixelsToMillisecs(startPosition);
                if (startPosition < mStartPos) {
                    mPlayEndMsec = mWaveformView.pixelsToMillisecs(mStartPos);
                }else if(startPosition > mEndPos){
                    mPlayEndMsec = mWaveformView.pixelsToMillisecs(mMaxPos);
                }else{
                    mPlayEndMsec = mWaveformView.pixelsToMillisecs(mEndPos);
                }
                mPlayStartOffset = 0;

                int startFrame = mWaveformView.secondsToFrames(
                        mPlayStartMsec * 0.001);
                int endFrame = mWaveformView.secondsToFrames(
                        mPlayEndMsec * 0.001);
                // Byte offsets of the window's frames; a negative value rules out subset playback.
                int startByte = mSoundFile.getSeekableFrameOffset(startFrame);
                int endByte = mSoundFile.getSeekableFrameOffset(endFrame);

                // Subset playback rebinds the player to just the window's bytes, and its position
                // then counts from the window start. If that setup throws, the player is rebound
                // to the whole file with a zero offset.
                if (mCanSeekAccurately && startByte >= 0 && endByte >= 0) {
                    try {
                        mPlayer.reset();
                        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        FileInputStream subsetInputStream = new FileInputStream(
                                mFile.getAbsolutePath());
                        mPlayer.setDataSource(subsetInputStream.getFD(), startByte,
                                endByte - startByte);
                        mPlayer.prepare();
                        mPlayStartOffset = mPlayStartMsec;
                    } catch (Exception e) {
                        System.out.println("Exception trying to play file subset");
                        mPlayer.reset();
                        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mPlayer.setDataSource(mFile.getAbsolutePath());
                        mPlayer.prepare();
                        mPlayStartOffset = 0;
                    }
                }
                // Finishing the data source counts as a pause, so the icon and cursor reset.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    synchronized public void onCompletion(MediaPlayer arg0) {
                        handlePause();
                    }
                });
                mIsPlaying = true;
                // Only a whole-file player needs to seek to the window start; a subset player
                // already begins there.
                if(mPlayStartOffset == 0){
                    mPlayer.seekTo(mPlayStartMsec);
                }
                mPlayer.start();
                updateDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes everything from the shared fields. While playing, player position plus
     * mPlayStartOffset gives source time, which becomes the cursor pixel; reaching mPlayEndMsec
     * pauses, which is how playback stops at the window end.
     */
    final synchronized void updateDisplay() {

        if (mIsPlaying) {
            int now = mPlayer.getCurrentPosition() + mPlayStartOffset;
            int frames = mWaveformView.millisecsToPixels(now);
            mWaveformView.setPlayback(frames);
            setOffsetGoalNoUpdate(frames - mWidth / 2);
            if (now >= mPlayEndMsec) {
                handlePause();
            }
        }

        if (!mTouchDragging) {
            int offsetDelta;

            // Fling scrolling, with 200 as an example: mOffset gains 6 and velocity drops to 120,
            // then it gains 4 and drops to 40, then it gains 1 and reaches 0. Scrolling also stops
            // when the view centre would pass mMaxPos or the offset would go below 0.
            if (mFlingVelocity != 0) {
                offsetDelta = mFlingVelocity / 30;
                if (mFlingVelocity > 80) {
                    mFlingVelocity -= 80;
                } else if (mFlingVelocity < -80) {
                    mFlingVelocity += 80;
                } else {
                    mFlingVelocity = 0;
                }
                mOffset += offsetDelta;
                if (mOffset + mWidth / 2 > mMaxPos) {
                    mOffset = mMaxPos - mWidth / 2;
                    mFlingVelocity = 0;
                }
                if (mOffset < 0) {
                    mOffset = 0;
                    mFlingVelocity = 0;
                }
            }
        }

        mWaveformView.setParameters(mStartPos, mEndPos, mOffset);
        mWaveformView.invalidate();

        // The selection width in pixels is shown as seconds through formatTime.
        int remainWidthSec = mEndPos - mStartPos;
        mMusicLengthTextView.setText(formatTime(remainWidthSec) + "s");
        // Screen x of the start marker. Once the marker is wholly off the left edge it is hidden
        // with alpha 0 and pinned at 0, and it is shown again through a posted runnable when it
        // comes back.
        int startX = mStartPos - mOffset - mMarkerLeftInset;
        if (startX + mStartMarker.getWidth() >= 0) {
            if (!mStartVisible) {
                mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mStartVisible = true;
                            mStartMarker.setAlpha(255);
                        }
                    }, 0);
            }
        } else {
            if (mStartVisible) {
                mStartMarker.setAlpha(0);
                mStartVisible = false;
            }
            startX = 0;
        }

        // The end marker is right-aligned on mEndPos, with the right inset added, and gets the
        // same hide and show handling as the start marker.
        int endX = mEndPos - mOffset - mEndMarker.getWidth() + mMarkerRightInset;
        if (endX + mEndMarker.getWidth() >= 0) {
            if (!mEndVisible) {
                mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mEndVisible = true;
                            mEndMarker.setAlpha(255);
                        }
                    }, 0);
            }
        } else {
            if (mEndVisible) {
                mEndMarker.setAlpha(0);
                mEndVisible = false;
            }
            endX = 0;
        }

        // The start marker sits at the waveform's measured height minus the end marker's height,
        // and the end marker sits at the top, so the two do not overlap.
        mStartMarker.setLayoutParams(
            new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                startX, mWaveformView.getMeasuredHeight() - mEndMarker.getHeight()));

        mEndMarker.setLayoutParams(
            new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                endX, 0));
    }

    /**
     * If name.mp3 already exists in the save directory, this tries name1 to name99 and returns the
     * first free one; with "A-B.mp3" and "A-B1.mp3" taken it returns "A-B2". If all are taken, the
     * original name is returned, and the dialog's own existence check then rejects it.
     */
    private String createDefaultRingName(String name) {
        String dir = PathUtils.getDir(13);
        int num = 1;
        String suffix = ".mp3";
        if (FileUtils.isExist(dir + name + suffix)) {
            while (num < 100) {
                String ringName = name + num;
                if (!FileUtils.isExist(dir + ringName + suffix)) {
                    name = ringName;
                    break;
                }
                num++;
            }
        }
        return name;
    }

    @Override
    public void onClick(View view) {
        if (!mInit) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_ring_set_start:
                handlerSetStart();
                break;
            case R.id.btn_ring_set_end:
                handlerSetEnd();
                break;
            case R.id.btn_ring_play:
                onPlay(mStartPos);
                break;
            // Each nudge pauses first because onPlay would otherwise only toggle playback off. It
            // then moves the start by 500 ms worth of pixels, clamped to 0, and previews from the
            // new start.
            case R.id.btn_ring_start_left:
                if (mIsPlaying) {
                    handlePause();
                }
                mStartPos -= mWaveformView.millisecsToPixels(500);
                if (mStartPos < 0) {
                    mStartPos = 0;
                }
                onPlay(mStartPos);
                updateDisplay();
                break;
            case R.id.btn_ring_start_right:
                if (mIsPlaying) {
                    handlePause();
                }
                mStartPos += mWaveformView.millisecsToPixels(500);
                if (mStartPos > mEndPos) {
                    mStartPos = mEndPos;
                }
                onPlay(mStartPos);
                updateDisplay();
                break;
            // End nudges move the end by 500 ms worth of pixels, keeping it between the start and
            // mMaxPos. The preview then begins 2000 ms before the new end, but not before the
            // start, so the user hears the new end point.
            case R.id.btn_ring_end_left:
                if (mIsPlaying) {
                    handlePause();
                }
                mEndPos -= mWaveformView.millisecsToPixels(500);
                if (mEndPos < mStartPos) {
                    mEndPos = mStartPos;
                }
                // 每次播放往前推2000ms
                int timeOfPlay = mEndPos - mWaveformView.millisecsToPixels(2000);
                if (timeOfPlay < mStartPos) {
                    timeOfPlay = mStartPos ;
                }
                onPlay(timeOfPlay);
                updateDisplay();
                break;
            case R.id.btn_ring_end_right:
                if (mIsPlaying) {
                    handlePause();
                }
                mEndPos += mWaveformView.millisecsToPixels(500);
                if (mEndPos > mMaxPos) {
                    mEndPos = mMaxPos;
                }
                // 每次播放往前推2000ms
                int playTime = mEndPos - mWaveformView.millisecsToPixels(2000);
                if (playTime < mStartPos) {
                    playTime = mStartPos ;
                }
                onPlay(playTime);
                updateDisplay();
                break;
            case R.id.btn_ring_save:
                // An empty selection would write zero frames, so saving is refused with a toast.
                if (mStartPos == mEndPos) {
                    ToastUtils2.show("请选取好截取的起始点和终点后重试");
                    return;
                } else {
                    showSaveRingDialog(createDefaultRingName(mMusicTitle));
                }
                break;
            case R.id.btn_ring_set_ring:
                if (mStartPos == mEndPos) {
                    ToastUtils2.show("请选取好截取的起始点和终点后重试");
                    return;
                } else {
                    final List<String> musicNames = new ArrayList<>();

                    // The clicked option's tag holds the ring type passed to
                    // RingtoneUtils.setRing. The trimmed audio is written as the title plus .mp3,
                    // and the file is handed over as a Music entry carrying the original name and
                    // artist.
                    RingtoneUtils.showSetRingDialog(getActivity(), null, false, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final int method = (int) v.getTag();

                            // set ring
                            showLoadingDialog();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String path = PathUtils.getDir(9) + mMusicTitle + ".mp3";
                                    File outFile = new File(path);
                                    double startTime = mWaveformView.pixelsToSeconds(mStartPos);
                                    double endTime = mWaveformView.pixelsToSeconds(mEndPos);
                                    AppLogger.logWarn(TAG,"save:" + mStartPos+":"+mEndPos);

                                    // Pixels are converted to seconds and then to frames, and the
                                    // frame count between the two bounds is the length passed to
                                    // WriteFile.
                                    final int startFrame = mWaveformView.secondsToFrames(startTime);
                                    final int endFrame = mWaveformView.secondsToFrames(endTime);
                                    final int duration = endFrame - startFrame;

                                    try {
                                        mSoundFile.WriteFile(outFile, startFrame, duration);
                                        Music data = new Music();
                                        data.filePath = path;
                                        data.name = mMusicName;
                                        data.artist = mMusicArtist;
                                        RingtoneUtils.setRing(method,data);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        if (outFile.exists()) {
                                            outFile.delete();
                                        }
                                        ToastUtils2.show("设置失败,请稍后重试");
                                    }
                                    ObserverManager.getInstance().post(new VersionedMessage() {
                                        @Override
                                        public void call() {
                                            dismissLoadingDialog();
                                        }
                                    });
                                }
                            }).start();
                        }
                    });
                }
                break;
            // Stops playback and swaps the sub_fragment container to the ring list. The list is
            // added to the back stack so back returns to this editor.
            case R.id.btn_ring_show_list:
                // show ring list
                if (mPlayer.isPlaying()) {
                    handlePause();
                }
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fTrans = fragmentManager.beginTransaction();
                RingListFragment fragment = new RingListFragment();
                fTrans.replace(R.id.sub_fragment, fragment, "RingListFragment");
                fTrans.addToBackStack("RingListFragment");
                fTrans.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Asks for a file name, prefilled with the suggested one. An existing name is refused with a
     * toast; otherwise the selection is written on a worker thread, converting pixels to seconds
     * and then to frames as the set-ring path does, and a failed write is deleted.
     */
    private void showSaveRingDialog(String dialogTxt){
        final EditText editText = new EditText(getActivity());
        editText.setText(dialogTxt);
        editText.setTextColor(Color.WHITE);
        editText.setBackgroundResource(R.drawable.local_login_et_style);
        KwDialog dialog = new KwDialog(getActivity());
        dialog.setContentView(editText);
        dialog.setTitle(R.string.alert_save_ring);
        dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String dir = PathUtils.getDir(13);
                final String fileName = editText.getText().toString() + ".mp3";
                if (FileUtils.isExist(dir + fileName)) {
                    ToastUtils2.show("该文件名已存在,请换一个文件名");
                } else {
                    showLoadingDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File outFile = new File(dir + fileName);
                            double startTime = mWaveformView.pixelsToSeconds(mStartPos);
                            double endTime = mWaveformView.pixelsToSeconds(mEndPos);

                            final int startFrame = mWaveformView.secondsToFrames(startTime);
                            final int endFrame = mWaveformView.secondsToFrames(endTime);
                            final int duration = endFrame - startFrame;

                            try {
                                mSoundFile.WriteFile(outFile, startFrame, duration);
                                ToastUtils2.show("保存成功");
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (outFile.exists()) {
                                    outFile.delete();
                                }
                                ToastUtils2.show("保存失败,请稍后重试");
                            }
                            ObserverManager.getInstance().post(new VersionedMessage() {
                                @Override
                                public void call() {
                                    dismissLoadingDialog();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.show();
    }

    @Override
    public void markerDraw() {

    }

    /**
     * Starts a marker drag by recording the touch x and both bounds, which markerTouchMove
     * measures from.
     */
    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        mTouchDragging = true;
        mTouchStart = x;
        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = mEndPos;
    }

    /**
     * The moved marker goes to its initial pixel plus the drag delta, clamped by trap and stopped
     * at the other marker. With start at 120 and end at 150, dragging the start by +50 gives 170,
     * which is clamped to 150.
     */
    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        float delta = x - mTouchStart;

        if (marker == mStartMarker) {
            mStartPos = trap((int)(mTouchInitialStartPos + delta));
            if (mStartPos > mEndPos) {
                mStartPos = mEndPos;
            }
        } else {
            mEndPos = trap((int)(mTouchInitialEndPos + delta));
            if (mEndPos < mStartPos) {
                mEndPos = mStartPos;
            }
        }

        updateDisplay();
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        mTouchDragging = false;
    }

    /**
     * Clears mKeyDown and refreshes now and again 100 ms later. The delayed refresh is skipped
     * once the view is destroyed, and its exceptions are dropped.
     */
    @Override
    public void markerFocus(MarkerView marker) {
        mKeyDown = false;
        AppLogger.logWarn(TAG, "markerFocus-------->");
        if (marker == mStartMarker) {
        }

        updateDisplay();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if(!mDestroyView) {
                    try {
                        updateDisplay();
                    } catch (Exception e) {
                    }
                }
            }
        }, 100);
    }

    @Override
    public void markerKeyUp() {

    }

    /**
     * Records the current width on every waveform draw. It then runs updateDisplay, which advances
     * the play cursor and checks the window end, unless a key is down with neither playback nor a
     * fling in progress.
     */
    @Override
    public void waveformDraw() {
        mWidth = mWaveformView.getMeasuredWidth();
        if (!mKeyDown) {
            updateDisplay();
        } else if (mIsPlaying) {
            updateDisplay();
        } else if (mFlingVelocity != 0) {
            updateDisplay();
        }
    }

    /**
     * Ends the drag state only; mFlingVelocity is left unchanged here.
     */
    @Override
    public void waveformFling(float x) {
        mTouchDragging = false;
    }

    @Override
    public void waveformTouchMove(float x) {

    }

    /**
     * Pauses the player when a call rings or is answered and resumes it when the line goes idle,
     * but only if this listener paused it. mIsPlaying and the icon are not touched, so the screen
     * still shows playing during the call and matches again once playback resumes.
     */
    class KwPhoneStateListener extends PhoneStateListener {
        KwPhoneStateListener() {
            super();
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 空闲状态。（即正常情况）
                    if (mPlayer != null && mPauseByOther) {
                        mPlayer.start();
                        mPauseByOther = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 摘机状态。（接电话的状态）
                case TelephonyManager.CALL_STATE_RINGING: // 铃声状态。 （有电话打入）
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.pause();
                        mPauseByOther = true;
                    }
                    break;
            }
        }
    }
}
