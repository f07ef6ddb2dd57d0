/*
 * Shows an album's track list. newInstance packs album fields into arguments, onCreate copies the
 * big-set type, name and search key into mExtra and registers a pay observer and a play-control
 * observer, onCreateContentView parses the JSON into an OnlineListView, and onDestroy unregisters
 * both observers. The play-control observer stores the now-playing rid in
 * LibrarySongListFragment.curMusicRID and redraws the list; the pay observer records music ids
 * after an album purchase. mOnlineListView is shared by both observers and is null until content
 * is built or after a parse failure, so every callback checks it first.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.ConsumptionQueryUtil;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.AuthType;
import cn.zenrevik.mod.vipnew.pay.BATClientPayImpl.Client;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.PayObserver;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

import java.util.List;

public class LibraryAlbumFragment extends ListViewFragment implements IDragCallBack {
    /**
     * Only IKwPay_BuyAlbums_Success does anything; every other callback is empty.
     */
    private PayObserver mIKwPayObserver = new PayObserver() {
        @Override
        public void IKwPay_BuyMusics_Success(List musicList, String uid, AuthType authType) {
        }

        @Override
        public void IKwPay_BuyVip_Success(String str) {
        }

        @Override
        public void IKwPay_ClientBuy_Success(String str) {
        }

        public void IkwPay_Cancle(Client client) {
        }

        public void IKwPay_Show_Success(String uid) {
        }

        @Override
        public void IKwPay_Start(List musicList, AuthType authType) {
        }

        @Override
        public void IKwPay_BuyAlbums_Success(List musicList, String uid) {
            if (mOnlineListView != null) {
                OnlineRootInfo rootInfo = mOnlineListView.getOnlineRootInfo();
                if (!rootInfo.isEmpty()) {
                    for (BaseQukuItem item : (List<BaseQukuItem>) rootInfo.getData().getList()) {
                        if (item instanceof MusicInfo) {
                            ConsumptionQueryUtil.getInstance().addMusicId(((MusicInfo) item).getMusicId());
                        }
                    }
                    ConsumptionQueryUtil.getInstance().saveFile();
                }
            }
        }

        @Override
        public void IkwPay_Fail(Client client) {
        }
    };
    /**
     * Play and RealPlay update the shared curMusicRID before redrawing; Pause and Continue only
     * redraw so the rows reflect the new state.
     */
    private PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {
        @Override
        public void IPlayControlObserver_Play() {
            // Does nothing when no music is playing or the list is not built yet.
            Music music = UserManager.getPlayer().getNowPlayingMusic();
            if (music != null && mOnlineListView != null) {
                LibrarySongListFragment.curMusicRID = music.rid;
                mOnlineListView.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            Music music = UserManager.getPlayer().getNowPlayingMusic();
            if (music != null && mOnlineListView != null) {
                LibrarySongListFragment.curMusicRID = music.rid;
                mOnlineListView.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (mOnlineListView != null) {
                mOnlineListView.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (mOnlineListView != null) {
                mOnlineListView.notifyDataSetChanged();
            }
        }
    };

    /**
     * info must be non-null. Both title and DHJNAME get the album name, pay_flag holds
     * info.position, and innerFragment is always true.
     */
    public static LibraryAlbumFragment newInstance(String psrc, AlbumInfo info) {
        LibraryAlbumFragment fragment = new LibraryAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putLong("id", info.getId());
        bundle.putString("title", info.getName());
        bundle.putString("desc", info.getPublish());
        bundle.putString("digest", info.getGenre());
        bundle.putInt("pay_flag", info.position);
        bundle.putString("imageUrl", info.getImageUrl());
        bundle.putBoolean("innerFragment", true);
        bundle.putString("DHJTYPE", info.getBigSetType());
        bundle.putString("DHJNAME", info.getName());
        bundle.putString("KEY", info.getKeyWord());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_ARTIST_MUSIC_LIST;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is set even without arguments; in that case the big-set fields stay unset.
        mExtra.setKey("album");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mExtra.setmDHJType(bundle.getString("DHJTYPE"));
            mExtra.setmDHJName(bundle.getString("DHJNAME"));
            mExtra.setSearchKey(bundle.getString("KEY"));
        }
        // Both observers are removed again in onDestroy, so each registration here needs a
        // matching removal there.
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_KWPAY, this.mIKwPayObserver);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String json) {
        View contentView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        // The OnlineListView is created only once and reused on later calls.
        if (mOnlineListView == null) {
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), (ListView) contentView.findViewById(R.id.online_content_listview_v3));
        }
        try {
            mOnlineListView.parserRootInfo(json);
            // An empty parse result shows the EMPTY state instead of the list.
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            // On a parse failure the list view is dropped, the error is logged and the cached
            // response for getUrl() is deleted from QUKU_CACHE, so the same cached text is not
            // parsed again; null is returned instead of a view.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            return null;
        }
        return contentView;
    }

    @Override
    protected int getFrom() {
        return 121;
    }

    @Override
    public boolean isFirstItem() {
        // True while no list view exists yet; otherwise KwFirstItemUtils decides whether the list
        // is at its first item.
        return this.mOnlineListView == null || this.mOnlineListView.getListView() == null || KwFirstItemUtils.isFirstItem(this.mOnlineListView.getListView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_KWPAY, this.mIKwPayObserver);
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
    }
}
