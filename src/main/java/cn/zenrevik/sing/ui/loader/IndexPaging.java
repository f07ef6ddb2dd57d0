package cn.zenrevik.sing.ui.loader;

/**
 * 使用基于下标的分页形式﹣﹣总页数，即从第1页到第x页来分页
 * 
 */
public abstract class IndexPaging implements Paging2 {
    private int pageIndex;// 页的下标 注意,如果是内部系统的话一般都是从第1页开始
    private int lastPage;// 最大的页数
    private boolean hasMore = true;// 初始为还有下一页
    private int pageSize;// 页大小,初始由调用者给定

    /**
     * @param pageIndex 初始页的下标
     * @param lastPage 多少页
     * @param pageSize 参数的页大小
     */
    public IndexPaging(int pageIndex, int lastPage, int pageSize) {
        this.pageIndex = pageIndex;
        this.lastPage = lastPage;
        this.pageSize = pageSize;
    }

    /**
     * 外界由页下标来告诉我们服务器端下一页的内容
     * 
     * @param pageIndex 页下标
     * 
     * @return 资源定位符.
     */
    public abstract String buildUrl(int pageIndex);

    @Override
    public void advance(int size) {
        // 更新页下标.
        pageIndex++;
        // Pages up to and including lastPage are requested. Example: start 1, lastPage 3 requests
        // pages 1, 2 and 3. The advance after page 3 makes pageIndex 4 and ends paging. An empty
        // page ends it sooner.
        if (size == 0 || pageIndex > lastPage) {
            hasMore = false;
        }
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String getNextUrl() {
        return buildUrl(pageIndex);
    }
}
