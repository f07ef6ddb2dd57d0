/*
 * Shows an artist's text description inside a scroll view. onCreate reads the artist id and digest
 * from the arguments set by newInstance. onCreateContentView inflates the layout, binds the text
 * view and starts a background request to the artist base-info URL. The request callback hands a
 * successful body to dealResult, which copies the JSON "desc" field into the text view; any other
 * state replaces the content with an empty view. isFirstItem lets a drag container ask
 * KwFirstItemUtils about the scroll view.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineTask.OnlineThread;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineViewListener;

import org.json.JSONObject;

public class LibraryArtistDescFragment extends OnlineFragment implements IDragCallBack {

    private ScrollView mScrollView;
    private TextView mDescTv;
    private long mArtistId;
    private String mDigest;
    LayoutInflater mInflater;

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * 处理Result
     */
    final void dealResult(String result) {
        String brief;
        try {
            // Any parse failure is swallowed, and optString returns an empty string when "desc" is
            // absent, so malformed JSON or JSON without a description leaves the text view
            // unchanged. For {"desc":"abc"} the text becomes "abc".
            JSONObject obj = new JSONObject(result);
            brief = obj.optString("desc");
            if (!TextUtils.isEmpty(brief)) {
                mDescTv.setText(brief);
            }
        } catch (Exception e) {
        }

    }

    public static LibraryArtistDescFragment newInstance(long artistId, String digest) {
        LibraryArtistDescFragment fragment = new LibraryArtistDescFragment();
        Bundle args = new Bundle();
        args.putLong("ArtistId", artistId);
        args.putString("Digest", digest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        bSpecialLayer = false;
        if (args != null) {
            mArtistId = args.getLong("ArtistId");
            mDigest = args.getString("Digest");
        }
    }

    /**
     * 请求歌手详情信息
     */
    private void requestMoreArtistInfo() {
        String url = UrlManagerUtils2.getArtistBaseInfoUrl(String.valueOf(mArtistId));
        // A new request starts only when none has been made yet or the last thread has finished,
        // so rebuilding the content view while a request is running does not start a second one.
        if (mOnlineThread == null || !mOnlineThread.isAlive()) {
            runThread(url);
        }
    }

    /**
     * Holds the most recent request thread; requestMoreArtistInfo checks it to see whether a
     * request is still in flight.
     */
    private OnlineThread mOnlineThread;

    public void runThread(String url) {
        mOnlineThread = new OnlineThread(url, getOnlineExtra(), new OnlineViewListener() {
            @Override
            public void onViewRefresh(OnlineFragmentState state, String content) {
                if (state == OnlineFragmentState.SUCCESS) {
                    dealResult(content);
                } else {
                    // Failures build the empty view with the inflater cached by
                    // onCreateContentView. Before that method has run, or once the fragment is
                    // detached from its activity, the callback does nothing.
                    if (getActivity() == null || mInflater == null) return;
                    showContentView(onCreateEmptyView(mInflater));
                }
            }
        });
        OnlineTask.run(mOnlineThread);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String result) {
        mInflater = inflater;
        View contentView = inflater.inflate(R.layout.online_artist_desc_fragment,
                getContentContainer(), false);
        mDescTv = (TextView) contentView.findViewById(R.id.text);
        mScrollView = (ScrollView) contentView.findViewById(R.id.scrollview);
        // The result argument is not read here. The text comes from this separate request, which
        // starts only after mDescTv is bound so that dealResult has a view to fill.
        requestMoreArtistInfo();
        return contentView;
    }

    @Override
    protected int getFrom() {
        return -1;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.ARTIST_INFO;
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return OnlineExtra.createOnlineExtra(mArtistId, mDigest, OnlineType.ARTIST_INFO);
    }

    @Override
    public boolean isFirstItem() {
        return KwFirstItemUtils.isFirstItem(mScrollView);
    }

    @Override
    protected String getUrl() {
        return UrlManagerUtils2.getArtistBaseInfoUrl(String.valueOf(mArtistId));
    }
}
