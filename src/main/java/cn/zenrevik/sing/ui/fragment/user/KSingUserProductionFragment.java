/*
 * Shows one user's published sing works in a list, with a header for the work count and, when the
 * server reports more than one page, a footer that loads later pages. The first page's URL comes
 * from loadContent and is parsed off the main thread by parseSection, which also queues tasks that
 * send counts to userInfoListener and ask refreshListener to refresh; createContentView then
 * builds the list and adapter from the parsed section. Tapping a row checks the network and then
 * plays the work. Long-pressing a row in the logged-in user's own list opens a delete dialog,
 * which sends a delete request and, on success, removes the row, updates the count and notifies
 * observers. When the user-picture observer fires, loadData fetches page one again and swaps it
 * into the existing adapter.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.app.ProgressDialog;
import cn.zenrevik.sing.util.FetchCallback;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.UserPicMgrObserver2;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.ToastUtils2;

import cn.zenrevik.observer2.KSingObserver;
import cn.zenrevik.core.listener.music.UserPicMgrObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.bean.base.KSingDefaultSection;
import cn.zenrevik.sing.bean.base.KSingInfo;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.home.UserProductionAdapter;
import cn.zenrevik.sing.ui.extra.paging.OnLoadMoreListener;
import cn.zenrevik.sing.ui.loader.IndexPaging;
import cn.zenrevik.sing.ui.loader.Paging2;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.loader.LoadMoreFooter;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.SingStatusCodes;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.share.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KSingUserProductionFragment extends KSingOnlineFragment implements IDragCallBack {
    /**
     * Created on the first delete and reused for every later delete.
     */
    ProgressDialog progressDialog;
    ListView listView;
    private KwTipView tipView;
    private TextView countView;
    /**
     * Stays null until createContentView runs, so callbacks that can arrive earlier or after
     * teardown check it first.
     */
    UserProductionAdapter adapter;
    /**
     * When it fires while the fragment is alive, it refetches page one through loadData;
     * RefreshTask then replaces the rows in place rather than rebuilding the view.
     */
    private UserPicMgrObserver2 userInfoObserver = new UserPicMgrObserverAdapter() {

        @Override
        public void IUserPicMgrObserver_Changed(String id) {
            super.IUserPicMgrObserver_Changed(id);

            if (!isFragmentAlive()) {
                return;
            }

            loadData();
        }
    };
    /**
     * Set by the host; may be null, and every use checks for that.
     */
    ItemChangeCallback userInfoListener;
    DataRefreshCallback refreshListener;

    public KSingUserProductionFragment() {
        super();
    }

    /**
     * The "source" key holds needShare and is read back and cleared in createContentView; "id" and
     * "parentPsrc" carry the user id and page source code.
     */
    public static KSingUserProductionFragment newInstance(String psrc, long itemId, boolean needShare) {
        KSingUserProductionFragment fragment = new KSingUserProductionFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", itemId);
        bundle.putString("parentPsrc", psrc);
        bundle.putBoolean("source", needShare);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bSpecialLayer = false;
        // The value set here is what getPageSize later hands to the paging object for later pages.
        setPageSize(0);
    }

    @Override
    protected String loadContent() {
        // Always requests page 1; pages 2 and up are built by SectionTitleProvider.
        return KSingUrls.buildUserListUrl(itemId, 1);
    }

    @Override
    protected Object onBackgroundParser(String[] content) throws EmptyDataException,
            JSONException {
        // Only content[0] is parsed.
        return parseSection(content);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container,
            KSingDefaultSection section) {
        View contentView =
                inflater.inflate(R.layout.ksing_listview_with_empty, container, false);
        // The header is added with addHeaderView before setAdapter, the order ListView needs on
        // older Android releases.
        View header = inflater.inflate(R.layout.ksing_product_count, null);
        countView = (TextView) header.findViewById(R.id.pan_square_lable_textview);
        // Uses the server's record count, not the number of rows kept after filtering.
        updateCountText(section.getRecordCount());
        listView = (ListView) contentView.findViewById(R.id.online_content_listview_v3);
        listView.addHeaderView(header);
        // Rows that are not KSingProduction are dropped, so the adapter holds only productions.
        List<KSingProduction> productions = filterProductions(section.getKSingInfos());
        adapter = new UserProductionAdapter(getActivity(), getImageLoader(), productions);
        // Page 1 is already shown, so paging starts at 2. For example, with a pageCount of 3 the
        // footer fetches pages 2 and 3; with a single page no footer is attached.
        if (section.getPageCount() > 1) {
            SectionTitleProvider paging = new SectionTitleProvider(2, section.getPageCount(),
                    getPageSize());
            LoadMoreFooter footer = new LoadMoreFooter(listView, paging);
            footer.setPageLoader(new SectionLoader());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new UserProductionItemClickListener());
        listView.setOnItemLongClickListener(new UserProductionItemLongClickListener());

        tipView = (KwTipView) contentView.findViewById(R.id.kw_tip_view);

        // share the newest production once, right after it was published
        final boolean needShare = getArguments().getBoolean("source", false);
        if (needShare) {
            shareProduction(productions);
            // Clears the flag in the arguments so that rebuilding the view does not share the same
            // work again.
            getArguments().putBoolean("source", false);
        }

        return contentView;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object data) {
        // The data comes from onBackgroundParser, so it is always the KSingDefaultSection returned
        // by parseSection.
        return createContentView(inflater, container, (KSingDefaultSection) data);
    }

    /**
     * Does nothing until the header exists. A value of 5 shows "5个作品"; zero or a negative value
     * hides the label and clears its text.
     */
    final void updateCountText(int num) {
        if (countView != null) {
            if (num > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(num + "个作品");
            } else {
                countView.setVisibility(View.GONE);
                countView.setText("");
            }
        }
    }

    private class SectionTitleProvider extends IndexPaging {
        public SectionTitleProvider(int startPage, int totalPage, int pageSize) {
            super(startPage, totalPage, pageSize);
        }

        @Override
        public String buildUrl(int cachepage) {
            // Each later page uses the same user id with the page number that paging passes in.
            return KSingUrls.buildUserListUrl(itemId, cachepage);
        }

    }

    private class SectionLoader implements OnLoadMoreListener<KSingDefaultSection> {
        @Override
        public KSingDefaultSection onBackgroundParser(String json) throws Exception {
            return SingJsonParser.parseDefaultSection(json);
        }

        @Override
        public void onRequestSuccess(KSingDefaultSection section, Paging2 paging) {
            List<KSingProduction> productions = filterProductions(section.getKSingInfos());
            adapter.addProductions(productions);
            adapter.notifyDataSetChanged();
            paging.advance(section.getKSingInfoSize());
        }
    }

    /**
     * Shows a non-cancelable wait dialog, then requests deletion of work wid using the logged-in
     * user's uid and session id. The position is kept so the row can be removed when the reply
     * arrives.
     */
    void deleteProduction(final long wid, final int position) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this.getActivity());
        }
        KSingProgressDialogUtils.showProgressDialog(progressDialog, false, this.getString(R.string.wait));

        // Reached only from the long-click path, which first checks that the viewer is the
        // logged-in owner.
        UserInfo ui = UserManager.getUserInfoMgr().getUserInfo();
        KSingDialogHelper.fetchDelayed(
                        KSingUrls.buildDeleteWorkUrl(wid + "", ui.getUid() + "",
                                ui.getSessionId()), new ProductionDeleteCallback(position));
    }

    /**
     * Keeps the adapter position captured when the dialog was opened.
     */
    class ProductionDeleteCallback implements FetchCallback {
        final int position;

        public ProductionDeleteCallback(int position) {
            super();

            this.position = position;
        }

        @Override
        public void onSuccess(String content) {
            // Dismisses before the liveness check so the dialog is not left showing when the
            // fragment has gone.
            KSingProgressDialogUtils.dismissDialog(progressDialog);

            if (!isFragmentAlive()) {
                return;
            }

            try {
                JSONObject json = new JSONObject(content);
                // Only status 200 removes the row. The server's "msg" is shown as a toast whether
                // or not the delete succeeded; if the reply is not valid JSON, nothing is shown.
                if (json.getInt("status") == 200) {
                    if (adapter != null) {
                        adapter.removeProduction(position);
                        // Removing the last row switches the list to the tip view.
                        if (adapter.getCount() == 0) {
                            showEmptyView();
                        }
                        updateCountText(adapter.getCount());
                        // Tells KSing user-info observers that the product count changed.
                        registerUserInfoObserver();
                    }
                }
                ToastUtils2.show(json.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(HttpResponse2 result) {
            KSingProgressDialogUtils.dismissDialog(progressDialog);
            if (isFragmentAlive()) {
                ToastUtils2.show(R.string.net_error);
            }

        }

    }

    private void shareProduction(List<KSingProduction> productions) {
        // Shares the first production of the filtered first page with a fixed success caption.
        ShareUtils.getInstance().shareWProduction(productions.get(0), "发布成功！马上去分享：");
    }

    public void setUserInfoListener(ItemChangeCallback listener) {
        userInfoListener = listener;
    }

    public void setRefreshListener(DataRefreshCallback listener) {
        refreshListener = listener;
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        // The logged-in owner sees a button that leads to the song set; other users' pages get no
        // button (-1).
        View view = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        if (isCurrentUser(itemId)) {
            tipView.showNewTip(R.drawable.list_empty,
                    R.string.me_no_production,
                    -1,
                    -1,
                    -1,
                    R.string.go_songset);
        } else {
            tipView.showNewTip(R.drawable.list_empty, R.string.other_no_production, -1, -1, -1,
                    -1);
        }
        tipView.setOnTipButtonClickListener(new KwTipView.OnTipButtonClickListener() {

            @Override
            public void onClick(View view) {
                // Switches to TabFragment first, then opens the sing main page with this page's
                // source code.
                if (view.getId() == R.id.jump_button) {
                    FragmentControl.getInstance().naviFragment("TabFragment");
                    KSingNavigator.showSongMain(getPageSourceCode(), "", -1L);
                }
            }
        });
        return view;
    }

    /**
     * Does nothing if the fragment is gone or the list has not been built yet. Confirming deletes
     * the work whose title appears in the message.
     */
    final void showDeleteDialog(final int position) {
        if (!isFragmentAlive() || adapter == null) {
            return;
        }
        final KSingProduction production = adapter.getProduction(position);
        final KwDialog dialog = new KwDialog(getActivity(), 0);
        dialog.setNoTitleBar();
        dialog.setMessage(String.format(getString(R.string.delete_user_production),
                production.getTitle()));
        dialog.setOkBtn("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteProduction(production.getWid(), position);
            }
        });
        dialog.setCancelBtn("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Keeps the original order of the matching items.
     */
    List<KSingProduction> filterProductions(List<KSingInfo> data) {
        List<KSingProduction> container = new ArrayList<KSingProduction>();
        for (int i = 0; i < data.size(); i++) {
            KSingInfo info = data.get(i);
            if (info instanceof KSingProduction) {
                container.add((KSingProduction) info);
            }
        }
        return container;
    }

    private class UserProductionItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // Header rows report id -1, so tapping the count header is ignored.
            if (id == -1) {
                return;
            }

            SingUtils.checkNetworkThen(MainActivity.getInstance(),
                    new BaseQukuFragment.OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            // parent.getAdapter() is the adapter that wraps the header, so the raw
                            // position, which counts the header, maps to the right item.
                            KSingProduction production =
                                    (KSingProduction) parent.getAdapter().getItem(position);
                            SingUtils.showWifiLimitForList(adapter.getProductions(), production,
                                    getPageSourceCode());
                        }
                    });

        }
    }

    private class UserProductionItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view,
                final int position, long id) {
            if (id == -1) {
                return false;
            }

            SingUtils.checkNetworkThen(MainActivity.getInstance(),
                    new BaseQukuFragment.OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            // Only the owner may delete. The position comes from the row view's
                            // tag, not from the list position, which counts the header row.
                            if (isCurrentUser(itemId)) {
                                Integer position =
                                        (Integer) view
                                                .getTag(R.id.tag_list_item_position);
                                showDeleteDialog(position);
                            }
                        }
                    });
            // Returns true, consuming the long press even when no dialog is shown, so no click
            // follows.
            return true;
        }
    }

    boolean isCurrentUser(long itemId) {

        // Requires both a logged-in state and a matching uid.
        return UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN
                &&
                UserManager.getUserInfoMgr().getUserInfo().getUid() == itemId;
    }

    protected KSingDefaultSection parseSection(String[] content) throws EmptyDataException, JSONException {
        // Runs in the background parser step, so the tasks below are handed to ObserverManager
        // instead of touching the UI here.
        KSingDefaultSection section = SingJsonParser.parseDefaultSection(content[0]);
        if (section == null) {
            return null;
        }
        // Both tasks are queued before the empty check, so the listeners still hear about a user
        // with no works.
        ObserverManager.getInstance().asyncRun(new CountUpdateTask(section));
        ObserverManager.getInstance().asyncRun(new ProductionListCallback());
        // A record count of zero ends the load with EmptyDataException instead of returning a
        // section.
        if (section.getRecordCount() == 0) {
            throw new EmptyDataException();
        }
        return section;
    }

    /**
     * Updates rows only while the fragment is alive, a refresh listener is set and the adapter
     * already has items; an empty or unbuilt list is left alone.
     */
    class RefreshTask implements FetchCallback {
        public RefreshTask() {
            super();
        }

        @Override
        public void onSuccess(String content) {
            if (isFragmentAlive() && refreshListener != null && adapter != null
                    && adapter.getCount() != 0 ) {
                try {
                    KSingDefaultSection section = SingJsonParser.parseDefaultSection(content);
                    List<KSingProduction> productions = filterProductions(section.getKSingInfos());
                    adapter.replaceProductions(productions);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(HttpResponse2 result) {
        }
    }

    /**
     * Uses the same tip setup as onCreateEmptyView, but puts it on the list's own tip view as its
     * empty view after the last row is deleted.
     */
    final void showEmptyView() {
        if (listView != null && tipView != null) {
            if (isCurrentUser(itemId)) {
                tipView.showNewTip(R.drawable.list_empty,
                        R.string.me_no_production,
                        -1,
                        -1,
                        -1,
                        R.string.go_songset);
            } else {
                tipView.showNewTip(R.drawable.list_empty, R.string.other_no_production, -1, -1, -1,
                        -1);
            }
            tipView.setOnTipButtonClickListener(new KwTipView.OnTipButtonClickListener() {

                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.jump_button) {
                        FragmentControl.getInstance().naviFragment("TabFragment");
                        KSingNavigator.showSongMain(getPageSourceCode(), "", -1L);
                    }
                }
            });
            listView.setEmptyView(tipView);
        }
    }

    /**
     * Sends the section's collection count and user play count to userInfoListener, if one is set.
     */
    class CountUpdateTask extends ObserverManager.Runner {
        final KSingDefaultSection section;

        public CountUpdateTask(KSingDefaultSection section) {
            super();

            this.section = section;
        }

        @Override
        public void call() {
            if (userInfoListener != null) {
                userInfoListener.onPairChanged(section.getCollectionCount(),
                        section.getUserPlaysCount());
            }
        }

    }

    @Override
    protected String getPageSourceCode() {
        // parentPsrc is the value stored under "parentPsrc" in newInstance.
        return parentPsrc;
    }

    @Override
    protected String getSubtitle() {
        return title;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isFirstItem() {
        // Lets the drag callback know whether the list is scrolled to its first item.
        return KwFirstItemUtils.isFirstItem(listView);
    }

    private class ProductCountTask extends ObserverManager.Caller<KSingObserver> {
        @Override
        public void call() {
            // Passes SingStatusCodes.STATUS_FAILED to the observer's onProductCountChanged.
            ob.onProductCountChanged(SingStatusCodes.STATUS_FAILED);
        }
    }

    final void registerUserInfoObserver(){
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_KSINGUSERINFO, new ProductCountTask());
    }

    /**
     * Builds the same page-1 URL as the first load, but hands the result to RefreshTask instead of
     * rebuilding the view.
     */
    final void loadData() {
        FetchCallback listener = new RefreshTask();
        String url = loadContent();
        KSingDialogHelper.fetchDelayed(url, listener);
    }

    class ProductionListCallback extends ObserverManager.Runner {
        @Override
        public void call() {
            // Asks the host to refresh, if a refresh listener is set.
            if (refreshListener != null) {
                refreshListener.refresh();
            }
        }
    }
}
