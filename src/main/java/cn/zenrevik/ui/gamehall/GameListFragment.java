/*
 * Shows a server-chosen list of games for the GameInfo given by setGameInfo. onAttach builds the
 * adapter and registers the observer; onStart sets the title from the entry's name and, while the
 * adapter is empty, asks the game hall manager for the games by the entry's ids. The observer
 * fills the adapter from the first section of the reply and toasts an error while a view exists. A
 * tapped row hands its GameInfo to the host.
 */
package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.bean.GameRootInfo;
import cn.zenrevik.mod.gamehall.bean.GameSectionInfo;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.GameHallObserver;
import cn.zenrevik.ui.gamehall.adapter.AdapterGameList;

import java.util.Iterator;

/**
 * A list of games picked by the server (a library entry of type "list"): the entry's GameInfo
 * carries the ids in mIds and its title in mName.
 */
public class GameListFragment extends GameBaseFragment {
    /**
     * Must be set before the page starts; without it the title is empty and nothing is requested.
     */
    private GameInfo mGameInfo;
    private ListView mListView;
    /**
     * Built in onAttach, so it outlives the list view and keeps loaded games across view rebuilds.
     */
    private AdapterGameList mAdapter;

    public GameListFragment() {
        super();
    }

    public GameListFragment(ImageLoader loader) {
        super(loader);
    }

    public void setGameInfo(GameInfo gameInfo) {
        mGameInfo = gameInfo;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAdapter = new AdapterGameList(activity, mMemClass, mMemLimit, mImageLoader);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GAMEHALL, gameHallObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // The instanceof check skips any row that does not hold a GameInfo.
                if (mCallback != null && item instanceof GameInfo) {
                    mCallback.OnClickListener(R.id.game_ll_type, item);
                }
            }
        });
        return mListView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCallback != null) {
            mCallback.setFragmentTitle(mGameInfo != null && mGameInfo.mName != null ? mGameInfo.mName : "");
            mCallback.tittleChangedToBe("frame");
        }
        // An empty adapter is the only not-loaded test, so a list that loaded with no games is
        // requested again on every start.
        if (mGameInfo != null && mAdapter != null && mAdapter.getCount() == 0) {
            UserManager.getGameHallMgr().requestGameList(mGameInfo.mIds);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListView = null;
    }

    @Override
    public void onDetach() {
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_GAMEHALL, gameHallObserver);
        super.onDetach();
    }

    private GameHallObserver gameHallObserver = new GameHallObserverAdapter() {
        @Override
        public void onGameListCompleted(GameRootInfo gameRootInfo) {
            // A null reply, or a reply with no adapter to fill, is dropped.
            if (gameRootInfo == null || mAdapter == null) {
                return;
            }
            // Only the first section in the map's iteration order is shown; a reply with no
            // sections leaves the list unchanged.
            Iterator it = gameRootInfo.mSections.values().iterator();
            if (it.hasNext()) {
                mAdapter.setItems(((GameSectionInfo) it.next()).gameList);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onGameListError(int error) {
            // An error is toasted only while the list view exists.
            if (mListView != null) {
                ToastUtils2.show("\u7531\u4e8e\u7f51\u7edc\u539f\u56e0\uff0c\u52a0\u8f7d\u5931\u8d25");
            }
        }
    };
}
