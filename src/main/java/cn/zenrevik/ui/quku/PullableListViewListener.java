package cn.zenrevik.ui.quku;

/**
 * Pull down past the top to refresh, scroll to the end to load more.
 */
public interface PullableListViewListener {

    void onRefresh(PullableListView listView);

    void onLoadMore(PullableListView listView);
}
