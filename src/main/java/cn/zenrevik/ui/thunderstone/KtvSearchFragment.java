/*
 * Builds the KTV search page: a keyword box, a search button and a list driven by the shared KTV
 * adapter. Each press searches the whole local list again with the trimmed keyword and replaces
 * the rows.
 */
package cn.zenrevik.ui.thunderstone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;

import java.util.ArrayList;

/**
 * Finds songs to request in the KTV room among the local songs by name or artist; each row's 点歌
 * requests its song.
 */
public class KtvSearchFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ktv_search, container, false);
        KtvSongList.title(root);
        // keyword and adapter are final so the click listener can read them.
        final EditText keyword = (EditText) root.findViewById(R.id.ktv_search_edit);
        final SimpleMusicAdapter adapter = KtvSongList.adapter(getActivity(), (ListView) root.findViewById(R.id.ktv_search_list));
        root.findViewById(R.id.ktv_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicList local = UserManager.getListMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
                String key = keyword.getText().toString().trim();
                // A blank keyword or a missing local list gives an empty list instead of a search,
                // so a keyword of only spaces clears the rows.
                adapter.setList(local == null || key.length() == 0 ? new ArrayList() : local.search(key));
            }
        });
        return root;
    }
}
