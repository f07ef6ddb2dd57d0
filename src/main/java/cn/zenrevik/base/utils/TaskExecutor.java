package cn.zenrevik.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background tasks on one pool per ThreadType. NET and NORMAL are bounded, so tasks of a kind
 * queue behind each other; IMMEDIATELY starts a thread at once when none is idle. The several
 * names of the run method do the same thing.
 */
public final class TaskExecutor {

    private static final int NET_THREADS = 5;
    private static final int NORMAL_THREADS = 2;

    private static final ExecutorService netPool =
            Executors.newFixedThreadPool(NET_THREADS, factory("net"));
    private static final ExecutorService normalPool =
            Executors.newFixedThreadPool(NORMAL_THREADS, factory("normal"));
    private static final ExecutorService immediatePool =
            Executors.newCachedThreadPool(factory("immediately"));

    private TaskExecutor() {
    }

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "TaskExecutor-" + name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    public static void execute(ThreadType type, Runnable task) {
        switch (type) {
            case NET:
                netPool.execute(task);
                break;
            case IMMEDIATELY:
                immediatePool.execute(task);
                break;
            case NORMAL:
            default:
                normalPool.execute(task);
                break;
        }
    }

    public static void runThread(ThreadType type, Runnable task) {
        execute(type, task);
    }

    public static void runAsync(ThreadType type, Runnable task) {
        execute(type, task);
    }

    public static void run(ThreadType type, Runnable task) {
        execute(type, task);
    }
}
