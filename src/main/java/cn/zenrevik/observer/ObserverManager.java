package cn.zenrevik.observer;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

/**
 * The app's event bus. Observers are kept in one list per ObserverType and are added and removed on
 * the main thread. A notification (a Message2 addressed to a type) runs on the main thread and calls
 * call() once per observer attached to that type at the time it runs; a run message (a
 * VersionedMessage, a Runner, or any other Runnable) runs call() once. The several method names the
 * callers use are kept side by side; each pair of names does the same thing.
 */
public final class ObserverManager {

    /**
     * Set by release(); after it no notification reaches any observer.
     */
    static volatile boolean released = false;

    /**
     * Observer lists indexed by ObserverType.ordinal(). Only touched on the main thread.
     */
    static final ArrayList<ArrayList<Observer>> observerLists = new ArrayList<ArrayList<Observer>>();

    static {
        for (int i = 0; i < ObserverType.values().length; ++i) {
            observerLists.add(new ArrayList<Observer>());
        }
    }

    private static final ObserverManager instance = new ObserverManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ObserverManager() {
    }

    public static ObserverManager getInstance() {
        return instance;
    }

    /**
     * A message whose call() runs exactly once, with no observer.
     */
    public abstract static class Runner extends VersionedMessage {
    }

    /**
     * A notification whose call() runs once per observer, with ob typed as the observer interface.
     */
    public abstract static class Caller<T> extends Message2<T> {
    }

    // ---------------------------------------------------------------- observers

    /**
     * Adds ob to the list of type, once. A dispatch of that type already under way reaches it too.
     */
    public void attachMessage(ObserverType type, Observer ob) {
        if (type == null || ob == null) {
            return;
        }
        ArrayList<Observer> list = observerLists.get(type.ordinal());
        if (list.contains(ob)) {
            return;
        }
        list.add(ob);
        MessageManager2.incrementCount(type.ordinal());
    }

    /**
     * Removes ob from the list of type; a dispatch under way skips no other observer.
     */
    public void detachMessage(ObserverType type, Observer ob) {
        if (type == null || ob == null) {
            return;
        }
        ArrayList<Observer> list = observerLists.get(type.ordinal());
        int index = list.indexOf(ob);
        if (index < 0) {
            return;
        }
        list.remove(index);
        MessageManager2.decrementCount(type.ordinal(), index);
    }

    public void addObserver(ObserverType type, Observer ob) {
        attachMessage(type, ob);
    }

    public void attach(ObserverType type, Observer ob) {
        attachMessage(type, ob);
    }

    public void attachObserver(ObserverType type, Observer ob) {
        attachMessage(type, ob);
    }

    public void register(ObserverType type, Observer ob) {
        attachMessage(type, ob);
    }

    public void registerObserver(ObserverType type, Observer ob) {
        attachMessage(type, ob);
    }

    public void removeObserver(ObserverType type, Observer ob) {
        detachMessage(type, ob);
    }

    public void detach(ObserverType type, Observer ob) {
        detachMessage(type, ob);
    }

    public void detachObserver(ObserverType type, Observer ob) {
        detachMessage(type, ob);
    }

    public void deleteObserver(ObserverType type, Observer ob) {
        detachMessage(type, ob);
    }

    public void unregister(ObserverType type, Observer ob) {
        detachMessage(type, ob);
    }

    public void unregisterObserver(ObserverType type, Observer ob) {
        detachMessage(type, ob);
    }

    public void releaseObserver(ObserverType type, Observer ob) {
        detachMessage(type, ob);
    }

    // ---------------------------------------------------------------- notifications

    /**
     * Posts msg to the main thread, where it calls every observer of type.
     */
    public void asyncNotify(ObserverType type, Runnable msg) {
        post(mainHandler, 0, toNotification(type, msg));
    }

    public void notifyObservers(ObserverType type, Runnable msg) {
        asyncNotify(type, msg);
    }

    public void sendMessage(ObserverType type, Runnable msg) {
        asyncNotify(type, msg);
    }

    public void dispatch(ObserverType type, Runnable msg) {
        asyncNotify(type, msg);
    }

