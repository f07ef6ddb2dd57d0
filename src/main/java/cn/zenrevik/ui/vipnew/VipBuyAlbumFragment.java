/*
 * Lists the albums the user has bought, on top of OnlineFragment. onCreate builds an OnlineExtra
 * of type VIP_BUYED_ALBUM, getUrl turns it into the request URL, and onCreateContentView parses
 * the returned root info into an OnlineListView. The page then shows an empty state, the list, or
 * a failure state when parsing throws.
 */
package cn.zenrevik.ui.vipnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;

public class VipBuyAlbumFragment extends OnlineFragment {

	private static final String TITLE = "已购买专辑";

	protected OnlineExtra mExtra;
	/**
	 * Makes display run once per instance, so the adapter and load-more listener are not attached
	 * twice.
	 */
	private boolean mDisplay;

	private OnlineListView mOnlineListView;

	/**
	 * Skips when already shown, when detached, or when no root info has been parsed yet.
	 */
	private void display(LayoutInflater inflater, OnlineListView onlineListView) {
		if (!mDisplay && !isDetached() && onlineListView != null && onlineListView.getOnlineRootInfo() != null) {

				onlineListView.setAdapter(inflater);
				onlineListView.setOnLoadMoreListener();
				mDisplay = true;
		}
	}

	public static VipBuyAlbumFragment newInstance(String psrc) {
		VipBuyAlbumFragment fragment = new VipBuyAlbumFragment();
		Bundle bundle = new Bundle();
		bundle.putString("psrc", psrc);
		bundle.putBoolean("innerFragment", true);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bSpecialLayer = false;
		// The id -1L and the empty name are passed as they stand; only the type and title identify
		// this list.
		mExtra = OnlineExtra.createOnlineExtra(-1L, "", getOnlineType());
		mExtra.setTitle(TITLE);
	}

	@Override
	protected OnlineType getOnlineType() {
		return OnlineType.VIP_BUYED_ALBUM;
	}

    protected void dealExceptionOnCreateContentView() {
        showOnlineView(OnlineFragmentState.FAILURE);
    }
	
	@Override
	protected boolean isUseTitleView() {
		return false;
	}

	@Override
	protected OnlineExtra getOnlineExtra() {
		return mExtra;
	}

	@Override
	protected int getFrom() {
		return 137;
	}

	@Override
	protected String getUrl() {
		return OnlineUrlUtils.createOnlineUrl(mExtra, 0, 30);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, String rootInfoContent) {
		AppLogger.logFatal("vipTag", "album:"+rootInfoContent);
		View view = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        // The list view is reused across calls and rebuilt only after a failed parse has cleared
        // it.
        if(mOnlineListView == null){
            final ListView listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }
        try {
			mOnlineListView.parserRootInfo(rootInfoContent);
			if(mOnlineListView.getOnlineRootInfo().isEmpty()){
				showOnlineView(OnlineFragmentState.EMPTY);
			}else{
				display(inflater, mOnlineListView);
			}
		} catch (Exception e) {
			// On a parse error the list view is reset and the failure state shown. The cached
			// response stored under this URL is deleted, and a null view is returned.
			mOnlineListView = null;
			AppLogger.logException(e);
            dealExceptionOnCreateContentView();
			CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
			view = null;
		}
		return view;
	}

}
