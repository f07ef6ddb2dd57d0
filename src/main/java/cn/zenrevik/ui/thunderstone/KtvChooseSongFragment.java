package cn.zenrevik.ui.thunderstone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.thunderstone.ThunderStoneUtil;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Choose songs for the bound KTV room from the KTV song list; a tap requests the song. Adding
 * local songs to the list, search and disconnect are offered above the list.
 */
public class KtvChooseSongFragment extends BaseFragment {

    private KtvSongAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(getActivity());
        Button search = new Button(getActivity());
        search.setText("搜索歌曲");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.JumpToKtvSearch();
            }
        });
        Button add = new Button(getActivity());
        add.setText("添加歌曲");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicList local = UserManager.getListMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
                if (local != null) {
                    JumperUtils.JumpToBatch(local, false, false, true, false, null);
                }
            }
        });
        Button unbind = new Button(getActivity());
        unbind.setText("断开包房");
        unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThunderStoneUtil.unBindKtv();
                FragmentControl.getInstance().closeFragment();
            }
        });
        bar.addView(add);
        bar.addView(search);
        bar.addView(unbind);
        root.addView(bar);

        final KtvSongAdapter adapter = new KtvSongAdapter(getActivity());
        mAdapter = adapter;
        adapter.setSongs(UserManager.getKtvMgr().getKtvLocalList());
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KtvSongRequester.request(adapter.getItem(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * Songs added on the batch page show when coming back.
     */
    @Override
    public void Resume() {
        super.Resume();
        if (mAdapter != null) {
            mAdapter.setSongs(UserManager.getKtvMgr().getKtvLocalList());
        }
    }
}
