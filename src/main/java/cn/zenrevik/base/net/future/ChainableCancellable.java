package cn.zenrevik.base.net.future;

/**
 * 专用子任务执行方法
 *
 */
public interface ChainableCancellable extends Cancellable {
    /**
     * 设置子任务
     *
     * @param cancellable
     * @return
     */
    public ChainableCancellable setCancellable(Cancellable cancellable);
}
