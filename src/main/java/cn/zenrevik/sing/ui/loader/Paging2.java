package cn.zenrevik.sing.ui.loader;

/**
 * 重新定义一个分页器，这个可以适用所有的分页接口
 */
public interface Paging2 {

    /**
     * 分页之前判断是否还有可分页的内容
     */
    boolean hasMore();

    /**
     * 获取页大小
     */
    int getPageSize();

    /**
     * 获取下一页的url链接
     */
    String getNextUrl();

    /**
     * 告诉分页器，当前请求的数据的个数，要更新分页器的内在信息。
     *
     * @param size 当前请求的数据个数
     */
    void advance(int size);
}
