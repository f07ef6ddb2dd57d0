package cn.zenrevik.ui.thunderstone;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;

/**
 * What the KTV pages share: the title bar, and song lists whose rows carry the 点歌 button that
 * requests the row's song in the bound room (SimpleMusicAdapter's KTV rows).
 */
final class KtvSongList {

    private KtvSongList() {
    }

    static void title(View root) {
        ((KwTitleBar) root.findViewById(R.id.ktv_header)).setMainTitle(R.string.ktv_title)
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        FragmentControl.getInstance().closeFragment();
                    }
                });
    }

    /** The songs are local ones, shown in the compact rows of the local list. */
    static SimpleMusicAdapter adapter(Activity activity, ListView list) {
        SimpleMusicAdapter adapter = new SimpleMusicAdapter(activity);
        adapter.isKTV = true;
        adapter.isShow = true;
        list.setAdapter(adapter);
        adapter.setListView(list);
        return adapter;
    }
}
