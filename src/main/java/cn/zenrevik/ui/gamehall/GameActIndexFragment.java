/*
 * Lists the game hall activities. onAttach builds the adapter and registers the observer; onStart
 * asks the game hall manager for the activity index until one reply has succeeded, and the
 * observer fills the adapter from that reply. A tapped row hands its GameActInfo to the host with
 * the row layout's id.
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
import cn.zenrevik.mod.gamehall.bean.GameActIndexData;
import cn.zenrevik.mod.gamehall.bean.GameActInfo;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.GameHallObserver;
import cn.zenrevik.ui.gamehall.adapter.AdapterGameActIndex;

/**
 * The list of game hall activities; tapping one opens its detail page through the host.
 */
public class GameActIndexFragment extends GameBaseFragment {
    private ListView mListView;
    /**
     * Built in onAttach after the base has read the memory class, so it outlives the list view and
     * keeps loaded rows across view rebuilds.
     */
    private AdapterGameActIndex mAdapter;
    /**
     * Set only by a successful reply; until then each onStart sends the request again.
     */
    private boolean mLoaded;

    public GameActIndexFragment() {
        super();
    }

    public GameActIndexFragment(ImageLoader loader) {
        super(loader);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAdapter = new AdapterGameActIndex(activity, mMemClass, mMemLimit, mImageLoader);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GAMEHALL, gameHallObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        // The same adapter is attached on each view build, so rows loaded earlier show at once.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // The instanceof check skips any row that does not hold a GameActInfo, a null item
                // included.
                if (mCallback != null && item instanceof GameActInfo) {
                    mCallback.OnClickListener(R.id.layout_act_index_item, item);
                }
            }
        });
        return mListView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCallback != null) {
            mCallback.setFragmentTitle("\u6d3b\u52a8");
            mCallback.tittleChangedToBe("frame");
        }
        if (!mLoaded) {
            UserManager.getGameHallMgr().requestActIndex();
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
        public void onActIndexFinish(int errorCode, GameActIndexData indexData) {
            // Guards the reply against a missing adapter.
            if (mAdapter == null) {
                return;
            }
            if (errorCode == 0 && indexData != null) {
                mLoaded = true;
                mAdapter.setActInfo(indexData.getActs());
                mAdapter.notifyDataSetChanged();
            } else if (mListView != null) {
                ToastUtils2.show("\u7531\u4e8e\u7f51\u7edc\u539f\u56e0\uff0c\u52a0\u8f7d\u5931\u8d25");
            }
        }
    };
}