    public void postMessage(ObserverType type, Runnable msg) {
        asyncNotify(type, msg);
    }

    /**
     * Calls every observer of type on the main thread and returns when all have been called.
     */
    public void syncNotify(ObserverType type, Runnable msg) {
        runSync(toNotification(type, msg));
    }

    // ---------------------------------------------------------------- runs on the main thread

    /**
     * Posts msg to the main thread, where its call() runs once.
     */
    public void asyncRun(Runnable msg) {
        post(mainHandler, 0, toRunOnce(msg));
    }

    /**
     * Like asyncRun, after delay milliseconds.
     */
    public void asyncRun(long delay, Runnable msg) {
        post(mainHandler, delay, toRunOnce(msg));
    }

    public void asyncRunDelayed(long delay, Runnable msg) {
        asyncRun(delay, msg);
    }

    public void post(Runnable msg) {
        asyncRun(msg);
    }

    public void postAsync(Runnable msg) {
        asyncRun(msg);
    }

    public void postMessage(Runnable msg) {
        asyncRun(msg);
    }

    public void postOnce(Runnable msg) {
        asyncRun(msg);
    }

    public void postTask(Runnable msg) {
        asyncRun(msg);
    }

    public void sendMessage(Runnable msg) {
        asyncRun(msg);
    }

    public void register(Runnable msg) {
        asyncRun(msg);
    }

    public void run(Runnable msg) {
        asyncRun(msg);
    }

    public void runOnMainThread(Runnable msg) {
        asyncRun(msg);
    }

    public void postDelayed(long delay, Runnable msg) {
        asyncRun(delay, msg);
    }

    public void postMessageDelayed(long delay, Runnable msg) {
        asyncRun(delay, msg);
    }

    public void runDelayed(long delay, Runnable msg) {
        asyncRun(delay, msg);
    }

    public void schedule(long delay, Runnable msg) {
        asyncRun(delay, msg);
    }

    public void sendDelayedMessage(long delay, Runnable msg) {
        asyncRun(delay, msg);
    }

    /**
     * Runs msg's call() once on the main thread; a caller on another thread waits until it is done.
     */
    public void syncRun(Runnable msg) {
        runSync(toRunOnce(msg));
    }

    // ---------------------------------------------------------------- runs on another thread

    /**
     * Posts msg to handler's thread, where its call() runs once.
     */
    public void asyncRunOn(Handler handler, Runnable msg) {
        post(handler, 0, toRunOnce(msg));
    }

    public void postTo(Handler handler, Runnable msg) {
        asyncRunOn(handler, msg);
    }

    public void postToHandler(Handler handler, Runnable msg) {
        asyncRunOn(handler, msg);
    }

    public void runOn(Handler handler, Runnable msg) {
        asyncRunOn(handler, msg);
    }

    /**
     * From here on nothing is delivered to any observer; messages still posted only wake their
     * synchronous waiters.
     */
    public void release() {
        released = true;
    }

    // ---------------------------------------------------------------- helpers

    private static Message2 toNotification(ObserverType type, Runnable msg) {
        if (msg instanceof Message2 && !(msg instanceof VersionedMessage)) {
            Message2 m = (Message2) msg;
            m.__id = type;
            return m;
        }
        return toRunOnce(msg);
    }

    private static Message2 toRunOnce(final Runnable msg) {
        if (msg instanceof VersionedMessage) {
            return (Message2) msg;
        }
        return new Runner() {
            @Override
            public void call() {
                if (msg instanceof Message2) {
                    ((Message2) msg).call();
                } else {
                    msg.run();
                }
            }
        };
    }

    private void post(Handler handler, long delay, Message2 msg) {
        AsyncCallTask task = new AsyncCallTask(this, msg, Log.getStackTraceString(new Throwable()));
        if (delay > 0) {
            handler.postDelayed(task, delay);
        } else {
            handler.post(task);
        }
    }

    private void runSync(Message2 msg) {
        String stack = Log.getStackTraceString(new Throwable());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new SyncCallTask(this, msg, stack).run();
            return;
        }
        msg.__sync = true;
        synchronized (msg) {
            mainHandler.post(new SyncCallTask(this, msg, stack));
            try {
                msg.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
