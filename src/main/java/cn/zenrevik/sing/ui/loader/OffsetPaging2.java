package cn.zenrevik.sing.ui.loader;

/**
 * 根据(偏移量+步长)来分页
 * 
 */
public abstract class OffsetPaging2 implements Paging2 {

    private int offset;// 偏移量，初始为步长
    private int step;// 步长，初始为一个页的大小
    private boolean hasMore = true;// 初始为还有下一页
    private int pageSize;// 页大小,初始由调用者给定

    /**
     * @param step 步长
     * @param pageSize 参数的页大小
     */
    public OffsetPaging2(int step, int pageSize) {
        this.step = step;
        // offset starts at step, not zero, so with step 20 the first URL is buildUrl(20, 20).
        this.offset = step;
        this.pageSize = pageSize;
    }

    /**
     * 外界由偏移量和步长来告诉我们服务器端下一页的内容
     * 
     * @param offset 偏移量
     * @param step 步长
     * @return 资源定位符.
     */
    public abstract String buildUrl(int offset, int step);

    @Override
    public void advance(int size) {
        // A short or empty page ends paging and leaves offset as it was. Example: step 20 and
        // sizes 20, 20, 7 give offsets 40, then 60, then hasMore false.
        if (size == 0 || size < step) {// 假定服务器端,如果是最后一页.那么返回的已经不足了
            hasMore = false;
        } else {
            offset += step;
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
    public final String getNextUrl() {
        return buildUrl(offset, step);
    }
}
