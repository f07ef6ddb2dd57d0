/*
 * Shows a weekly hot ranking of productions for one item as a list, with optional paging and item
 * taps gated by a network check. loadContent builds the URL for the first 20 items. parseDetail
 * turns the response into a KSingAccompanyDetail, and createContentView renders it through
 * createView. When the first page is full, a LoadMoreFooter fetches later pages and appends them
 * to the same adapter. A CountListener passed to newInstance receives the first page's sign count.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingAccompanyDetail;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.KSingHotRankAdapter;
import cn.zenrevik.sing.ui.loader.OffsetPaging2;
import cn.zenrevik.sing.ui.extra.paging.OnLoadMoreListener;
import cn.zenrevik.sing.ui.loader.Paging2;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.loader.LoadMoreFooter;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

import java.util.List;

import org.json.JSONException;

public class KSingWeekHotFragment extends KSingOnlineFragment {

	/**
	 * Set only by newInstance and not kept in the arguments, so it can be null; createView checks
	 * it before reporting the count.
	 */
	private  CountListener headerListener;
	
	public static KSingWeekHotFragment newInstance(long artId,
			CountListener l, String psrc) {
		KSingWeekHotFragment fragment = new KSingWeekHotFragment();
		Bundle args = new Bundle();
		// The item id and the parent page source travel in the arguments Bundle under the keys id
		// and parentPsrc.
		args.putLong("id", artId);
		args.putString("parentPsrc", psrc);
		fragment.headerListener = l;
		fragment.setArguments(args);
		return fragment;
	}
	
	public View createView(final LayoutInflater inflater, final ViewGroup contentContainer, KSingAccompanyDetail detail) {
		View v = inflater.inflate(R.layout.online_content_fragment_v3, contentContainer, false); 
		if(headerListener != null)
			headerListener.onCountChanged(detail.mSignCount);
		ListView listView = (ListView)v.findViewById(R.id.online_content_listview_v3);
		listView.setPadding(0, 10, 0, 10);
		final List<KSingProduction> ksproductions = detail.mProductions;
		final KSingHotRankAdapter adapter = new KSingHotRankAdapter(getPageSourceCode(), getActivity(),this.getImageLoader(), ksproductions);
		// Paging is set up only when the first page is full. loadContent asks for 20 items at
		// offset 0, so fewer than 20 means nothing is left; with exactly 20, paging starts at
		// offset 20.
		if (ksproductions.size() == 20) {
			Paging2 paging = new OffsetPaging2(20, this.getPageSize()) {
				@Override
				public String buildUrl(int offset, int maxSize) {
					// Each later page uses the same week rank URL, with the offset and size
					// supplied by the paging object.
					return KSingUrls.buildWeekRankUrl(itemId, offset, maxSize);
				}
			};
			LoadMoreFooter loadmore = new LoadMoreFooter(listView, paging);
			loadmore.setPageLoader(new OnLoadMoreListener<KSingAccompanyDetail>() {
				@Override
				public KSingAccompanyDetail onBackgroundParser(String message)
						throws Exception {
					return SingJsonParser.parseAccompanyDetail(message);
				}
				
				@Override
				public void onRequestSuccess(KSingAccompanyDetail data, Paging2 paging) {
					// Later pages go into the same adapter that holds the first page, and the
					// number of items received is then passed to paging.advance.
					adapter.addAll(data.mProductions);
					adapter.notifyDataSetChanged();
					paging.advance(data.mProductions.size());
				}
			});
		}
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
				// Rows whose id is -1 are ignored; any other row acts only after the network check
				// passes.
				if( id != -1 )
				{
					SingUtils.checkNetworkThen(MainActivity.getInstance(), 
							new BaseQukuFragment.OnClickConnectListener() {
								@Override
								public void onClickConnect() {
									// The item is looked up through the parent's adapter at the
									// tapped position, once the check has passed.
									KSingProduction ksingProduction = (KSingProduction) parent.getAdapter().getItem(position);
									SingUtils.showWifiLimitForProduction(ksingProduction, getPageSourceCode());
								}
							});
				}
			}
		});
		return v;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup contentContainer, Object data) {
		return createView(inflater, contentContainer, (KSingAccompanyDetail) data);
	}

	@Override
	protected Object onBackgroundParser(String[] result) throws EmptyDataException,
			JSONException{
		return parseDetail(result);
	}
	
	protected KSingAccompanyDetail parseDetail(String[] result) throws EmptyDataException,
	JSONException{
		// Only the first response string is parsed.
		KSingAccompanyDetail detail = SingJsonParser.parseAccompanyDetail(result[0]);
		// An empty production list is raised as EmptyDataException instead of being returned; a
		// null list is not checked here and passes through.
		if((detail.mProductions!=null)&&(detail.mProductions.size()==0)){
			throw new EmptyDataException();
		}
		return detail;
	}

	@Override
	protected String getPageSourceCode() {
		// The page source handed down by the parent is used as this page's own code.
		return parentPsrc;
	}

	@Override
	public View onCreateEmptyView(LayoutInflater inflater, ViewGroup contentContainer) {
		View emptyView = OnlineUtils.createTipView(inflater, contentContainer);
		KwTipView tipView = (KwTipView) emptyView.findViewById(R.id.kw_tip_view);
		// The empty view is a tip view with the empty-list icon and the accompaniment empty text.
		tipView.showTip(R.drawable.list_empty, R.string.ksing_accompany_empty_tips, -1, -1, -1);
		return emptyView;
	}

	@Override
	protected String loadContent() {
		return KSingUrls.buildWeekRankUrl(itemId, 0, 20);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bSpecialLayer = false;
		setPageSize(0);
	}
}
