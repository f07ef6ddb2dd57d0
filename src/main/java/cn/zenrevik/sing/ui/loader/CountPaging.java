package cn.zenrevik.sing.ui.loader;

/**
 * 使用总项data,以及页偏移量来进行分页.需要注意的是CountPaging需要给定分页的下标起始值是从0开始还是从1开始
 * 
 */
public abstract class CountPaging implements Paging2 {
    private int pageIndex;// 页的下标
    private int itemsPerPage;// 每页的项数
    private int maxCount;// 最大的项数
    private boolean hasMore = true;// 初始为还有下一页
    private int pageSize;// 页大小,初始由调用者给定

    /**
     * @param pageIndex 初始页的下标
     * @param itemsPerPage 每页最大数据条数
     * @param maxCount 总共多少项
     * @param pageSize 参数的页大小
     */
    public CountPaging(int pageIndex, int itemsPerPage, int maxCount, int pageSize) {
        this.pageIndex = pageIndex;
        this.itemsPerPage = itemsPerPage;
        this.maxCount = maxCount;
        this.pageSize = pageSize;
    }

    /**
     * 外界由页下标和每页项数来告诉我们服务器端下一页的内容
     * 
     * @param pageIndex 页下标
     * @param itemsPerPage 单页数据项条数
     * @return 资源定位符.
     */
    public abstract String buildUrl(int pageIndex, int itemsPerPage);

    /**
     * pageIndex grows even for an empty page. It is bumped before the check, so the test is
     * whether the pages requested so far reach maxCount. Example: start 0, 20 per page, maxCount
     * 50 requests pages 0, 1 and 2. The third advance gives 3*20=60≥50 and ends paging.
     */
    @Override
    public void advance(int size) {
        // 更新页下标.
        pageIndex++;
        // 这里如果外界的buildurl的第一个页数是最小页数0，则该advance初始值为0,否则初始化的值应该为1
        if (size == 0 || pageIndex * itemsPerPage >= maxCount) {// 假定服务器端,如果是最后一页.那么返回的已经不足了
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
        // Uses pageIndex as left by the last advance.
        return buildUrl(pageIndex, itemsPerPage);
    }
}
