/*
 * Keeps the list it was given as sourceList, then swaps musicList for a filtered copy, first for
 * the empty keyword and then after every edit of the search box. The base methods initMusicView
 * and initMusicData show whatever musicList holds, so a search only replaces that field and
 * refreshes. The play-control observer is attached when the view is built and detached when it is
 * torn down.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.List;

/**
 * Searches the songs of one list (the argument) by name or artist as the user types; the songs
 * found are shown and played like the list's own, and edits reach the list by its name.
 */
public class SearchFragment extends MineBaseFragment {

    private MusicList sourceList;
    private EditText searchEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved before onCreateView replaces musicList, so every search filters the full list
        // rather than the previous result.
        sourceList = musicList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_mine_simplelist, container, false);
        KwTitleBar titleBar = (KwTitleBar) fragView.findViewById(R.id.mine_header);
        titleBar.setMainTitle("搜索").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        // Built in code and inserted as the second child of the layout's root, which the cast
        // requires to be a LinearLayout.
        searchEdit = new EditText(getActivity());
        searchEdit.setSingleLine(true);
        searchEdit.setHint("搜索歌曲名或歌手");
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit searches the whole text again, so deleting characters widens the
                // result.
                search(s.toString());
            }
        });
        ((LinearLayout) fragView).addView(searchEdit, 1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The first list shown is the result for the empty keyword.
        musicList = found("");
        initMusicView(fragView, false);
        initMusicData();
        // Paired with the detach in onDestroyView, so each created view holds one registration.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        return fragView;
    }

    /**
     * The songs of the source list matching the keyword, as a list of the same type and name.
     */
    final MusicList found(String keyword) {
        // With no source list the result is null, and search then puts null into musicList.
        if (sourceList == null) {
            return null;
        }
        // A new in-memory list on each call, with the source's type, name and shown name, so the
        // result is treated like the source list.
        MusicListMem result = new MusicListMem(sourceList.getType());
        result.setName(sourceList.getName());
        result.setShowName(sourceList.getShowName());
        List songs = sourceList.search(keyword);
        if (!songs.isEmpty()) {
            result.addAll(songs);
        }
        return result;
    }

    final void search(String keyword) {
        // Replaces the shown list first, then refreshes the view from it.
        musicList = found(keyword);
        initMusicData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }
}
