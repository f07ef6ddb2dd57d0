/*
 * init creates the notification manager, attaches the play-control and config observers and
 * registers the button receiver. release detaches both observers, unregisters the receiver and
 * clears the notifications. Each play, pause or continue event reposts the play notification with
 * the now-playing content. The desktop lyric window follows the desk_lrc_enable setting and the
 * play state. The notification manager is also made on demand, so the notify methods work before
 * init and after release.
 */
package cn.zenrevik.mod.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.mod.notification.manager.KwNotificationManager;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.ConfigMgrObserver;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.desklyric.DeskLyricController;

/**
 * Posts the notifications through KwNotificationManager, and acts on the buttons of the play
 * notification (the kuwo.play.*, kuwo.desklrc.enable and kuwo.app.exit broadcasts). The play
 * notification follows the player: it is posted again when a song starts, pauses or goes on.
 */
public class NotificationMgrImpl implements INotificationMgr {
    /**
     * The five actions the receiver answers; init adds each one to its filter.
     */
    static final String ACTION_PRE = "kuwo.play.pre";
    static final String ACTION_NEXT = "kuwo.play.next";
    static final String ACTION_PLAYING = "kuwo.play.playing";
    static final String ACTION_DESKLRC = "kuwo.desklrc.enable";
    static final String ACTION_EXIT = "kuwo.app.exit";
    private KwNotificationManager manager;
    /**
     * Guards against unregistering twice, which Android rejects with an exception.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver buttonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Fetched on each broadcast, so the current play control is used.
            IPlayControl player = UserManager.getPlayControl();
            if (ACTION_PRE.equals(action)) {
                player.publicPlayPre();
            } else if (ACTION_NEXT.equals(action)) {
                player.publicPlayNext();
            } else if (ACTION_PLAYING.equals(action)) {
                // Any status other than playing, paused or stopped alike, resumes playback.
                if (player.getStatus() == PlayProxy.Status.PLAYING) {
                    player.pause();
                } else {
                    player.publicContinuePlay();
                }
            } else if (ACTION_DESKLRC.equals(action)) {
                // Stores the inverse of the current setting; the hiding or showing happens in
                // configObserver when the change arrives.
                ConfigManager.setBoolValue("", "desk_lrc_enable", !DeskLyricController.isEnabled(), true);
            } else if (ACTION_EXIT.equals(action)) {
                App.exit();
            }
        }
    };

    private final PlayControlObserverAdapter playObserver = new PlayControlObserverAdapter() {
        @Override
        public void IPlayControlObserver_Play() {
            // Play only refreshes the notification; the lyric window waits for RealPlay.
            showPlaying();
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            followDeskLyric();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            // Pause refreshes the notification but leaves the lyric window as it is.
            showPlaying();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            // Continue does both: it reposts the notification and shows the lyric window again if
            // the setting is on.
            showPlaying();
            followDeskLyric();
        }
    };

    /**
     * The settings switch and the notification's lyric button store desk_lrc_enable (telling the
     * config observers): the desktop lyric window and the notification's lyric icon follow it.
     */
    private final ConfigMgrObserver configObserver = new ConfigMgrObserver() {
        @Override
        public void IConfigMgrObserver_ItemChanged(String section, String key) {
            // Only this key matters, whatever its section.
            if ("desk_lrc_enable".equals(key)) {
                followDeskLyric();
                showPlaying();
            }
        }

        @Override
        public void IConfigMgrObserver_UpdateFinish(boolean result) {
        }

        @Override
        public void IConfigMgrObserver_VipUpdateFinish(boolean result, String url, boolean isUpToDate) {
        }

        @Override
        public void IConfigMgrObserver_OtherUpdateFinish(boolean result, String url, boolean isUpToDate) {
        }
    };

    /** Shows the desktop lyric window while a song plays with the setting on; hides it when off. */
    private void followDeskLyric() {
        DeskLyricController desk = DeskLyricController.getInstance(App.getInstance());
        // When the setting is on but nothing plays, the window is left as it is.
        if (!DeskLyricController.isEnabled()) {
            desk.hide();
        } else if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
            desk.show();
        }
    }

    private void showPlaying() {
        // Passes the now-playing content with a null message.
        notifyPlay(UserManager.getPlayControl().getNowPlayingContent(), null);
    }

    @Override
    public void init() {
        manager = new KwNotificationManager();
        // The observers are attached before the receiver is registered; release detaches them in
        // the same order.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_CONF, configObserver);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PRE);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_PLAYING);
        filter.addAction(ACTION_DESKLRC);
        filter.addAction(ACTION_EXIT);
        Context context = App.getInstance().getApplicationContext();
        // From API 33, registration takes an export flag; RECEIVER_NOT_EXPORTED admits only
        // broadcasts from this app.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(buttonReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(buttonReceiver, filter);
        }
        receiverRegistered = true;
    }

    @Override
    public void release() {
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playObserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_CONF, configObserver);
        if (receiverRegistered) {
            App.getInstance().getApplicationContext().unregisterReceiver(buttonReceiver);
            receiverRegistered = false;
        }
        if (manager != null) {
            // Clearing removes the shown notifications; a later notify call makes a fresh manager.
            manager.clearAllNotfication();
            manager = null;
        }
    }

    /**
     * Makes a manager when none exists, as before init or after release.
     */
    private KwNotificationManager manager() {
        if (manager == null) {
            manager = new KwNotificationManager();
        }
        return manager;
    }

    @Override
    public void notifyPlay(IContent track, String msg) {
        manager().showNotification(track, msg);
    }

    @Override
    public void downloadRunning(DownloadTask task) {
        manager().sendRunningNotification(task);
    }

    @Override
    public void downloadFail(DownloadTask task) {
        manager().sendFailNotification(task);
    }

    @Override
    public void downloadCancel(DownloadTask task) {
        manager().sendCancelNotification(task);
    }
}
