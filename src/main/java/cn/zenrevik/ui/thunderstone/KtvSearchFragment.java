package cn.zenrevik.ui.thunderstone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * Finds songs to request in the KTV room among the local songs by name or artist.
 */
public class KtvSearchFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(getActivity());
        final EditText keyword = new EditText(getActivity());
        keyword.setSingleLine(true);
        keyword.setHint("歌名或歌手");
        Button search = new Button(getActivity());
        search.setText("搜索");
        bar.addView(keyword, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(search);
        root.addView(bar);

        final KtvSongAdapter adapter = new KtvSongAdapter(getActivity());
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KtvSongRequester.request(adapter.getItem(position));
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicList local = UserManager.getListMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
                String key = keyword.getText().toString().trim();
                adapter.setSongs(local == null || key.length() == 0 ? null : local.search(key));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }
}
