/*
 * Checks the observer bus. asyncNotify queues a call for the observers attached to one type, and
 * that call runs only when the main looper is idled. asyncRun, called from a worker thread, runs
 * its runner once on the main thread. Recorder stores each key it hears and the thread that
 * delivered it, so the tests can check both who heard a notification and on which thread.
 */
package cn.zenrevik.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.zenrevik.observer2.ConfigMgrObserver;
import cn.zenrevik.player.App;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The event bus: a notification reaches the observers attached to its type, on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ObserverManagerTest {

    static class Recorder implements ConfigMgrObserver {
        final List<String> keys = new ArrayList<String>();
        /**
         * The thread of the last ItemChanged call; it stays null until one arrives.
         */
        Thread thread;

        public void IConfigMgrObserver_UpdateFinish(boolean result) {
        }

        public void IConfigMgrObserver_VipUpdateFinish(boolean result, String url, boolean isUpToDate) {
        }

        public void IConfigMgrObserver_OtherUpdateFinish(boolean result, String url, boolean isUpToDate) {
        }

        public void IConfigMgrObserver_ItemChanged(String key, String value) {
            keys.add(key);
            thread = Thread.currentThread();
        }
    }

    private static void notifyConf(ObserverType type, final String key) {
        // ob, inherited from Caller, is the observer being called, and the key is captured from
        // the method's final parameter.
        ObserverManager.getInstance().asyncNotify(type, new ObserverManager.Caller<ConfigMgrObserver>() {
            @Override
            public void call() {
                ob.IConfigMgrObserver_ItemChanged(key, "v");
            }
        });
    }

    @Test
    public void onlyAttachedObserversOfTheTypeHearIt() {
        Recorder attached = new Recorder();
        Recorder detached = new Recorder();
        Recorder otherType = new Recorder();
        ObserverManager bus = ObserverManager.getInstance();
        bus.attachMessage(ObserverType.OBSERVER_CONF, attached);
        bus.attachMessage(ObserverType.OBSERVER_CONF, detached);
        // Detaching right after attaching must remove it, so detached hears nothing.
        bus.detachMessage(ObserverType.OBSERVER_CONF, detached);
        // Attached under another type, so the CONF notification must not reach it.
        bus.attachMessage(ObserverType.OBSERVER_VIP, otherType);

        notifyConf(ObserverType.OBSERVER_CONF, "k1");
        // Nothing is delivered yet, because asyncNotify only posts to the main looper.
        assertEquals(0, attached.keys.size());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, attached.keys.size());
        assertSame(Looper.getMainLooper().getThread(), attached.thread);
        assertEquals(0, detached.keys.size());
        assertEquals(0, otherType.keys.size());
        // The bus is a singleton, so observers left attached would hear notifications from later
        // tests.
        bus.detachMessage(ObserverType.OBSERVER_CONF, attached);
        bus.detachMessage(ObserverType.OBSERVER_VIP, otherType);
    }

    @Test
    public void aRunMessageRunsOnceOnTheMainThread() throws Exception {
        final List<Thread> ran = new ArrayList<Thread>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ObserverManager.getInstance().asyncRun(new ObserverManager.Runner() {
                    @Override
                    public void call() {
                        ran.add(Thread.currentThread());
                    }
                });
            }
        });
        worker.start();
        // join makes sure the runner is posted before the main looper is idled; without it, idle
        // could run first and the list would stay empty.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ran.size());
        assertSame(Looper.getMainLooper().getThread(), ran.get(0));
    }
}
