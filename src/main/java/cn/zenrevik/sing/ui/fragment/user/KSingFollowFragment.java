/*
 * Shows the list of users that the user identified by itemId follows, using the same load flow as
 * the fans list. The base fragment fetches the loadContent URL, onBackgroundParser turns the
 * response into a KSingFollowFanTotal, and createContentView builds the adapter plus, for a full
 * first page, a load-more footer. A relationship observer, attached in onCreate and detached in
 * onDestroy, adds or removes entries when this user follows or unfollows someone. Once the last
 * entry is removed, the observer switches the list to the in-layout empty tip. Tapping a row opens
 * that user's page.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.core.listener.music.KSingRelationshipObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.sing.bean.KSingFollowFan;
import cn.zenrevik.sing.bean.KSingFollowFanTotal;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.FollowFanAdapter;
import cn.zenrevik.sing.ui.extra.paging.OnLoadMoreListener;
import cn.zenrevik.sing.ui.loader.CountPaging;
import cn.zenrevik.sing.ui.loader.Paging2;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.loader.LoadMoreFooter;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import org.json.JSONException;

/**
 * 关注
 */
public class KSingFollowFragment extends KSingOnlineFragment {

	private ListView listView;

	/**
	 * Null until createContentView runs. It is shared by the footer's page loader and the
	 * relationship observer.
	 */
	FollowFanAdapter adapter;

	/**
	 * Tip view inside the content layout, kept so showEmptyView can show it after unfollows empty
	 * the list. It is separate from the tip built in onCreateEmptyView for an empty first load.
	 */
	private KwTipView emptyView;

	private KSingRelationshipObserverAdapter userInfoObserver = new KSingRelationshipObserverAdapter() {

		@Override
		public void onRelationshipChanged(long ownerId, long targetId,
				boolean isFollow,
				cn.zenrevik.sing.bean.KSingFollowFanWithRelationship relationship) {
			super.onRelationshipChanged(ownerId, targetId, isFollow,
					relationship);
			// Events can arrive after the fragment is gone or before the list exists, and then
			// there is nothing to update.
			if (!isFragmentAlive() || adapter == null) {
				return;
			}
			// This user changed whom they follow. relationship.getTarget() is added on follow and
			// removed on unfollow, and a removal that leaves 0 entries shows the empty tip.
			if (itemId == ownerId) {
				if (isFollow) {
					adapter.addFan(relationship.getTarget());
				} else {
					adapter.removeFan(relationship.getTarget());
					if(adapter.getCount()==0){
						showEmptyView();
					}
				}
			}
			if (itemId == targetId) {
			}
		}

	};

