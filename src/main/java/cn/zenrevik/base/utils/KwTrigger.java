package cn.zenrevik.base.utils;

/**
 * Runs its listener once, after a number of touches or when started directly.
 */
public class KwTrigger {

    public interface Listener extends Trigger {
    }

    private int count;
    private final Listener listener;
    private boolean fired;

    public KwTrigger(int count, Listener listener) {
        this.count = count;
        this.listener = listener;
    }

    /** Counts one of the awaited events down; the last one fires the listener. */
    public void touch() {
        synchronized (this) {
            if (fired) {
                return;
            }
            count--;
            if (count > 0) {
                return;
            }
            fired = true;
        }
        listener.trigger();
    }

    /** Same as touch. */
    public void tryStart() {
        touch();
    }

    /** Fires the listener now unless it has fired already. */
    public void start() {
        synchronized (this) {
            if (fired) {
                return;
            }
            fired = true;
        }
        listener.trigger();
    }

    /** Same as start. */
    public void execute() {
        start();
    }
}
