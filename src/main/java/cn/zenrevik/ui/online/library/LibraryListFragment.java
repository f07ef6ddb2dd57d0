/*
 * Shows a library sub-list as a plain online list. newInstance stores the item's id, name, digest,
 * keyword and a type name from BigSetTypeHelper in the arguments. onCreate copies the type, name
 * and keyword into the inherited mExtra after the base class's onCreate. onCreateContentView
 * parses the JSON through a single OnlineListView and shows the empty state when the parsed root
 * is empty; otherwise it displays the list.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

public class LibraryListFragment extends ListViewFragment {

    public static LibraryListFragment newInstance(String psrc, boolean innerFragment, BaseQukuItemList info) {
        LibraryListFragment f = new LibraryListFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        args.putLong("id", info.getId());
        args.putString("title", info.getName());
        args.putString("digest", info.getDigest());
        args.putBoolean("innerFragment", innerFragment);

        BigSetTypeHelper bigSetTypeHelper = BigSetTypeHelper.getInstance();
        // DHJTYPE is the type name BigSetTypeHelper gives this item; DHJNAME repeats the item name
        // so that onCreate can pass both to the extra.
        String DHJTYPE = bigSetTypeHelper.getItemTypeName(info);
        args.putString("DHJTYPE", DHJTYPE);
        args.putString("DHJNAME", info.getName());

        args.putString("KEY", info.getKeyWord());
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getFrom() {
        return 122;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_SUBLIST;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String type = args.getString("DHJTYPE");
            // mExtra is used here without a null check, so super.onCreate must already have set
            // it.
            mExtra.setmDHJType(type);
            String name = args.getString("DHJNAME");
            mExtra.setmDHJName(name);
            String key = args.getString("KEY");
            mExtra.setSearchKey(key);
        }
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, String jsonStr) {
        View v = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        // Built only once and reused on later calls; it is reset to null on failure so that the
        // next call builds a fresh one.
        if (mOnlineListView == null) {
            ListView listView = (ListView) v.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }
        try {
            mOnlineListView.parserRootInfo(jsonStr);
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            // On failure the list view is dropped, the exception is logged and passed to the base
            // class handler, the cached response for this URL is removed, and null is returned
            // instead of v.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            return null;
        }
        return v;
    }

}
