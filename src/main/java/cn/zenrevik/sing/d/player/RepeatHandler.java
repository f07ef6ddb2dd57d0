/*
 * Runs a task every interval milliseconds on the handler's thread. start queues message 0 at once,
 * and each dispatch runs the task and queues the next message while running is true. stop clears
 * the flag, so the next dispatch neither runs the task nor queues another.
 */
package cn.zenrevik.sing.d.player;

import android.os.Handler;
import android.os.Message;

public class RepeatHandler extends Handler {
    public int interval = 100; // ms
    public boolean running;
    private Runnable task;

    public void stop() {
        running = false;
        removeCallbacks(task);
    }

    public void start(Runnable task) {
        this.task = task;
        running = true;
        removeMessages(0);
        sendEmptyMessage(0);
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (running) {
            task.run();
            sendEmptyMessageDelayed(0, interval);
        }
    }
}
