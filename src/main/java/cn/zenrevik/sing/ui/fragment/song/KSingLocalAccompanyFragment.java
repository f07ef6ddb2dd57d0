/*
 * Shows the locally stored accompaniments from KSingDao as a list, with an empty-state tip when
 * there are none. loadContent reads all rows, and createContentView builds the ListView, adapter
 * and tap and long-press listeners from that result. Later refreshes run AccompanyRefreshTask on a
 * worker thread when the page becomes visible in the pager or when the attached observer reports
 * onDestroy. The adapter stays null until the view is built, which holds back refreshing until
 * then.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.core.listener.music.ThreeMethodObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.ui.adapter.AccompanyAdapter;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import java.util.List;

public class KSingLocalAccompanyFragment extends KSingLocalFragment {
    /**
     * Package-visible so the refresh task, refresh runner and delete listener can read and replace
     * or change its list.
     */
    AccompanyAdapter adapter;
	private LayoutInflater inflater;
	private FrameLayout emptyContainer;

	/**
	 * The two strings are passed in the arguments bundle under the keys "title" and "parentPsrc".
	 */
	public static KSingLocalAccompanyFragment newInstance(String parentPsrc, String title) {
    	KSingLocalAccompanyFragment fragment = new KSingLocalAccompanyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("parentPsrc", parentPsrc);
        fragment.setArguments(bundle);
        return fragment;
    }

	/**
	 * Touching outside does not cancel the dialog; the confirm handler gets parent and position
	 * and looks the item up when pressed.
	 */
	private void showDeleteDialog(final AdapterView<?> parent, View view, final int position) {
        KwDialog dialog = new KwDialog(getActivity(), 0);
        dialog.setNoTitleBar();
        dialog.setMessage("确定要刪除本条伴奏吗？");
        dialog.setCancelBtn("取消", new DeleteCancelClickListener(this, dialog));
        dialog.setOkBtn("确定", new DeleteConfirmClickListener(this, parent, position));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Lets the long-click listener open the private delete dialog
    static void openDeleteDialog(KSingLocalAccompanyFragment fragment, AdapterView parent, View view, int position) {
        fragment.showDeleteDialog(parent, view, position);
    }
    
    /**
     * An empty list adds the tip from onCreateEmptyView, but only once createView has stored an
     * inflater; a non-empty list clears any tip. emptyContainer must already be set, which
     * createView does first.
     */
    final void updateEmptyView(List<KSingAccompany> accompanies) {
    	if (accompanies.size() == 0) {
    		if (inflater != null) {
    			emptyContainer.addView(onCreateEmptyView(inflater, emptyContainer));
    		}
    	} else {
    		if (emptyContainer.getChildCount() > 0) {
				emptyContainer.removeAllViews();
			}
    	}
    }
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Object contentRetrieved) {
    	// The cast assumes contentRetrieved is a List<KSingAccompany>, such as the one loadContent
    	// returns.
    	return createView(inflater, container, (List<KSingAccompany>) contentRetrieved);
	}
	
	public View createView(LayoutInflater inflater, ViewGroup container, List<KSingAccompany> accompanyList) {
    	// Kept so updateEmptyView can build the tip on later refreshes and deletions.
    	this.inflater = inflater;
		View view = inflater.inflate(R.layout.ksing_list_and_empty, container, false);
		ListView listView = (ListView) view.findViewById(R.id.ksing_list_content);
		emptyContainer = (FrameLayout) view.findViewById(R.id.ksing_empty);
        adapter = new AccompanyAdapter(getPageSourceCode(), getActivity(), accompanyList);
        listView.setAdapter(adapter);
        updateEmptyView(accompanyList);
        
        listView.setOnItemClickListener(new AccompanyItemClickListener(this));
        listView.setOnItemLongClickListener(new AccompanyItemLongClickListener(this));
		return view;
	}
	
	@Override
	protected String getPageSourceCode() {
	    // For example, parentPsrc "A" and title "B" give "A->B".
	    return parentPsrc + "->" + getSubtitle(); // 每次都要是最新的title
	}
	
	@Override
	protected String getSubtitle() {
	    return title;
	}

	@Override
	public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
		View emptyView = OnlineUtils.createTipView(inflater, container);
		KwTipView tipView = (KwTipView) emptyView.findViewById(R.id.kw_tip_view);
		
		ImageView imageView = (ImageView) emptyView.findViewById(R.id.image_tip);
		TextView textView = (TextView) emptyView.findViewById(R.id.top_text_tip);
		tipView.showTip(R.drawable.list_empty, R.string.ksing_location_accompany_empty_tips, -1, -1, -1);
		imageView.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, ScreenUtils.screenHeight / 2 - ScreenUtils.screenHeight / 2, 0, 0);
		textView.setLayoutParams(lp);	
		return emptyView;
	}
	
	@Override
	protected void onVisibleInViewPager() {
	    super.onVisibleInViewPager();
        // Each time the page is shown, the list is checked against the database count again.
        loadAccompanies();
	}

	@Override
	protected Object loadContent() {
		return queryAccompanies();
	}
	
	protected List<KSingAccompany> queryAccompanies() {
		// The count is read first, then up to that many rows starting at offset 0.
		return KSingDao.queryAccompanies(0, KSingDao.countAccompanies());
	}

	//刷新本地伴奏列表,更新本地伴奏列表的观察者
	private ThreeMethodObserverAdapter observer = new LocalAccompanyCallback(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        bSpecialLayer = false;
		// Attached per instance; onDestroy detaches it so that its notifications do not keep
		// reaching a destroyed fragment.
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_LOCATIONSONGERPLAY, observer);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().detach(ObserverType.OBSERVER_LOCATIONSONGERPLAY, observer);
    }

    final void loadAccompanies() {
        // Before createView there is no adapter, and AccompanyRefreshTask reads the adapter's
        // list, so the refresh is skipped.
        if (adapter != null) {
            TaskExecutor.runThread(ThreadType.IMMEDIATELY, new AccompanyRefreshTask(this));
        }
    }
}
