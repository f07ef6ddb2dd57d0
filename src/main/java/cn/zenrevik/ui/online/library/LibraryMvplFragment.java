package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

/**
 * Library page: an MV list (mvpl), the MV videos of the list, each played from it.
 */
public class LibraryMvplFragment extends ListViewFragment {

    public static LibraryMvplFragment newInstance(String psrc, boolean innerFragment, BaseQukuItemList info) {
        LibraryMvplFragment f = new LibraryMvplFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        args.putLong("id", info.getId());
        args.putString("title", info.getName());
        args.putString("digest", info.getDigest());
        args.putString("imageUrl", info.getImageUrl());
        args.putBoolean("innerFragment", innerFragment);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getFrom() {
        return 118;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_SUBLIST;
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
