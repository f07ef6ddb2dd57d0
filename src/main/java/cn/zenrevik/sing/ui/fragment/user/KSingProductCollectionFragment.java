/*
 * Shows one user's collected sing productions as a list. The list comes from a user URL built from
 * itemId; onBackgroundParser parses it off the UI thread, and createContentView renders it through
 * ProductionCollectionAdapter. When the user is viewing their own page, a long press offers to
 * un-collect an item. That sends a delete request, drops the row on success, and notifies the
 * collect-observer channel. Between onCreate and onDestroy the fragment also listens on that
 * channel, adding or removing rows as collect events arrive, so the adapter stays in step with
 * changes made elsewhere.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.app.ProgressDialog;
import cn.zenrevik.sing.util.FetchCallback;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.KSingProductionObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils2;

import cn.zenrevik.core.observers.IKSingProductCollectObserver;
import cn.zenrevik.core.observers.ext.KSingProductCollectObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.ProductionCollectionAdapter;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KSingProductCollectionFragment extends KSingOnlineFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Stays null until createListView runs, so the callbacks below check it before use.
	 */
	ProductionCollectionAdapter adapter;
	/**
	 * Created lazily on the first delete and reused for later deletes.
	 */
	ProgressDialog progressDialog;

	private KwTipView tipView;
	private ListView listView;

	/**
	 * Packs the page source, the title and the id into the fragment arguments under fixed keys.
	 */
	public static KSingProductCollectionFragment newInstance(String parentPsrc, String title, long id) {
		KSingProductCollectionFragment fragment = new KSingProductCollectionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("parentPsrc", parentPsrc);
		bundle.putString("title", title);
		bundle.putLong("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Asks the server to remove the collection for work id, then removes the row at position.
	 * Position is the index captured at long-press time.
	 */
	void deleteCollection(long id, final int position) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		// The dialog is dismissed in both callbacks, before the alive check, so it never stays on
		// screen after the fragment is gone.
		KSingProgressDialogUtils.showProgressDialog(progressDialog, true, getString(R.string.wait));
		UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
		// The request carries the current uid and session id, so the user is assumed to be logged
		// in, as isOwner already checked.
		String url = KSingUrls.buildCollectionChannelUrl(id, userInfo.getUid(), userInfo.getSessionId());
		KSingDialogHelper.fetchDelayed(url, new FetchCallback() {
			@Override
			public void onFail(HttpResponse2 httpResult) {
				KSingProgressDialogUtils.dismissDialog(progressDialog);
				if (isFragmentAlive()) {
					ToastUtils2.show(R.string.net_error);
				}
			}

			@Override
			public void onSuccess(String res) {
				KSingProgressDialogUtils.dismissDialog(progressDialog);
				if (isFragmentAlive()) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						// The row is removed only on a status of 200; the server message is
						// toasted whatever the status was.
						if (status == 200 && adapter != null) {
							adapter.removeAt(position);
							// Removing the last row switches the list to the empty tip with the
							// owner's jump button.
							if (adapter.getCount() == 0) {
								updateEmptyView();
							}
							registerObserver();
						}
						ToastUtils2.show(jsonObject.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 是否属于自己
	private boolean isOwner(long id) {
		// Requires both a logged-in state and a uid equal to id; a logged-out viewer is never the
		// owner.
		return UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN
				&& UserManager.getUserInfoMgr().getUserInfo().getUid() == id;
	}

	// 通知收藏观察者：有作品被取消收藏
	final void registerObserver() {
		// Sends the no-argument onCancelCollect to every observer attached to the collect channel.
		ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_KSINGPRODUCTCOLLECT,
				new ObserverManager.Caller<IKSingProductCollectObserver>() {
					@Override
					public void call() {
						ob.onCancelCollect();
					}
				});
	}

	final void updateEmptyView() {
		// Does nothing until createListView has found both views.
		if (tipView != null && listView != null) {
			if (isOwner(itemId)) { // 自己的收藏页额外显示跳转到热门作品的按钮
				tipView.showNewTip(R.drawable.list_empty, R.string.no_collection, -1, -1, -1, R.string.go_hotwork);
				tipView.setOnTipButtonClickListener(new KwTipView.OnTipButtonClickListener() {
					@Override
					public void onClick(View view) {
						if (view.getId() == R.id.jump_button) {
							FragmentControl.getInstance().naviFragment("TabFragment");
							KSingNavigator.showHotProduction();
						}
					}
				});
			} else {
				tipView.showTip(R.drawable.list_empty, R.string.no_collection, -1, -1, -1);
			}
			// Makes the ListView show the tip in place of rows whenever the adapter holds no
			// items.
			listView.setEmptyView(tipView);
		}
	}

	/**
	 * Attached in onCreate and detached in onDestroy. Events before the list is built are dropped
	 * because the adapter is still null.
	 */
	private KSingProductionObserverAdapter collectObserver = new KSingProductCollectObserver() {
		@Override
		public void onCollect(KSingProduction obj) {
			if (adapter != null) {
				adapter.addProduction(obj);
			}
		}

		@Override
		public void onCancelCollect(KSingProduction obj) {
			if (adapter != null) {
				adapter.removeProduction(obj);
			}
		}
	};

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Object parsedData) {
		List<KSingProduction> productions = (List<KSingProduction>) parsedData;
		return createListView(inflater, container, productions);
	}

	public View createListView(LayoutInflater inflater, ViewGroup container, List<KSingProduction> productionList) {
		// The layout bundles the list and a KwTipView, which updateEmptyView later uses as the
		// empty view.
		View view = inflater.inflate(R.layout.ksing_listview_with_empty, container, false);
		listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
		// Adds 5dp of top and bottom padding, converted to pixels for the screen density.
		listView.setPadding(0, DensityUtils.dip2px(5.0F), 0, DensityUtils.dip2px(5.0F));
		adapter = new ProductionCollectionAdapter(getActivity(), getImageLoader(), productionList);
		listView.setAdapter(adapter);
		// The fragment itself handles both taps and long presses.
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);

		tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		return view;
	}

	@Override
	protected Object onBackgroundParser(String[] strings) throws EmptyDataException, JSONException {
		// Runs in the background; exceptions thrown here reach the base class's error and empty
		// handling.
		return parseCollections(strings);
	}

	@Override
	protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
		KwTitleBar titleBar = (KwTitleBar) view;
		String subTitle = getSubtitle();
		// Falls back to a fixed "unknown" label when no subtitle text is available.
		if (TextUtils.isEmpty(subTitle)) {
			subTitle = "未知";
		}
		titleBar.setMainTitle(subTitle).setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				FragmentControl.getInstance().closeFragment();
			}
		});
		return view;
	}

	@Override
	protected String getPageSourceCode() {
		// For example, a parentPsrc of "A" and a title of "B" give "A->B". Playback uses this to
		// tag its source.
		return parentPsrc + "->" + title;
	}

	protected List<KSingProduction> parseCollections(String[] strings) throws EmptyDataException, JSONException {
		// Only the first response body is parsed.
		List<KSingProduction> productions = SingJsonParser.parseTagList(strings[0]);
		if (productions == null) {
			productions = null;
		} else if (productions.size() == 0) {
			// An empty list is reported as EmptyDataException, which leads to the empty view; a
			// null list is returned as it is.
			throw new EmptyDataException();
		}
		return productions;
	}

	@Override
	protected String getSubtitle() {
		// The bidi wrap keeps a right-to-left title from reordering the appended suffix.
		return BidiFormatter.getInstance().unicodeWrap(title) + "的收藏";
	}

	@Override
	public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
		// Used when the initial load yields no data; updateEmptyView covers a list that becomes
		// empty later.
		View view = OnlineUtils.createTipView(inflater, container);
		KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
		if (isOwner(itemId)) { // 自己的收藏页额外显示跳转到热门作品的按钮
			tipView.showNewTip(R.drawable.list_empty, R.string.no_collection, -1, -1, -1, R.string.go_hotwork);
			tipView.setOnTipButtonClickListener(new KwTipView.OnTipButtonClickListener() {
				@Override
				public void onClick(View view) {
					if (view.getId() == R.id.jump_button) {
						FragmentControl.getInstance().naviFragment("TabFragment");
						KSingNavigator.showHotProduction();
					}
				}
			});
		} else {
			// Passes -1 for the button text, so no jump button is shown to other users.
			tipView.showNewTip(R.drawable.list_empty, R.string.no_collection, -1, -1, -1, -1);
		}
		return view;
	}

	@Override
	protected String loadContent() {
		return KSingUrls.buildUserUrl(itemId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageSize(0);
		// Attaching here, before the view exists, relies on the null-adapter checks in
		// collectObserver.
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_KSINGPRODUCTCOLLECT, collectObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the observer so the manager no longer calls back into a destroyed fragment.
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_KSINGPRODUCTCOLLECT, collectObserver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The item is looked up only after the network check passes. It is played together with
		// the full list, so playback can continue through the collection.
		SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
			@Override
			public void onClickConnect() {
				KSingProduction production = (KSingProduction) adapter.getItem(position);
				SingUtils.showWifiLimitForList(adapter.getItems(),
						production, getPageSourceCode());
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Returning true consumes the long press so that onItemClick does not also fire.
		// Non-owners get false and keep normal tap behaviour.
		if (isOwner(itemId)) {
			SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
				@Override
				public void onClickConnect() {
					final KSingProduction production = (KSingProduction) adapter.getItem(position);
					final KwDialog dialog = new KwDialog(KSingProductCollectionFragment.this.getActivity(), 0);
					dialog.setNoTitleBar();
					// The dialog names the work's title in the confirmation text.
					dialog.setMessage(String.format("确定要取消收藏《%s》吗？", production.getTitle()));
					dialog.setOkBtn("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Starts the delete before closing the dialog; the progress dialog
							// then takes over.
							deleteCollection(production.getWid(), position);
							dialog.dismiss();
						}
					});
					dialog.setCancelBtn("取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			return true;
		} else {
			return false;
		}
	}
}
