package cn.zenrevik.ui.userinfo.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The "get the code again" button of the SMS-code pages: after a code was sent it stays
 * disabled for a minute and counts down.
 */
public class PhoneCodeUtils {

    public static final int WAIT_SECONDS = 60;

    private final Activity activity;
    private final TextView againView;
    private CountDownTimer timer;

    public PhoneCodeUtils(Activity activity, TextView againView) {
        this.activity = activity;
        this.againView = againView;
    }

    /**
     * Starts the wait after a code was sent to this page's number.
     */
    public void initThisPage() {
        if (againView == null) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        againView.setEnabled(false);
        againView.setText("重新获取(" + WAIT_SECONDS + ")");
        timer = new CountDownTimer(WAIT_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity != null && activity.isFinishing()) {
                    cancel();
                    return;
                }
                againView.setText("重新获取(" + (millisUntilFinished / 1000L) + ")");
            }

            @Override
            public void onFinish() {
                againView.setEnabled(true);
                againView.setText("重新获取验证码");
            }
        };
        timer.start();
    }
}
