/*
 * Lists the user's purchased songs inside an online-content fragment. onCreate builds the
 * OnlineExtra, and getOnlineExtra and getUrl both depend on it. onCreateContentView parses the
 * fetched content into an OnlineListView. When the parsed root info is empty, it shows the empty
 * state; otherwise it attaches the adapter, at most once. On any parse error it shows the failure
 * state and drops the cached response stored under the request URL.
 */
package cn.zenrevik.ui.vipnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;

public class VipBuySongFragment extends OnlineFragment {

    private static final String TITLE = "已购买单曲";
    protected OnlineExtra mExtra;
    private OnlineListView mOnlineListView;
    /**
     * Set once the adapter and load-more listener are attached, so display does its setup at most
     * once per fragment instance.
     */
    private boolean mDisplay;

    /**
     * 显示
     */
    private void display(LayoutInflater inflater, OnlineListView listView) {
        // All five conditions must hold: the page is visible to the user, it is not yet displayed,
        // it is attached, a list view exists, and root info has been parsed. If any fails, nothing
        // is attached and mDisplay stays false.
        if (getUserVisibleHint() && !mDisplay && !isDetached() && listView != null && listView.getOnlineRootInfo() != null) {
            listView.setAdapter(inflater);
            listView.setOnLoadMoreListener();
            mDisplay = true;
        }
    }

    /**
     * Puts psrc and innerFragment=true into the arguments bundle, which is kept when the fragment
     * is recreated.
     */
    public static VipBuySongFragment newInstance(String psrc) {
        VipBuySongFragment fragment = new VipBuySongFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        args.putBoolean("innerFragment", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bSpecialLayer = false;
        // getUrl and getOnlineExtra both rely on this extra, so neither should be used before
        // onCreate has run.
        mExtra = OnlineExtra.createOnlineExtra(-1L, "", getOnlineType());
        mExtra.setTitle(TITLE);
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.VIP_BUYED_SONG;
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected String getUrl() {
        // This same URL is the cache key deleted when parsing fails, so both places must keep
        // building it the same way.
        String url = OnlineUrlUtils.createOnlineUrl(mExtra, 0, 30);
        return url;
    }

    @Override
    protected boolean isUseTitleView() {
        return false;
    }

    @Override
    protected int getFrom() {
        return 136;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String content) {
        AppLogger.logWarn("vipTag", content);
        View view = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        // The wrapper is built only when absent. A failed parse below sets it to null, so the next
        // call builds a fresh one.
        if (mOnlineListView == null) {
            ListView listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }
        try {
            mOnlineListView.parserRootInfo(content);
            // Empty root info shows the empty state and leaves the adapter unattached.
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            // Any exception during parsing or display discards the wrapper and shows the failure
            // view. It also deletes the cached response under this URL so the bad payload is not
            // reused, and returns null instead of the inflated view.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            return null;
        }
        return view;
    }

    /**
     * Subclasses can override this to change how a parse failure is presented. By default it shows
     * the failure state.
     */
    protected void dealExceptionOnCreateContentView() {
        showOnlineView(OnlineFragmentState.FAILURE);
    }
}
