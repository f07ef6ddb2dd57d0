package cn.zenrevik.base.net.future;

/**
 * 子任务执行状态接口
 *
 */
public interface Cancellable {
    /**
     * 取消
     *
     * @return
     */
    public boolean cancel();

    /**
     * 是否已取消
     *
     * @return
     */
    public boolean isCancelled();
}
