package cn.zenrevik.player;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.os.RemoteException;

import java.util.List;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.AppObserver2;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.connection.RemoteConnection;
import cn.zenrevik.service.remote.AIDLRemoteInterface;

/**
 * The application object. One per process: the main process runs the screens, the ":service"
 * process runs RemoteService. init() is called by whatever starts first in a process (the entry
 * screen, the widget receiver, the remote service) and sets the app up once.
 */
public class App extends Application {

    private static App instance;
    private static long mainThreadId;
    private static boolean initialized = false;
    private static boolean running = false;
    private static volatile boolean exiting = false;
    private static Boolean mainProcess;

    /** Set when the user's show info changed and the profile page must reload. */
    public static boolean isUserInfoChanged = false;
    /** Set when the pay page must refresh the user's balance on its next resume. */
    public static boolean needRefreshUserInfo = false;
    /** Set by the card pay page when it has finished. */
    public static boolean payPageFinished = false;

    public App() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainThreadId = Thread.currentThread().getId();
        registerActivityLifecycleCallbacks(Navigator.LIFECYCLE);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    /**
     * Sets the app up once per process: application info, the sdcard listener, the server address
     * check and the start counters. from names the caller ("RemoteService" keeps its own records);
     * service is the starting service or screen when there is one.
     */
    public void init(Context activity, boolean local, String from, Context service) {
        if (initialized) {
            return;
        }
        initialized = true;
        exiting = false;
        AppEnvironment.initIpDomain(from, this);
        if (local && isMainProcess()) {
            running = true;
        }
    }

    /**
     * The same set-up, called by screens of the sing part.
     */
    public void registerClient(Context activity, boolean local, String from, Context service) {
        init(activity, local, from, service);
    }

    /**
     * True in the process named after the package, the one that shows the screens.
     */
    public static boolean isMainProcess() {
        if (mainProcess == null) {
            String name = null;
            int pid = Process.myPid();
            try {
                ActivityManager am = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                if (list != null) {
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
            }
            mainProcess = name == null || name.equals(instance.getPackageName());
        }
        return mainProcess;
    }

    /**
     * True once the main process has been set up and until it exits.
     */
    public static boolean isRunning() {
        return running && !exiting;
    }

    public static boolean isExiting() {
        return exiting;
    }

    public static PlayProxy getPlayProxy() {
        return ServiceMgr.getPlayProxy();
    }

    /**
     * Quits the app: the screens hear IAppObserver_PrepareExitApp and finish, the play service is
     * told to stop and end its process, every module is released, the bus stops delivering and
     * the process ends.
     */
    public static void exit() {
        if (exiting) {
            return;
        }
        ObserverManager.getInstance().syncNotify(ObserverType.OBSERVER_APP,
                new ObserverManager.Caller<AppObserver2>() {
                    @Override
                    public void call() {
                        ob.IAppObserver_PrepareExitApp();
                    }
                });
        exiting = true;
        running = false;
        AIDLRemoteInterface remote = RemoteConnection.getInstance().getInterface();
        if (remote != null) {
            try {
                remote.killYourself();
            } catch (RemoteException e) {
            }
        }
        UserManager.releaseAll();
        ObserverManager.getInstance().release();
        Process.killProcess(Process.myPid());
    }

    public static void exitApp() {
        exit();
    }
}