	/**
	 * Stores the caller's page source, the display name and the user id in the arguments under the
	 * keys parentPsrc, title and id.
	 */
	public static KSingFollowFragment newInstance(String parentPsrc, String name, long id) {
		KSingFollowFragment fragment = new KSingFollowFragment();
		Bundle args = new Bundle();
        args.putString("parentPsrc", parentPsrc);
        args.putString("title", name);
		args.putLong("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String getSubtitle() {
		StringBuilder sb = new StringBuilder();
		// A null or empty title is replaced in the field itself by an empty string. The result is
		// therefore at least the follow suffix and is never empty.
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		// unicodeWrap isolates the name's text direction, so a right-to-left name cannot reorder
		// the appended suffix.
		return sb.append(BidiFormatter.getInstance().unicodeWrap(title)).append("的关注").toString();
	}

	final void showEmptyView(){
		// Does nothing until createContentView has set both views. Otherwise it sets the no-follow
		// tip and registers it as the list's empty view, which ListView shows while the adapter
		// reports no items.
		if(listView!=null&&emptyView!=null){
			emptyView.showTip(R.drawable.list_empty, R.string.no_follow, - 1, - 1, - 1);
			listView.setEmptyView(emptyView);
		}
	}
	
	public View createContentView(LayoutInflater inflater,ViewGroup container, KSingFollowFanTotal result) {
		View contentView = inflater.inflate(R.layout.ksing_listview_with_empty, container, false);
		emptyView = (KwTipView) contentView.findViewById(R.id.kw_tip_view);
		listView = (ListView) contentView.findViewById(R.id.online_content_listview_v3);

		adapter = new FollowFanAdapter(getActivity(), getImageLoader(),
				result.getList());
		// Only a full first page of 20 can have more entries, so only then is a footer added. A
		// first page of 7, for example, is the whole list.
		if (result.getList().size()==20) {
			// Starts at page 1 because loadContent fetched page 0, with 20 entries per page. The
			// server total and getPageSize() are handed to CountPaging, and each further page URL
			// comes from buildFollowListUrl with the user id.
			new LoadMoreFooter(listView, new CountPaging(
					1, 20, result.getTotal(),
					getPageSize()) {

				@Override
				public String buildUrl(int page, int size) {
					return KSingUrls.buildFollowListUrl(itemId, size,  page);
				}

			}, new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Forwards the scroll state so the image loader can adjust its image tasks
					// while the list scrolls.
					getImageLoader().handleImageTaskOnScrollStateChanged(
							scrollState);
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			}).setPageLoader(new OnLoadMoreListener<KSingFollowFanTotal>() {

				@Override
				public KSingFollowFanTotal onBackgroundParser(String result)
						throws Exception {

					return SingJsonParser.parseFollowFanTotal(result);
				}

				@Override
				public void onRequestSuccess(KSingFollowFanTotal result,
						Paging2 paging) {
					// Reports how many entries this page delivered, then appends them after the
					// existing ones.
					paging.advance(result.getList().size());
					adapter.addFans(result.getList());
				}

			});
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the nickname, falling back to the account name only when the nickname adds
				// no text. That name and this page's source string go to the user page.
				KSingFollowFan fan = (KSingFollowFan) adapter.getItem(position);
				// 个人页面
				StringBuilder sourBuilder = new StringBuilder();
				sourBuilder.append(fan.getNickname());
				if (TextUtils.isEmpty(sourBuilder)) {
					sourBuilder.append(fan.getName());
				}
				KSingNavigator.showUserMain(
						getPageSourceCode(),
						sourBuilder.toString(),
						fan.getUid());
			}
		});

		return contentView;
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Object result) {
		// The untyped result comes from onBackgroundParser, so the cast relies on parseFollowTotal
		// having produced it.
		return createContentView(inflater, container, (KSingFollowFanTotal)result);
	}

	@Override
	protected Object onBackgroundParser(String[] serverStrArr)
			throws EmptyDataException, JSONException {
		
		return parseFollowTotal(serverStrArr);
	}

	@Override
	protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
		View titleView = inflater.inflate(R.layout.kw_normal_titlebar,
				container, false);
		KwTitleBar titleBar = (KwTitleBar) titleView;
		// An empty subtitle would be shown as 未知. The back button closes this fragment through
		// FragmentControl.
		String title = getSubtitle();
		if (TextUtils.isEmpty(title)) {
			title = "未知";
		}
		titleBar.setMainTitle(title).setBackListener(new KwTitleBar.OnBackClickListener() {

			@Override
			public void onBackStack() {
				FragmentControl.getInstance().closeFragment();
			}
		});
		return titleView;
	}

	protected KSingFollowFanTotal parseFollowTotal(String []serverStrArr) throws EmptyDataException, JSONException 
	{
		// Only the first response string is read. A missing list returns null, while an empty list
		// throws EmptyDataException so that the base class can treat the two cases differently.
		KSingFollowFanTotal follows = SingJsonParser.parseFollowFanTotal(serverStrArr[0]);
		if (follows.getList()==null) {
			follows = null;
		} else if (follows.getList().size() == 0) {
			throw new EmptyDataException();
		}
		return follows;
	}

	@Override
	protected String getPageSourceCode() {
		// Joins the parent source and this subtitle with ->. The result is the source string
		// passed on when a row is opened.
		return parentPsrc + "->" + getSubtitle();
	}

	@Override
	public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
		// Tip shown when the first load is empty, using the list-empty image and the no-follow
		// message.
		View view = OnlineUtils.createTipView(inflater, container);
		KwTipView emptyView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		emptyView.showTip(R.drawable.list_empty, R.string.no_follow, -1, -1, -1);
		return view;
	}

	@Override
	protected String loadContent() {
		// First request for user itemId asks for 20 entries at page 0, and the footer continues
		// from page 1.
		return KSingUrls.buildFollowListUrl(itemId, 20, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The 0 set here is the value getPageSize() later passes to CountPaging.
		setPageSize(0);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_KSINGUSERINFO, userInfoObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the attach in onCreate, so no relationship events reach this fragment after it
		// is destroyed.
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_KSINGUSERINFO, userInfoObserver);
	}

}
