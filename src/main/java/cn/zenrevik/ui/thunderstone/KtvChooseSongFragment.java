/*
 * Builds the KTV song choice page from the ktv_choose_song layout: the shared title bar, buttons
 * for search, adding local songs and unbinding, and the KTV manager's local list shown through the
 * shared KTV adapter. Resume loads that list again, so songs added on the batch page appear.
 */
package cn.zenrevik.ui.thunderstone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.thunderstone.ThunderStoneUtil;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Choose songs for the bound KTV room from the KTV song list; each row's 点歌 requests its song.
 * Adding local songs to the list, search and disconnect are offered above the list.
 */
public class KtvChooseSongFragment extends BaseFragment {

    private SimpleMusicAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ktv_choose_song, container, false);
        KtvSongList.title(root);
        root.findViewById(R.id.ktv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.JumpToKtvSearch();
            }
        });
        root.findViewById(R.id.ktv_add_song).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding songs opens the batch page over the whole local list; nothing happens
                // when that list is missing.
                MusicList local = UserManager.getListMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
                if (local != null) {
                    JumperUtils.JumpToBatch(local, false, false, true, false, null);
                }
            }
        });
        root.findViewById(R.id.ktv_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page closes right after the unbind call, without waiting for any reply.
                ThunderStoneUtil.unBindKtv();
                FragmentControl.getInstance().closeFragment();
            }
        });
        ListView list = (ListView) root.findViewById(R.id.ktv_song_list);
        // The empty view shows in place of the list while the adapter holds no songs.
        list.setEmptyView(root.findViewById(R.id.ktv_song_empty));
        mAdapter = KtvSongList.adapter(getActivity(), list);
        mAdapter.setList(UserManager.getKtvMgr().getKtvLocalList());
        return root;
    }

    /**
     * Songs added on the batch page show when coming back.
     */
    @Override
    public void Resume() {
        super.Resume();
        // mAdapter is null until onCreateView has run, so a Resume before then does nothing.
        if (mAdapter != null) {
            mAdapter.setList(UserManager.getKtvMgr().getKtvLocalList());
        }
    }
}
