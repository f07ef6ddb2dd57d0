/*
 * Lists an artist's MVs as one tab of the artist page. newInstance copies the item list's id,
 * name, digest, big-set type and keyword into the arguments. onCreate sets the inherited extra's
 * key to "mv", which separates it from the song tab that has the same OnlineType, and then copies
 * the type, name and keyword into the extra. onCreateContentView parses the loaded content into an
 * OnlineListView and shows either the empty state or the list.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

public class LibraryArtistMVFragment extends ListViewFragment implements IDragCallBack {
    public static LibraryArtistMVFragment newInstance(String psrc, boolean innerFragment,
                                                      BaseQukuItemList itemList, boolean isEmptyMV) {
        LibraryArtistMVFragment fragment = new LibraryArtistMVFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        args.putBoolean("empty", isEmptyMV);
        args.putLong("id", itemList.getId());
        args.putString("title", itemList.getName());
        args.putString("digest", itemList.getDigest());
        args.putBoolean("innerFragment", innerFragment);
        args.putString("DHJTYPE", itemList.getBigSetType());
        // The name is stored twice, as "title" and as "DHJNAME"; onCreate here copies only
        // "DHJNAME" into the extra.
        args.putString("DHJNAME", itemList.getName());
        args.putString("KEY", itemList.getKeyWord());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFrom() {
        return 127;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExtra.setKey("mv");
        Bundle args = getArguments();
        if (args != null) {
            mExtra.setmDHJType(args.getString("DHJTYPE"));
            mExtra.setmDHJName(args.getString("DHJNAME"));
            mExtra.setSearchKey(args.getString("KEY"));
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String content) {
        View contentView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        // The list wrapper is built once and then reused. The catch block below resets it to null,
        // so the next call binds a new wrapper to a freshly inflated list.
        if (null == mOnlineListView) {
            ListView listView = (ListView) contentView.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }
        try {
            mOnlineListView.parserRootInfo(content);
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, mOnlineListView);
            }
            return contentView;
        } catch (Exception e) {
            // On a parse failure the wrapper is dropped, the error is logged and handled, and the
            // cached response for getUrl() is removed from "QUKU_CACHE" so the same content is not
            // read back from that cache.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            return null;
        }
    }

    @Override
    public boolean isFirstItem() {
        // Before a list exists, the page reports that it is at its first item.
        if (mOnlineListView == null || mOnlineListView.getListView() == null) {
            return true;
        }
        return KwFirstItemUtils.isFirstItem(mOnlineListView.getListView());
    }
}
