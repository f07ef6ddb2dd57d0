package cn.zenrevik.player;

import android.app.Activity;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.AppObserver2;

/**
 * The start work done once per run of the main process, after the database is open and the play
 * service is being connected: the modules that listen for the end of start-up are created, push is
 * started, then every OBSERVER_APP observer hears IAppObserver_InitFinished.
 */
public final class Init {

    private static boolean done = false;

    private Init() {
    }

    /**
     * Does the start work the first time it is called; later calls do nothing.
     */
    public static void initOnce(Activity activity) {
        if (done) {
            return;
        }
        done = true;
        UserManager.getListMgr();
        UserManager.getPlayControl();
        UserManager.getVipMgr(); // fetches the VIP config
        UserManager.getProgramMgr(); // Mine's row of the followed programs
        UserManager.getPushMgr().startPushService(App.getInstance());
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APP,
                new ObserverManager.Caller<AppObserver2>() {
                    @Override
                    public void call() {
                        ob.IAppObserver_InitFinished();
                    }
                });
    }
}
