/*
 * Drives a paged ListView of online content. parserRootInfo parses the first response into
 * mRootInfo and works out whether more pages exist. setAdapter wraps that data in a
 * MultiTypeAdapterV3 and adds a footer when more pages exist, and setOnLoadMoreListener starts a
 * fetch thread when scrolling stops at the last row. Each fetch builds a URL from the extra, the
 * start value and a page size of 30, parses the reply by content type, appends it to the adapter
 * and advances the start value. The footer shows loading, failure or no-network text and is
 * removed once no page is left.
 */
package cn.zenrevik.ui.online.extra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRecadSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.popularizepolicy.OnlinePopularizePolicy;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.quku.BaseQukuFragment;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class OnlineListView {

    public static final int BOTTOM_AD_TYPE_APP = 1;
    public static final int BOTTOM_AD_TYPE_SPECIFIED = 2;
    /**
     * Picks the source of the bottom section added after the last page: APP takes it from
     * OnlinePopularizePolicy, SPECIFIED uses mRecadSection.
     */
    int mBottomAdType = BOTTOM_AD_TYPE_APP;
    Context mContext;
    OnlineExtra mExtra;
    OnlineRootInfo mRootInfo;
    MultiTypeAdapterV3 mAdapter;
    /**
     * Whether another page can be fetched. It is written by setLoadMore and read by isLoadMore,
     * both synchronized on this instance.
     */
    private volatile boolean mLoadMore;
    View mFootView;
    ListView mListView;
    OnlineRecadSection mRecadSection;
    /**
     * The most recent fetch thread, kept so a scroll can see that one is still running and skip
     * starting another.
     */
    OnlineTask.OnlineThread mThread;
    /**
     * Start value sent with the next load-more request. It begins at 1, grows by one after each
     * page that parses, and reset() puts it back to 1.
     */
    int mStart = 1;
    /**
     * Page size sent to the URL builder and used as the step in setLoadMore.
     */
    private static final int COUNT = 30;

    public OnlineListView(Context context, OnlineExtra extra, ListView listView) {
        mExtra = extra;
        mContext = context;
        mListView = listView;
    }

    @SuppressLint("InflateParams")
    private static View onCreateFootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.online_foot_view_v3, null);
    }

    final void removeListFootView() {
        if (mListView != null && mFootView != null &&
                mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFootView);
        }
    }

    /**
     * PANCONTENT never loads more. Otherwise, a response with start 0 and more than 30 items
     * allows more only while count < total: count 50 and total 80 give true, count 80 and total 80
     * give false. In every other case more is allowed while start + 30 < total: start 30 and total
     * 100 give true, start 90 and total 100 give false.
     */
    final synchronized void setLoadMore(OnlineRootInfo rootInfo, OnlineExtra onlineExtra) {
        switch (onlineExtra.getOnlineType()) {
            case PANCONTENT:
                mLoadMore = false;
                break;

            default:
                BaseOnlineSection section = rootInfo.getSection();
                int start = section.getStart();
                int total = section.getTotal();
                int count = section.getCount();
                if (count > COUNT && start == 0) {
                    if (count >= total) {
                        mLoadMore = false;
                    } else {
                        mLoadMore = true;
                    }

                } else {
                    if (start + COUNT >= total) {
                        mLoadMore = false;
                    } else {
                        mLoadMore = true;
                    }
                }
                break;
        }
    }

    /**
     * Shows the retry text with the spinner hidden. Each footer helper looks up the progress bar
     * and text by id on every call and does nothing for a null footer.
     */
    static void showFootFailure(View footView) {
        if (footView != null) {
            ProgressBar footViewProgressBar = (ProgressBar) footView
                    .findViewById(R.id.foot_view_progressbar_v3);
            TextView footViewText = (TextView) footView.findViewById(R.id.foot_view_text_v3);
            footViewProgressBar.setVisibility(View.GONE);
            footViewText.setText("加载失败请重试");
        }
    }

    static void showFootLoading(View footView) {
        if (footView != null) {
            ProgressBar footViewProgressBar = (ProgressBar) footView
                    .findViewById(R.id.foot_view_progressbar_v3);
            TextView footViewText = (TextView) footView.findViewById(R.id.foot_view_text_v3);
            footViewProgressBar.setVisibility(View.VISIBLE);
            footViewText.setText("正在加载中");
        }
    }

    static void showFootNetUnavailable(View footView) {
        if (footView != null) {
            ProgressBar footViewProgressBar = (ProgressBar) footView
                    .findViewById(R.id.foot_view_progressbar_v3);
            TextView footViewText = (TextView) footView.findViewById(R.id.foot_view_text_v3);
            footViewProgressBar.setVisibility(View.GONE);
            footViewText.setText("当前网络不可用");
        }
    }

    /**
     * The URL is built from mExtra, the current mStart and 30 when the thread is created, so a
     * retry after a failure asks for the same page.
     */
    final void startLoadMoreThread(final View footView) {
        String loadMoreUrl = OnlineUrlUtils.createOnlineUrl(mExtra, mStart, COUNT);
        mThread = new OnlineTask.OnlineThread(loadMoreUrl, mExtra, new OnlineViewListener() {

            @Override
            public void onViewRefresh(OnlineFragmentState state, String content) {
                switch (state) {
                    case SUCCESS:
                        try {
                            // Paid songs and paid albums use their own parsers; every other type,
                            // SONG_LIST_INFO_RCM included, goes through the generic parser here.
                            OnlineRootInfo rootInfo;
                            if (mExtra != null && mExtra.getOnlineType() != null
                                    && mExtra.getOnlineType() == OnlineType.VIP_BUYED_SONG) { // 付费歌曲
                                rootInfo = OnlineParser.parseVipBuyedSong(mContext, content);

                            } else if (mExtra != null
                                    && mExtra.getOnlineType() != null
                                    && mExtra.getOnlineType() == OnlineType.VIP_BUYED_ALBUM) {
                                rootInfo = OnlineParser.parseVipBuyedAlbum(mContext, content);

                            } else {
                                rootInfo = OnlineParser.parse(mContext, content);
                            }
                            // The page is appended to the adapter's data. setLoadMore then runs on
                            // the adapter's combined root info, not on the new page alone.
                            mAdapter.addRootInfo(rootInfo);// 如果是加载更多，更新UI需要的数据
                            setLoadMore(mAdapter.getRootInfo(), mExtra);
                            if (!isLoadMore()) { // 加载更多不具备
                                // A bottom section is appended after the last page only when from
                                // is 124 or 125, and nothing is added if the chosen source gives
                                // null. The section goes into mRootInfo, and the adapter is reset
                                // to mRootInfo before the footer is removed.
                                switch (mExtra.getFrom()) {
                                    case 124:
                                    case 125:
                                        BaseOnlineSection ops = null;
                                        if (BOTTOM_AD_TYPE_APP == mBottomAdType) {
                                            ops = OnlinePopularizePolicy.getInstance().getOps();
                                        } else if (BOTTOM_AD_TYPE_SPECIFIED == mBottomAdType) {
                                            ops = mRecadSection;
                                        }
                                        if (ops != null) {
                                            mRootInfo.addSection(ops);
                                            mAdapter.resetRootInfo(mRootInfo);
                                        }
                                        break;

                                    default:
                                        break;
                                }
                                removeListFootView();
                            }
                            // Reached only after parsing and appending succeed; a parse exception
                            // jumps to the catch and leaves mStart unchanged.
                            mStart++;
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showFootFailure(footView);
                        }
                        break;

                    case ONLY_WIFI:
                        // Confirming the Wi-Fi dialog restarts the fetch with the same footer and
                        // start value.
                        OnlineUtils.showWifiOnlyDialog(mContext,
                                new BaseQukuFragment.OnClickConnectListener() {
                                    @Override
                                    public void onClickConnect() {
                                        startLoadMoreThread(footView);
                                    }
                                });
                        break;

                    case NET_UNAVAILABLE:
                        showFootNetUnavailable(footView);
                        break;

                    case LOADING:
                        showFootLoading(footView);
                        break;

                    // FAILURE, ERROR, EMPTY and SHADE all show the retry text.
                    default:
                        showFootFailure(footView);
                        break;
                }
            }
        });
        // mThread is assigned before the run, so the scroll listener can check isAlive on it.
        OnlineTask.run(mThread);
    }

    public void addHeadView(View headView) {
        mListView.addHeaderView(headView);
    }

    public ListView getListView() {
        return mListView;
    }

    public OnlineRootInfo getOnlineRootInfo() {
        return mRootInfo;
    }

    public synchronized boolean isLoadMore() {
        return mLoadMore;
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces mRootInfo with the parsed first response, choosing the parser by type; a null extra
     * or null type falls through to the generic parser. Parser exceptions propagate and leave
     * mLoadMore unchanged; on success it is recomputed. setAdapter reads mRootInfo and isLoadMore,
     * so this must run first.
     */
    public void parserRootInfo(String content) throws IOException, XmlPullParserException {
        if (mExtra != null && mExtra.getOnlineType() != null
                && mExtra.getOnlineType() == OnlineType.VIP_BUYED_SONG) { // 付费歌曲
            mRootInfo = OnlineParser.parseVipBuyedSong(mContext, content);

        } else if (mExtra != null && mExtra.getOnlineType() != null
                && mExtra.getOnlineType() == OnlineType.VIP_BUYED_ALBUM) {
            mRootInfo = OnlineParser.parseVipBuyedAlbum(mContext, content);

        } else if (mExtra != null && mExtra.getOnlineType() != null
                && mExtra.getOnlineType() == OnlineType.SONG_LIST_INFO_RCM) {
            mRootInfo = OnlineParser.parseSongListRcm(mContext, content);

        } else {
            mRootInfo = OnlineParser.parse(mContext, content);
        }
        setLoadMore(mRootInfo, mExtra);
    }

    /**
     * PANCONTENT lists free their resources through releaseAll and other types through release;
     * nothing happens before setAdapter has built the adapter.
     */
    public void release() {
        if (mAdapter != null) {
            switch (mExtra.getOnlineType()) {
                case PANCONTENT:
                    mAdapter.releaseAll();
                    break;

                default:
                    mAdapter.release();
                    break;
            }
        }
    }

    /**
     * Only the start value is reset; mLoadMore, mRootInfo and the adapter stay as they are.
     */
    public void reset() {
        mStart = 1;
    }

    public void resetRootInfo(OnlineRootInfo rootInfo) {
        if (mAdapter != null && rootInfo != null) {
            mAdapter.resetRootInfo(rootInfo);
        }
    }

    /**
     * Each call builds a fresh adapter and click listener from mRootInfo. A footer is added only
     * if more pages exist, the adapter has rows and the list holds no footer yet, so repeated
     * calls do not stack footers. It is added before setAdapter, which older ListView versions
     * require.
     */
    public synchronized void setAdapter(LayoutInflater inflater) {
        MultiTypeClickListenerV3 listener = new MultiTypeClickListenerV3();
        mAdapter = new MultiTypeAdapterV3(mContext, mExtra, listener);
        mAdapter.setRootInfo(mRootInfo);
        mAdapter.initOrResetAdapter();
        int footViewCount = mListView.getFooterViewsCount();
        if (isLoadMore() && mAdapter.getCount() > 0 && footViewCount < 1) {
            mFootView = onCreateFootView(inflater);
            mListView.addFooterView(mFootView);
        }
        mListView.setAdapter(mAdapter);
    }

    public void setOnLoadMoreListener() {
        // Every scroll state change is passed to the adapter, so setAdapter must run before
        // scrolling starts.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mAdapter.handleImageTaskOnScrollStateChanged(scrollState);
                // Acts only when scrolling stops with the last row visible. getCount includes
                // headers and the footer, so with 30 rows plus a footer, position 30 (the footer)
                // must be visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // With no more pages, the footer removal is queued through
                    // ObserverManager.asyncRun rather than done here.
                    if (!isLoadMore()) { // 加载更多不具备
                        if (mListView.getFooterViewsCount() > 0) {
                            ObserverManager.getInstance().asyncRun(new VersionedMessage() {
                                @Override
                                public void call() {
                                    removeListFootView();
                                }
                            });
                        }
                    } else {
                        // A fetch starts when none has run yet or the last one has ended. While
                        // one is alive the event is only logged, so two fetches never send the
                        // same start value at once.
                        if (mThread == null) {
                            startLoadMoreThread(mFootView);

                        } else {
                            if (mThread.isAlive()) {
                                AppLogger.logFatal("xiaoniu", "load more thread is running, so do nothing");

                            } else {
                                startLoadMoreThread(mFootView);
                            }
                        }
                    }
                }
            }
        });
    }

    public void setmBottomAdType(int mBottomAdType) {
        this.mBottomAdType = mBottomAdType;
    }

    public void setmRecadSection(OnlineRecadSection mRecadSection) {
        this.mRecadSection = mRecadSection;
    }

}
