/*
 * Shows the names of the games in a classify section as a plain text list. The section comes
 * through setGameClassifySection, which rebinds at once when the view exists and otherwise waits
 * for onCreateView. A tap passes the game at that position to the host; onStart asks the game hall
 * manager for the classify list while no section is set.
 */
package cn.zenrevik.ui.gamehall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.bean.GameSectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The game classes (the "game_classify" section of the first page's reply). Tapping a class opens
 * its game list (GameTypeFragment) through the host.
 */
public class GameClassifyPagerFragment extends GameBaseFragment {
    private GameSectionInfo mSection;
    private ListView mListView;

    public GameClassifyPagerFragment() {
        super();
    }

    public GameClassifyPagerFragment(ImageLoader loader) {
        super(loader);
    }

    /**
     * May be called before or after the view exists; both orders end with the list showing this
     * section.
     */
    public void setGameClassifySection(GameSectionInfo section) {
        mSection = section;
        if (mListView != null) {
            bind();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bound keeps a tap past the end of the section's game list from reaching the
                // host.
                if (mSection != null && mCallback != null && position < mSection.gameList.size()) {
                    mCallback.OnClickListener(R.id.game_ll_classify, mSection.gameList.get(position));
                }
            }
        });
        bind();
        return mListView;
    }

    private void bind() {
        // Names follow the section's order, so list position i is gameList entry i, which the
        // click handler relies on.
        List names = new ArrayList();
        if (mSection != null) {
            for (Object o : mSection.gameList) {
                names.add(((GameInfo) o).mName);
            }
        }
        // A new adapter replaces the old rows in full; with no section the list is empty.
        mListView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCallback != null) {
            mCallback.setFragmentTitle("\u5206\u7c7b");
            mCallback.tittleChangedToBe("frame");
        }
        if (mSection == null) {
            UserManager.getGameHallMgr().requestGameClassifyList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListView = null;
    }
}
