/*
 * Turns widget button broadcasts into play-control calls. If the playback service is not
 * connected, it starts app initialization, posts the service connect and one-time init, and stores
 * the action for later. A later INIT_FINISHED broadcast replays the stored action. Once connected,
 * actions run at once through doAction, and a stray INIT_FINISHED is ignored.
 */
package cn.zenrevik.ui.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.database.KuwoDatabaseHelper;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.App;
import cn.zenrevik.player.Init;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.service.ServiceMgr;

public class WidgetReceiver extends BroadcastReceiver {
    private static String TAG = "WidgetReceiver";
    public static final String INIT_FINISHED = "cn.zenrevik.player.INIT_FINISHED";
    /**
     * These static fields survive across receiver instances. Together with initAction and type,
     * they hold a single pending action, so a second broadcast before INIT_FINISHED replaces the
     * first one.
     */
    private static boolean isInitFromWidget = false;
    private static String type;
    private IPlayControl playctrl;
    private static String initAction;

    private void doAction(String action, String type) {
        playctrl = UserManager.getPlayControl();
        // Every widget action is ignored while the content type is PlayContent.KSING.
        if (playctrl.getContentType() == PlayContent.KSING) {
            return;
        }
        // Mode change is checked before the empty-list case, so it works even with nothing queued.
        if (action.equals("cn.zenrevik.player.CHANGE_MODE")) {
            int mode = UserManager.getPlayControl().getPlayMode();
            int newmode = mode + 1;
            // Modes cycle through 0 to 3. For example, 1 becomes 2, and 3 becomes 4, which wraps
            // to 0.
            if (newmode >= 4) {
                mode = 0;
            } else {
                mode = newmode;
            }
            playctrl.setPlayMode(mode);
        } else if (playctrl.getNowPlayingList() == null) {
            if (UserManager.getLocalMusicManager().getAllMusics().size() > 0) {
                playctrl.play(UserManager.getLocalMusicManager().getAllMusics(), 0);
            }
        } else if (action.equals("cn.zenrevik.player.TOGGLE_PAUSE")) { // 暂停或播放
            // Any status other than PLAYING resumes playback.
            if (playctrl.getStatus() == Status.PLAYING) {
                playctrl.pause();
            } else {
                playctrl.continuePlay();
            }
        } else if (action.equals("cn.zenrevik.player.NEXT")) { // 下一首
            playctrl.playNext();
        } else if (action.equals("cn.zenrevik.player.PREV")) { // 上一首
            playctrl.playPre();
        }
    }

    public static boolean isInitFromWidget() {
        return isInitFromWidget;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        // A null intent or an empty action is ignored.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (!ServiceMgr.isConnected()) {
            // Initialization starts on the receiving thread. The database helper is then created
            // as a task on the executor. That task posts the service connect and Init.initOnce
            // through the observer manager, so they run after the helper exists.
            App.getInstance().init(null, true, TAG, null);
            ScreenUtils.init(context);
            TaskExecutor.execute(ThreadType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    //预先设置数据库帮助类
                    KuwoDatabaseHelper.getInstance();
                    ObserverManager.getInstance().post(new VersionedMessage() {
                        @Override
                        public void call() {
                            ServiceMgr.connect(null);
                            Init.initOnce((Activity) null);
                        }
                    });
                }
            });
            // Only the latest action and widget type are kept. They wait here until INIT_FINISHED
            // arrives.
            initAction = intent.getAction();
            type = intent.getStringExtra("widget_type");
            isInitFromWidget = true;
        } else {
            String action = intent.getAction();
            // Replays the stored action once and then clears the flag. An INIT_FINISHED with no
            // widget-started init pending does nothing.
            if (action.equals(INIT_FINISHED) && isInitFromWidget) {
                doAction(initAction, type);
                isInitFromWidget = false;
            } else if (!action.equals(INIT_FINISHED)) {
                doAction(action, intent.getStringExtra("widget_type"));
            }
        }
    }

}
