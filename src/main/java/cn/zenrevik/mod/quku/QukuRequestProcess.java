package cn.zenrevik.mod.quku;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handle of one running quku request: the page keeps it to stop the request or to key its timing
 * by getId().
 */
public class QukuRequestProcess {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private volatile boolean finished = false;
    private volatile boolean stopped = false;

    public int getId() {
        return id;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished() {
        finished = true;
    }

    /**
     * The request goes on, but its answer is dropped.
     */
    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
