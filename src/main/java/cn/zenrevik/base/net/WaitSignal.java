package cn.zenrevik.base.net;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A one-shot signal: waiters block until it is released. */
public class WaitSignal {

    private final CountDownLatch latch = new CountDownLatch(1);

    public void block() throws InterruptedException {
        latch.await();
    }

    /** Waits at most timeout; false when it ran out before the release. */
    public boolean blockFor(long timeout, TimeUnit unit) throws InterruptedException {
        return latch.await(timeout, unit);
    }

    public void release() {
        latch.countDown();
    }
}
