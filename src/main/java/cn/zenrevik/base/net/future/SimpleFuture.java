/*
 * Tracks a task that ends once, either completed by setComplete or cancelled by cancel(), and may
 * hold a child Cancellable to which cancel() passes the request. State changes happen under the
 * instance lock, while the onCancelled, onSuccess and onComplete hooks run after the lock is
 * released; subclasses override these hooks to react. onComplete runs on either outcome.
 */
package cn.zenrevik.base.net.future;

/**
 * 子任务执行状态实现类
 *
 */
public class SimpleFuture implements ChainableCancellable {
    /**
     * done and cancelled exclude each other: cancel() fails once done, and setComplete fails once
     * cancelled.
     */
    boolean done;
    /**
     * 是否已取消
     */
    boolean cancelled;
    /**
     * 已完成的实例
     */
    public static final Cancellable NULL_CANCELLABLE = new ImmediateFuture();

    @Override
    public ChainableCancellable setCancellable(Cancellable cancellable) {
        return setCancelCallback(cancellable);
    }

    /**
     * 当子任务取消时
     */
    protected void onCancelled() {
    }

    private Cancellable cancellable;

    /**
     * 设置取消回调
     *
     * @param cancellable
     */
    public SimpleFuture setCancelCallback(Cancellable cancellable) {
        synchronized (this) {
            // Once the task is done, a child is not stored, since there is nothing left to cancel.
            if (isDone())
                return this;
            this.cancellable = cancellable;
            return this;
        }
    }

    @Override
    public boolean cancel() {
        Cancellable callback;
        // The flag is set and the child is taken under the lock, so only one cancel() runs the
        // hooks; a repeated call returns true without running them again.
        synchronized (this) {
            if (this.done)
                return false;
            if (this.cancelled)
                return true;
            this.cancelled = true;
            callback = this.cancellable;
            this.cancellable = null;
        }
        if (callback != null)
            callback.cancel();
        onCancelled();

        onComplete();
        return true;
    }

    /**
     * 当子任务执行完成时
     */
    protected void onComplete() {
    }

    /**
     * 当子任务执行成功时
     */
    protected void onSuccess() {
    }

    /**
     * 设置完成
     *
     * @return
     */
    public boolean setComplete() {
        synchronized (this) {
            if (this.cancelled)
                return false;
            if (this.done) {
                // A second completion is treated as a caller error; with assertions off it returns
                // true and the hooks do not run again.
                assert false;
                return true;
            }
            this.done = true;
            // The child is dropped, so isCancelled no longer consults it.
            this.cancellable = null;
        }
        onSuccess();
        onComplete();
        return true;
    }

    @Override
    public boolean isCancelled() {
        synchronized (this) {
            // Also reports cancelled when the attached child was cancelled, even if cancel() was
            // never called here.
            return cancelled || (cancellable != null && cancellable.isCancelled());
        }
    }

    /**
     * Read without taking the lock.
     */
    public boolean isDone() {
        return done;
    }
}
