/*
 * Shows a small dialog at the right edge with three buttons that move the lyric offset back by
 * 500, forward by 500 or to zero, and toasts the resulting offset in seconds after each click.
 * onCreate records the playing track and its offset, registers a play-control observer and starts
 * a timer. Each timer tick counts toward an automatic cancel after six ticks, and any click resets
 * that count. When playback switches tracks or the dialog is cancelled, a changed offset is saved
 * for the recorded track, so nothing is saved on individual clicks.
 */
package cn.zenrevik.ui.nowplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;

public class LyricAdjustDialog extends AlertDialog implements TimerListener {
    private static final String Tag = "LyricAdjustDialog";
    /**
     * Drives onTimer; it is started in onCreate and stopped by both the dismiss and the cancel
     * listener.
     */
    CountdownTimer timer = new CountdownTimer(this);
    /**
     * Counts ticks since opening or since the last click; reaching 6 cancels the dialog.
     */
    int timecount = 0;
    /**
     * Offset of oldMusic when it was recorded; it is compared with curLyricOffset to decide
     * whether anything needs saving.
     */
    long oldLyricOffset;
    long curLyricOffset;
    /**
     * Track whose offset is being edited; saves go to this track, not to whatever is playing at
     * save time.
     */
    Music oldMusic;
    /**
     * Layout passed in through setView and installed in onCreate, so setView must run before show.
     */
    private View mContentView;
    private View.OnClickListener clicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Can be null, in which case the offset still changes and only the redraw is skipped.
            View lyric = MainActivity.getInstance().findViewById(R.id.Nowplay_LyricView);
            if (v.getId() == R.id.LyricAdjustBack) {
                // Steps are relative: starting from 0, two back clicks give -1000, which showTip
                // reports as 1.0 seconds.
                UserManager.getLyricManager().setOffset(UserManager.getLyricManager().getOffset() - 500);
            } else if (v.getId() == R.id.LyricAdjustOrigin) {
                UserManager.getLyricManager().setOffset(0);
            } else if (v.getId() == R.id.LyricAdjustForword) {
                UserManager.getLyricManager().setOffset(UserManager.getLyricManager().getOffset() + 500);
            }
            // Any button restarts the six-tick idle countdown.
            timecount = 0;
            // Read back from the lyric manager rather than computed here, so the toast shows the
            // value the manager now holds.
            curLyricOffset = UserManager.getLyricManager().getOffset();
            showTip();
            if (lyric != null) {
                // Redraws so the new offset takes effect on screen at once.
                lyric.invalidate();
            }
        };
    };

    private OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            AppLogger.logDebugToFile(Tag, "dismiss");
            timer.stop();
        }
    };
    private OnCancelListener cancelListener = new OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            AppLogger.logDebugToFile(Tag, "cancel");
            // Saves only when a track was recorded and its offset moved; stepping back to the
            // starting value writes nothing.
            if (oldMusic != null) {
                if (oldLyricOffset != curLyricOffset) {
                    UserManager.getLyricManager().saveLyricOffset(oldMusic, curLyricOffset);
                }
            }
            timer.stop();
            // Unregisters the observer that onCreate added.
            ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        }
    };

    protected LyricAdjustDialog(Context context) {
        super(context);
    }

    PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {
        @Override
        public void IPlayControlObserver_Play() {
            // Flushes the pending change for the previous track first, then re-bases both offsets
            // on the new track so later clicks are compared with its own starting value.
            if (oldMusic != null) {
                if (oldLyricOffset != curLyricOffset) {
                    UserManager.getLyricManager().saveLyricOffset(oldMusic, curLyricOffset);
                }
            }
            oldMusic = UserManager.getPlayManager().getNowPlayingMusic();
            oldLyricOffset = UserManager.getLyricManager().getOffset();
            curLyricOffset = oldLyricOffset;
        }
    };

    public static void popUp() {
        // setView here only stores the layout; show() then runs onCreate, which installs it.
        final LyricAdjustDialog dialog = new LyricAdjustDialog(MainActivity.getInstance());
        LinearLayout layout = (LinearLayout) MainActivity.getInstance().getLayoutInflater()
                .inflate(R.layout.dialog_adjustlyric, null);
        dialog.setView(layout);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // A dim amount of zero leaves the screen behind the dialog undarkened.
        params.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, which runs further down.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        this.getWindow().setAttributes(params);
        // Starts the session baseline, with curLyricOffset equal to oldLyricOffset so an untouched
        // dialog saves nothing.
        oldMusic = UserManager.getPlayManager().getNowPlayingMusic();
        oldLyricOffset = UserManager.getLyricManager().getOffset();
        curLyricOffset = oldLyricOffset;
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(mContentView, params2);
        // After six onTimer calls with no click in between, the dialog cancels itself.
        timer.start(1000);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setOnCancelListener(cancelListener);
        this.setOnDismissListener(dismissListener);
        ImageView back = (ImageView) mContentView.findViewById(R.id.LyricAdjustBack);
        back.setOnClickListener(clicklistener);
        ImageView forword = (ImageView) mContentView.findViewById(R.id.LyricAdjustForword);
        forword.setOnClickListener(clicklistener);
        ImageView origin = (ImageView) mContentView.findViewById(R.id.LyricAdjustOrigin);
        origin.setOnClickListener(clicklistener);
    }

    @Override
    public void onTimer(CountdownTimer timer) {
        timecount++;
        if (timecount >= 6) {
            // cancel() runs cancelListener, which saves a changed offset, and then dismisses, so
            // an idle timeout saves just like a tap outside.
            this.cancel();
        }
    }

    @Override
    public void setView(View view) {
        // Keeps the view instead of passing it to the superclass; onCreate installs it with
        // setContentView.
        mContentView = view;
    }

    void showTip() {
        // The offset is in milliseconds and is shown as seconds: 1500 shows 1.5, -500 shows 0.5
        // with the "earlier" wording, and zero reports a reset.
        if (curLyricOffset > 0) {
            ToastUtils2.show("歌词延后了" + curLyricOffset * 1.0 / 1000 + "秒");
        } else if (curLyricOffset < 0) {
            ToastUtils2.show("歌词提前了" + (-curLyricOffset) * 1.0 / 1000 + "秒");
        } else {
            ToastUtils2.show("歌词还原");
        }
    }
}
