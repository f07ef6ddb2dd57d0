package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

/**
 * The Library tab of the main pager: the recommend page with banners, song lists, charts, artists
 * and MVs, one section each. It sits in the pager, so it has no title bar.
 */
public class LibraryRecommendFragment extends ListViewFragment {

    public LibraryRecommendFragment() {
        // The tab is added without arguments; they can only be set before the fragment is active.
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getArguments().putBoolean("innerFragment", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getFrom() {
        return FROM_LIBRARY_RECOMMEND;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_RECOMMEND;
    }

    @Override
    protected boolean isUseViewPagerPreload() {
        return true;
    }

    @Override
    protected boolean isUseForceRefresh() {
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String data) {
        View v = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        if (mOnlineListView == null) {
            ListView listView = (ListView) v.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }
        try {
            mOnlineListView.parserRootInfo(data);
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            return null;
        }
        return v;
    }
}
