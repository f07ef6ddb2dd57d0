/*
 * Lists an artist's albums in a ListViewFragment. newInstance packs the item's id, name, digest
 * and DHJ values into arguments. onCreate tags the inherited mExtra with key "album" and the DHJ
 * type, name and search key. onCreateContentView parses the root info string into an
 * OnlineListView, then shows either the empty state or the list. A parse failure clears the list,
 * delegates to dealExceptionOnCreateContentView, deletes this URL's "QUKU_CACHE" entry and returns
 * null.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

public class LibraryArtistAlbumFragment extends ListViewFragment implements IDragCallBack {

	public static LibraryArtistAlbumFragment newInstance(String psrc, boolean isInnerFragment, int from, BaseQukuItemList itemList,
			boolean isEmptyRedirectFragemnt) {
		LibraryArtistAlbumFragment fragment = new LibraryArtistAlbumFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("from", from);
		bundle.putString("psrc", psrc);
		bundle.putBoolean("empty", isEmptyRedirectFragemnt);
		bundle.putLong("id", itemList.getId());
		bundle.putString("title", itemList.getName());
		bundle.putString("digest", itemList.getDigest());
		bundle.putBoolean("innerFragment", isInnerFragment);
		bundle.putString("DHJTYPE", itemList.getBigSetType());
		// DHJNAME repeats the item name, which is also stored under "title".
		bundle.putString("DHJNAME", itemList.getName());
		bundle.putString("KEY", itemList.getKeyWord());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getFrom() {
		return 129;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mExtra is used here without creation, so the superclass onCreate must have set it before
		// this line.
		mExtra.setKey("album");
		Bundle bundle = getArguments();
		if (bundle != null) {
			mExtra.setmDHJType(bundle.getString("DHJTYPE"));
			mExtra.setmDHJName(bundle.getString("DHJNAME"));
			mExtra.setSearchKey(bundle.getString("KEY"));
		}
	}

	@Override
	protected OnlineType getOnlineType() {
		return OnlineType.LIBRARY_ARTIST_ALBUM_LIST;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			String onlineContentRootInfo) {
		View view = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);

		// The OnlineListView is built only on the first call, or after a failed parse has reset it
		// to null.
		if (mOnlineListView == null) {
			ListView contentListView = (ListView) view
					.findViewById(R.id.online_content_listview_v3);
			mOnlineListView = new OnlineListView(getActivity(),
					getOnlineExtra(), contentListView);
		}

		try {
			mOnlineListView.parserRootInfo(onlineContentRootInfo);
			// A root info that parses but holds no items shows the EMPTY state instead of a list.
			if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
				 showOnlineView(OnlineFragmentState.EMPTY);
			} else {
				display(inflater, mOnlineListView);
			}
			return view;
		} catch (Exception e) {
			mOnlineListView = null;
			AppLogger.logException(e);
			dealExceptionOnCreateContentView();
			// 出异常后清除缓存
			CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
		}

		return null;
	}

	@Override
	public boolean isFirstItem() {
		// With no list or no ListView, the method reports true, as if scrolled to the top.
		if(mOnlineListView != null && mOnlineListView.getListView() != null) {
			return KwFirstItemUtils.isFirstItem(mOnlineListView.getListView());	
		}
		return true;		
	}
}
