package cn.zenrevik.base.uilib.pulltorefresh;

/** The pull state of a PullToRefreshListView changed; 1 means the user asked for a refresh. */
public interface PullRefreshListener {
	void onStateChanged(int state);
}
