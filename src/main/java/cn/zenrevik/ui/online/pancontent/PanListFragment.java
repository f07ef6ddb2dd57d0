/*
 * Shows a sub-list of a content section built from online data. newInstance stores the list id,
 * title, classify value and inner-fragment flag as arguments, and getFrom and getOnlineType return
 * the origin value and request type for this list. onCreateContentView parses the returned data
 * into an OnlineListView and shows an empty state when nothing was parsed. On a parse failure it
 * discards the wrapper and the cached response.
 */
package cn.zenrevik.ui.online.pancontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

public class PanListFragment extends ListViewFragment {

	public static PanListFragment newInstance(String psrc, boolean innnerFrag,
			BaseQukuItemList listInfo) {
		PanListFragment fragment = new PanListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("psrc", psrc);
		bundle.putLong("id", listInfo.getId());
		bundle.putString("title", listInfo.getName());

		bundle.putBoolean("innerFragment", innnerFrag);
		bundle.putString("classify", listInfo.getHasClassify());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getFrom() {
		return 114;
	}

	@Override
	protected OnlineType getOnlineType() {
		return OnlineType.PANCONTENT_SUBLIST;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, String data) {
		ViewGroup contentContainer = getContentContainer();
		View view = inflater.inflate(R.layout.online_content_fragment_v3, contentContainer, false);
		// Created once and reused; the catch resets it to null, so a retry builds a fresh one.
		if (null == mOnlineListView) {
			ListView listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
			mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
		}
		try {
			mOnlineListView.parserRootInfo(data);
			// 数据为空
			if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
				showOnlineView(OnlineFragmentState.EMPTY);
			} else {
				display(inflater, mOnlineListView);
			}
			return view;
		} catch (Exception e) {
			mOnlineListView = null;
			AppLogger.logException(e);
			// 异常
			dealExceptionOnCreateContentView();
			// Deleting the cached response for this URL keeps the failed data from being loaded
			// from cache again; null is returned.
			CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
		}
		return null;
	}
}
