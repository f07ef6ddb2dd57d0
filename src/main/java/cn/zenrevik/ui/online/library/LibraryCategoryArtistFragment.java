/*
 * Shows the list for a library sub-category. newInstance stores the source and item fields in the
 * arguments. onCreateContentView parses the response into an OnlineListView and shows the empty
 * state when there are no items. When parsing fails, it logs the error, reports it and deletes the
 * cached response.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

public class LibraryCategoryArtistFragment extends ListViewFragment {
    /**
     * Both psrc and baseQukuItemList must be non-null; only the id, name and digest of the item
     * are kept.
     */
    public static LibraryCategoryArtistFragment newInstance(String psrc, int from, BaseQukuItemList baseQukuItemList) {
        LibraryCategoryArtistFragment fragment = new LibraryCategoryArtistFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putString("psrc", psrc);
        bundle.putLong("id", baseQukuItemList.getId());
        bundle.putString("title", baseQukuItemList.getName());
        bundle.putString("digest", baseQukuItemList.getDigest());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String result) {
        View contentView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        // The list view from an earlier call is reused. It is reset to null in the catch block, so
        // a failed parse gets a fresh one on the next call.
        if (this.mOnlineListView == null) {
            this.mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), (ListView) contentView.findViewById(R.id.online_content_listview_v3));
        }
        try {
            this.mOnlineListView.parserRootInfo(result);
            // An empty result shows the EMPTY state, but the inflated view is still returned.
            if (this.mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, this.mOnlineListView);
            }
            return contentView;
        } catch (Exception e) {
            this.mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            // Drop the cached response that could not be parsed
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            // Null is returned once the cache entry for getUrl() under QUKU_CACHE is deleted, so
            // the same unparsable response is not read back from the cache.
            return null;
        }
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_SUBLIST;
    }

    @Override
    protected int getFrom() {
        return -1;
    }
}
