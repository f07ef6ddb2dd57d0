package cn.zenrevik.base.cache;

/** The answer of {@link CacheManager#requestCategorySize}. */
public interface CategorySizeListener {

    /** sizes[i] is the size in bytes of categories[i]. */
    void onGetCategorySizeListener(String[] categories, long[] sizes);
}
