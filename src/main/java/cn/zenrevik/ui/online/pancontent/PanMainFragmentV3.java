/*
 * Shows the top page of a content section. The one-argument newInstance supplies a default title,
 * and both overloads store psrc, the title and a fixed digest value as arguments. getFrom and
 * getOnlineType return the origin value and request type. onCreateContentView parses the data into
 * a reused OnlineListView and shows an empty state when there are no items. On a parse error it
 * drops the wrapper, deletes the cached response and returns null.
 */
package cn.zenrevik.ui.online.pancontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

public class PanMainFragmentV3 extends ListViewFragment {
	/**
	 * Delegates to the two-argument overload with the default section title.
	 */
	public static PanMainFragmentV3 newInstance(String psrc) {
		return newInstance(psrc, "酷我有声专区");
	}
	
	public static PanMainFragmentV3 newInstance(String psrc, String title) {
		PanMainFragmentV3 fragment = new PanMainFragmentV3();
		Bundle bundle = new Bundle();
		bundle.putString("psrc", psrc);
		bundle.putString("title", title);
		bundle.putString("digest", "37");
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected int getFrom() {
		return 111;
	}
	

	@Override
	protected OnlineType getOnlineType() {
		return OnlineType.PANCONTENT;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, String data) {
		ViewGroup contentContainer = getContentContainer();
		View view = inflater.inflate(R.layout.online_content_fragment_v3, contentContainer, false);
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
			// Nulling the wrapper makes the next call build a new one instead of reusing the
			// failed one.
			mOnlineListView = null;
			AppLogger.logException(e);
			// 异常
			dealExceptionOnCreateContentView();
			CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
		} 
		return null;
	}

}
