/*
 * Lists the gifts the user has claimed. onAttach builds the adapter, handing it the row button
 * listener, and registers the observer; onStart requests the user's gifts with argument 0 until a
 * reply has succeeded, and the observer fills the adapter. A row's copy button puts the gift code
 * on the clipboard; its delete button asks GiftHelper to delete the gift and, once that request
 * finishes, removes the gift from the adapter on the UI thread.
 */
package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameGiftIndexData;
import cn.zenrevik.mod.gamehall.bean.GameGiftInfo;
import cn.zenrevik.mod.gamehall.helper.GiftHelper;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.GameHallObserver;
import cn.zenrevik.ui.gamehall.adapter.AdapterGameGiftMyGift;

/**
 * The gifts the user has claimed: each row copies its code or, in delete mode, deletes the gift
 * on the server and from the list.
 */
public class GameGiftMyGiftFragment extends GameBaseFragment {
    private ListView mListView;
    /**
     * Built in onAttach, so it outlives the list view and keeps loaded gifts across view rebuilds.
     */
    private AdapterGameGiftMyGift mAdapter;
    /**
     * Set only by a successful reply; until then each onStart sends the request again.
     */
    private boolean mLoaded;

    public GameGiftMyGiftFragment() {
        super();
    }

    public GameGiftMyGiftFragment(ImageLoader loader) {
        super(loader);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAdapter = new AdapterGameGiftMyGift(activity, btnClickListener, mMemClass, mMemLimit, mImageLoader);
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GAMEHALL, gameHallObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setAdapter(mAdapter);
        return mListView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCallback != null) {
            mCallback.setFragmentTitle("\u6211\u7684\u793c\u5305");
            mCallback.tittleChangedToBe("frame");
        }
        if (!mLoaded) {
            UserManager.getGameHallMgr().requestMyGameGift(0);
        }
    }

    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The gift comes from the button's tag; an untagged button, or a tap after the page
            // has left its activity, does nothing.
            final GameGiftInfo gift = (GameGiftInfo) v.getTag();
            if (gift == null || getActivity() == null) {
                return;
            }
            if (v.getId() == R.id.btn_copy_gift) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The code goes on the clipboard as plain text labelled "gift", then a fixed toast
                // is shown.
                cm.setPrimaryClip(ClipData.newPlainText("gift", gift.getCode()));
                ToastUtils2.show("\u5df2\u590d\u5236");
            } else if (v.getId() == R.id.btn_del_gift) {
                // Only finish and failure act here; the start and progress callbacks are empty.
                GiftHelper.delGift(gift, new HttpListener() {
                    public void IHttpNotifyStart(HttpClient2 client, int contentLength, HttpResponse2 response) {
                    }

                    public void IHttpNotifyProgress(HttpClient2 client, int total, int current, byte[] data, int length) {
                    }

                    public void IHttpNotifyFinish(HttpClient2 client, HttpResponse2 response) {
                        // The list is changed on the UI thread through the activity; if the page
                        // has left its activity by then, nothing is removed.
                        final Activity act = getActivity();
                        if (act != null) {
                            act.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The adapter outlives the view, so the gift is dropped from
                                    // the data even when no list is showing.
                                    if (mAdapter != null) {
                                        mAdapter.delGift(gift);
                                    }
                                }
                            });
                        }
                    }

                    public void IHttpNotifyFailed(HttpClient2 client, HttpResponse2 response) {
                        ToastUtils2.show("\u7531\u4e8e\u7f51\u7edc\u539f\u56e0\uff0c\u5220\u9664\u5931\u8d25");
                    }
                });
            }
        }
    };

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
        public void onMyGiftFinish(int errorCode, GameGiftIndexData data) {
            // Guards the reply against a missing adapter.
            if (mAdapter == null) {
                return;
            }
            if (errorCode == 0 && data != null) {
                mLoaded = true;
                mAdapter.setGiftInfo(data.getGifts());
                mAdapter.notifyDataSetChanged();
            } else if (mListView != null) {
                ToastUtils2.show("\u7531\u4e8e\u7f51\u7edc\u539f\u56e0\uff0c\u52a0\u8f7d\u5931\u8d25");
            }
        }
    };
}
