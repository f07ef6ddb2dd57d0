/*
 * Lists the local songs the ring editor can cut and opens the editor on one. onCreateView rebuilds
 * mMusics from the local-all list each time the view is created, keeping only entries with a path
 * ending in .mp3 whose file exists. The nested MusicAdapter and onItemClick both index that same
 * list. onResume sets the host activity's title, and a tap passes the song's path, name and artist
 * to RingEditFragment through arguments.
 */
package cn.zenrevik.ui.ringedit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.live0.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the local songs the editor can cut (MP3 files that exist). Tapping one opens
 * RingEditFragment on it, on the back stack, so back returns here.
 */
public class RingMusicSelectFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Shared by the adapter and onItemClick. A list position is an index into this list, because
     * the ListView here gets no header views.
     */
    private final List<Music> mMusics = new ArrayList<Music>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ring_list_view, container, false);
        MusicList local = UserManager.getListMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
        // Cleared first so that re-creating the view does not add the songs twice.
        mMusics.clear();
        if (local != null) {
            for (int i = 0; i < local.size(); i++) {
                Music music = local.get(i);
                // The suffix check ignores case, so "SONG.MP3" qualifies; songs with a null path
                // are skipped.
                if (music.filePath != null && music.filePath.toLowerCase().endsWith(".mp3")
                        && FileUtils.isExist(music.filePath)) {
                    mMusics.add(music);
                }
            }
        }
        TextView noMusic = (TextView) rootView.findViewById(R.id.ring_no_music);
        ListView listView = (ListView) rootView.findViewById(R.id.ring_list_view);
        listView.setAdapter(new MusicAdapter());
        listView.setOnItemClickListener(this);
        // With no songs the list is hidden and the message shown instead.
        if (mMusics.size() == 0) {
            noMusic.setText("没有可剪辑的本地歌曲");
            noMusic.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noMusic.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // Only a RingEditActivity host gets the title; any other activity is left alone.
        if (activity instanceof RingEditActivity) {
            ((RingEditActivity) activity).updateTitle("选择歌曲");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Music music = mMusics.get(position);
        // Checked again because the file may have been removed after the list was built.
        if (!FileUtils.isExist(music.filePath)) {
            ToastUtils2.show("本地文件不存在");
            return;
        }
        RingEditFragment fragment = new RingEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString(RingEditActivity.EXTRA_PATH, music.filePath);
        bundle.putString(RingEditActivity.EXTRA_NAME, music.name);
        bundle.putString(RingEditActivity.EXTRA_ARTIST, music.artist);
        fragment.setArguments(bundle);
        // Arguments are set before the fragment is shown, because a fragment's arguments can only
        // be set before it is added.
        RingEditFragmentControl.showMainFragment(getActivity(), fragment, "RingEditFragment");
    }

    /**
     * Reads mMusics directly, so it must only be used after onCreateView has filled that list.
     */
    private class MusicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMusics.size();
        }

        @Override
        public Music getItem(int position) {
            return mMusics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the two-line platform layout when the list hands back a row; the name goes in
            // the first line and the artist in the second.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Music music = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(music.name);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(music.artist);
            return convertView;
        }
    }
}
