package cn.zenrevik.observer;

public abstract class VersionedMessage extends Message2 {
    protected int callVersion;
    protected boolean success = true;

    public VersionedMessage() {
    }

    public VersionedMessage(int version) {
        this();
        callVersion = version;
    }

    @Override
    public abstract void call();

    /**
     * Replaces observer iteration: call() runs exactly once, then any synchronous waiter is
     * notified.
     */
    @Override
    public final void run() {
        call();
        notifyFinish();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
