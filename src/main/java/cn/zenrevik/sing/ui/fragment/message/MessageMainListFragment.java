/*
 * Message-center main page. It requests the main-page URL for the current user and parses the
 * first JSON string in the background into a KSingMsgMainPage. It then builds a list view backed
 * by MsgMainPageAdapter, and item taps on that list go to MessageMainItemClickListener. An empty
 * item list throws EmptyDataException, while a server error is shown as a toast and null is
 * returned.
 */
package cn.zenrevik.sing.ui.fragment.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.msg.KSingMsgBase;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.bean.msg.KSingMsgMainPage;
import cn.zenrevik.sing.msgcenter.MsgCenterJsonParser2;
import cn.zenrevik.sing.ui.adapter.MsgMainPageAdapter;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;

/*
 * 消息中心主界面
 */
public class MessageMainListFragment extends KSingOnlineFragment {

	/**
	 * Package-visible so that MessageMainItemClickListener can read items and refresh the list; it
	 * is set in createContentView.
	 */
	MsgMainPageAdapter adapter;
	private ListView listView;

	/**
	 * A single listener is created with the fragment and reused by every content view it builds.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MessageMainItemClickListener(this);

	/**
	 * Builds the fragment with the parent page source and a fixed title placed in its arguments
	 * bundle.
	 */
	public static MessageMainListFragment newInstance(String parentPsrc) {
		MessageMainListFragment fragment = new MessageMainListFragment();
		Bundle args = new Bundle();
		args.putString("parentPsrc", parentPsrc);
		args.putString("title", "消息中心");
		fragment.setArguments(args);
		return fragment;
	}

	protected KSingMsgMainPage parseMainPage(String[] json) throws EmptyDataException {
		// Only the first JSON string is parsed; an empty array returns null.
		if (json.length > 0) {
			KSingMsgBase result = MsgCenterJsonParser2.parseMainPage(json[0]);
			if (result != null) {
				if (result instanceof KSingMsgMainPage) {
					KSingMsgMainPage page = (KSingMsgMainPage) result;
					// A null or empty item list counts as no data; for example, zero items throws
					// instead of returning an empty page.
					if (page.items == null || page.items.size() < 1) {
						throw new EmptyDataException();
					}
					return page;
				} else if (result instanceof KSingMsgError) {
					KSingMsgError err = (KSingMsgError) result;
					ToastUtils2.showToast("错误：" + err.errMsg);
				}
			}
		}
		// Reached on an empty array, a null parse result, an error result, or any other result
		// type.
		return null;
	}

	@Override
	protected String getPageSourceCode() {
		// For example, parent source Home and title T give Home->T.
		return parentPsrc + "->" + title;
	}

	@Override
	protected String getSubtitle() {
		return title;
	}

	@Override
	protected Object onBackgroundParser(String[] json) throws EmptyDataException {
		return parseMainPage(json);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Object payload) {
		return createContentView(inflater, container, (KSingMsgMainPage) payload);
	}

	@Override
	protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
		KwTitleBar titleBar = (KwTitleBar) v;
		String title = getSubtitle();
		// Falls back to 未知 when the subtitle is null or empty.
		if (TextUtils.isEmpty(title)) {
			title = "未知";
		}
		titleBar.setMainTitle(title);
		titleBar.setBackListener(new MessageMainBackListener(this));
		return v;
	}

	@Override
	public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
		View v = super.onCreateEmptyView(inflater, container);
		KwTipView tipView = (KwTipView) v.findViewById(R.id.kw_tip_view);
		tipView.showTip(R.drawable.msgcenter_empty, R.string.msgcenter_list_empty_hint, -1, -1, -1);
		return v;
	}

	@Override
	protected String loadContent() {
		// The URL depends on the current user id, which is read at load time.
		String url = UrlManagerUtils2.getMainPageMessageUrl(UserManager.getUserInfoMgr().getCurrentUserId());
		AppLogger.logDebugToFile("KSingFragment", "MainPage url:" + url);
		return url;
	}

	public View createContentView(LayoutInflater inflater, ViewGroup container, KSingMsgMainPage payload) {
		View view = inflater.inflate(R.layout.online_content_fragment_v3, container, false);
		listView = (ListView) view.findViewById(R.id.online_content_listview_v3);

		// A new adapter is built for each payload and replaces any earlier one held in the field.
		adapter = new MsgMainPageAdapter(getPageSourceCode(), payload, inflater);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page size is set to 0 after the base class has finished its onCreate.
		setPageSize(0);
	}

}
