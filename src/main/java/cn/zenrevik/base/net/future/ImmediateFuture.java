package cn.zenrevik.base.net.future;

final class ImmediateFuture extends SimpleFuture {
    /**
     * Completed at construction, so setCancellable never stores anything and cancel() always
     * returns false.
     */
    ImmediateFuture() {
        setComplete();
    }

    @Override
    public ChainableCancellable setCancellable(Cancellable cancellable) {
        return super.setCancelCallback(cancellable);
    }
}
