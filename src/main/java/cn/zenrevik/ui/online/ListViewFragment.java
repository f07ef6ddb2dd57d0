/*
 * Base fragment for online list screens. onCreate copies the fragment arguments into fields, fills
 * in a source path and a default title that depend on getOnlineType(), and stores the results in
 * an OnlineExtra, which getUrl() uses to build the request address. display() sets up
 * mOnlineListView only once, after its root info has arrived. The mDisplay flag records this, and
 * doForceRefresh() clears it together with the cached response. setUserVisibleHint() calls one of
 * those two methods each time the page becomes visible. This class reads mOnlineListView but never
 * assigns it.
 */
package cn.zenrevik.ui.online;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;

public abstract class ListViewFragment extends OnlineFragment {

    /**
     * A value of 0 with empty mAutoTagData makes onCreate put the list types below into the error
     * state.
     */
    protected long mId = 0;
    protected String mPsrc;
    protected String mDesc;
    public String mTitle;
    protected String mDigest;
    protected String mClassify;
    protected String mImageUrl;
    protected String mAutoTagData;
    protected OnlineExtra mExtra;

    protected int mFrom;
    protected boolean mEmpty;
    /**
     * Set by display() after the adapter is attached, and cleared by doForceRefresh() so the list
     * can be set up again.
     */
    private boolean mDisplay;
    protected boolean mInnerFragment;

    public OnlineListView mOnlineListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults (mId 0, mFrom 0, null strings), and
        // mExtra is still built from them.
        if (args != null) {
            mFrom = args.getInt("from");
            mId = args.getLong("id", 0);
            mPsrc = args.getString("psrc");
            mDesc = args.getString("desc");
            mEmpty = args.getBoolean("empty");
            mTitle = args.getString("title");
            mDigest = args.getString("digest");
            mClassify = args.getString("classify");
            mImageUrl = args.getString("imageUrl");
            mAutoTagData = args.getString("data");
            mInnerFragment = args.getBoolean("innerFragment");

            // Inner fragments also hide the title view; see isUseTitleView().
            if (mInnerFragment) {
                bSpecialLayer = false;
            }

            if (mEmpty) {
            }
        }
        // Created after the arguments are read, because it needs mId and mDigest.
        mExtra = OnlineExtra.createOnlineExtra(mId, mDigest, getOnlineType());

        // getInt returns 0 when "from" is absent, so the subclass's getFrom() supplies the value
        // instead.
        if (mFrom == 0) {
            mFrom = getFrom();
        }
        mExtra.setFrom(mFrom);

        switch (getOnlineType()) {
            case LIBRARY_RECOMMEND:
                mPsrc = "乐库";
                break;
            case LIBRARY_AUTO_TAG:
            case LIBRARY_SUBLIST:
            case PANCONTENT_SUBLIST:
            case LIBRARY_TEMPLATE_AREA:
            case LIBRARY_ARTIST_MUSIC_LIST:
            case LIBRARY_ARTIST_ALBUM_LIST:
                // Example: mFrom 5, mId 0 and null auto-tag data give the error state, but psrc is
                // still built below.
                if (132 != mFrom && mId == 0 && TextUtils.isEmpty(mAutoTagData)) {
                    setFragmentStateError();
                }
                String str_title = OnlineUtils.getDefaultString(mTitle, "未知");
                // Joins the parent path and the title with "->", using
                // OnlineUtils.getDefaultString fallback labels.
                mPsrc = OnlineUtils.getDefaultString(mPsrc, "其他") + "->" + str_title;
                break;
            case PANCONTENT:
                mTitle = OnlineUtils.getDefaultString(mTitle, "酷我有声专区");
                mPsrc = OnlineUtils.getDefaultString(mPsrc, "其他") + "->泛内容";
                break;
            default:
                break;
        }

        // Runs after the switch so that the adjusted psrc and title reach the extra.
        mExtra.setPsrc(mPsrc);
        mExtra.setDesc(mDesc);
        mExtra.setTitle(mTitle);
        mExtra.setImageUrl(mImageUrl);
        mExtra.setClassify(mClassify);
        mExtra.setAutoTagData(mAutoTagData);

        AppLogger.logWarn("OnlineFragment", getClass().getSimpleName() + " psrc: " + mPsrc);
    }

    /**
     * 数据就绪且可见（或使用ViewPager预加载）时，完成ListView的展示，只展示一次。
     */
    protected void display(final LayoutInflater inflater, final OnlineListView onlineListView) {
        // With ViewPager preload the list is set up even while it is hidden; otherwise only when
        // the user visible hint is true.
        boolean canRefresh = true;
        if (!isUseViewPagerPreload()) {
            canRefresh = getUserVisibleHint();
        }
        if (canRefresh && !mDisplay && !isDetached()) {
            // If root info is still null nothing happens and mDisplay stays false, so a later call
            // can retry.
            if (onlineListView != null && onlineListView.getOnlineRootInfo() != null) {
                View headView = onCreateListHeadView(inflater, onlineListView.getListView());
                if (headView != null) {
                    onlineListView.addHeadView(headView);
                }
                onlineListView.setAdapter(inflater);
                onlineListView.setOnLoadMoreListener();
                // Prevents the header and adapter from being added twice.
                mDisplay = true;
            }
        }
    }

    /**
     * 刷新时是否强制刷新
     */
    protected boolean isUseForceRefresh() {
        return false;
    }

    /**
     * 强制刷新
     */
    protected void doForceRefresh() {
        boolean isNetworkAvailable = NetworkStateUtil.isAvailable();
        boolean isWifi = NetworkStateUtil.isWifi();
        boolean hasCache = CacheManager.getInstance().exists("QUKU_CACHE", getUrl());
        // Acts only when all of these hold: attached, cached, network available and not on Wi-Fi.
        // Otherwise the call does nothing.
        if (!isDetached() && hasCache && isNetworkAvailable && (!isWifi)) {
            if (mOnlineListView != null) {
                // Clears mDisplay so display() can run again on the refetched data.
                mDisplay = false;
                mOnlineListView.reset();
            }
            // Deletes the cache entry stored under this URL before issuing requestNetData(null).
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            requestNetData(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOnlineListView != null) {
            mOnlineListView.release();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden triggers nothing.
        if (isVisibleToUser) {
            if (isUseForceRefresh()) {
                doForceRefresh();
            } else {
                display(getLayoutInflater(), mOnlineListView);
            }
        }
    }

    @Override
    protected String getUrl() {
        // Depends on mExtra, so it is valid only after onCreate.
        return OnlineUrlUtils.createOnlineUrl(mExtra, 0, 30);
    }

    protected OnlineRootInfo getOnlineRootInfo() {
        // Null until a subclass assigns mOnlineListView.
        return mOnlineListView != null ? mOnlineListView.getOnlineRootInfo() : null;
    }

    /**
     * Hook for subclasses; returning null adds no header.
     */
    protected View onCreateListHeadView(LayoutInflater inflater, ViewGroup listView) {
        return null;
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected boolean isUseTitleView() {
        // Inner fragments never show a title view, whatever the superclass decides.
        if (mInnerFragment) {
            return false;
        }
        return super.isUseTitleView();
    }

    protected boolean isUseViewPagerPreload() {
        return false;
    }

    /**
     * Shows the FAILURE state in place of content.
     */
    protected void dealExceptionOnCreateContentView() {
        showOnlineView(OnlineFragmentState.FAILURE);
    }

    public long getmId() {
        return mId;
    }
}
