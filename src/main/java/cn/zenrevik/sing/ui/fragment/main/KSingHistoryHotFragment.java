/*
 * Shows one item's recent hot productions as a ranked list. loadContent asks for a history rank
 * URL with 0 and 20. onBackgroundParser turns the first response string into an accompany detail
 * and rejects one with no productions. createContentView passes that detail to createDetailView.
 * It reports the detail's count through the optional callback, fills a ListView with a rank
 * adapter, and adds a load-more footer only when the first page came back full.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompanyDetail;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.ProductRankAdapter;
import cn.zenrevik.sing.ui.loader.LoadMoreFooter;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 近期热门Fragment
 */
public class KSingHistoryHotFragment extends KSingOnlineFragment {
	/**
	 * 计数回调接口
	 */
	private CountListener countCallback;
	/**
	 * 新建Fragment
	 * @param id
	 * @param callback
	 * @param parentPsrc
	 * @return
	 */
	public static KSingHistoryHotFragment newInstance(long id, CountListener callback, String parentPsrc) {
		KSingHistoryHotFragment f = new KSingHistoryHotFragment();
		Bundle args = new Bundle();
		args.putLong("id", id);
		args.putString("parentPsrc", parentPsrc);
		// The callback is set as a plain field, not in the arguments Bundle; createDetailView
		// checks it for null, so null is accepted.
		f.countCallback = callback;
		f.setArguments(args);
		return f;
	}
	/**
	 * 创建详细内容视图
	 * @param inflater 
	 * @param container
	 * @param detail
	 * @return
	 */
	public View createDetailView(LayoutInflater inflater, ViewGroup container, KSingAccompanyDetail detail) {
        View view = inflater.inflate(R.layout.online_content_fragment_v3, container, false);
        //通知页面回调
        if (null != countCallback) {
        	// This fires each time the content view is built, so the callback may see the same
        	// count more than once.
        	countCallback.onCountChanged(detail.mSignCount);
        }
        
        ListView listView = (ListView)view.findViewById(R.id.online_content_listview_v3);
        listView.setPadding(0, 10, 0, 10);
        
        List<KSingProduction> hotList = detail.mProductions;
        ProductRankAdapter adapter = new ProductRankAdapter(this.getPageSourceCode(),getActivity(),getImageLoader(),hotList);
        
        // 20 matches the count requested in loadContent. A full page means more rows may exist: 20
        // items get a footer, while 13 items get none and the list simply ends.
        if (hotList.size() == 20) {
        	// Besides 20, the data source gets getPageSize(), which onCreate sets to 0.
        	HistoryHotDataSource dataSource = new HistoryHotDataSource(this, 20, getPageSize());
        	LoadMoreFooter loadMore = new LoadMoreFooter(listView, dataSource);
        	HistoryHotDetailLoader loader = new HistoryHotDetailLoader(this, adapter);
        	loadMore.setPageLoader(loader);
        }
        listView.setAdapter(adapter);
        //item点击监听
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
        return view;
	}
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Object data) {
		return createDetailView(inflater, container,(KSingAccompanyDetail)data);
	}

	@Override
	protected Object onBackgroundParser(String []result) throws EmptyDataException,JSONException {
        return parseDetail(result);
	}

	protected KSingAccompanyDetail parseDetail(String []result) throws EmptyDataException,JSONException {
		// Only the first response string is parsed; any further elements are ignored.
		KSingAccompanyDetail detail = SingJsonParser.parseAccompanyDetail(result[0]);
		// An empty production list becomes an EmptyDataException instead of an empty ListView;
		// onCreateEmptyView supplies the empty-state tip.
		if(detail.mProductions.size() == 0){
			throw new EmptyDataException();
		}
		return detail;
	}
	
	@Override
	protected String getPageSourceCode() {
		return this.parentPsrc;
	}

	/**
	 * 创建空页面
	 */
	@Override
	public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
		View view = OnlineUtils.createTipView(inflater, container);
		KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		tipView.showTip(R.drawable.list_empty,R.string.ksing_accompany_empty_tips,-1,-1,-1);
		return view;
	}

	/**
	 * 获取内容请求地址
	 */
	@Override
	protected String loadContent() {
		// The 0 and 20 here pair with the size check in createDetailView; changing one means
		// changing the other.
		return KSingUrls.buildHistoryRankUrl(itemId, 0, 20);
	}
	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.bSpecialLayer = false;
		// Set after super.onCreate so this value replaces whatever the base class set up.
		this.setPageSize(0);
	}
}
