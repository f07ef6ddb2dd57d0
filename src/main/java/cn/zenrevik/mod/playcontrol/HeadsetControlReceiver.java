package cn.zenrevik.mod.playcontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.service.PlayProxy;

/**
 * Headset plug and headset buttons. Pulling the headset out pauses playback; the hook or
 * play/pause button toggles it, next and previous skip. Buttons are ignored while the show room
 * has the sound (notInShow false).
 */
public class HeadsetControlReceiver extends BroadcastReceiver {
    /** False while the show room plays, so the headset buttons leave the player alone. */
    public static boolean notInShow = true;

    /** Makes this receiver the one the system sends media buttons to. */
    public static void enable(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(), HeadsetControlReceiver.class.getName()));
        }
    }

    /** Whether a bluetooth headset or speaker is connected. */
    public static boolean hasBluetoothAudioDevice() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            boolean wasPlugged = ScreenUtils.isHeadsetPlugged;
            ScreenUtils.isHeadsetPlugged = plugged;
            if (wasPlugged && !plugged && UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                UserManager.getPlayControl().pause();
            }
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action) && notInShow) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            IPlayControl player = UserManager.getPlayControl();
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (player.getStatus() == PlayProxy.Status.PLAYING) {
                    player.pause();
                } else {
                    player.publicContinuePlay();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                player.publicPlayNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                player.publicPlayPre();
                break;
            default:
                return;
            }
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }
}
