/*
 * Shows one show category as a list: the caller hands in a ShowItem, the view is built around it,
 * and a ShowLibRequest for that item's showtype feeds a LibListAdapter. startRequest is the single
 * entry point for loading, and the tip view's buttons, the wifi-only dialog and the request's own
 * retry signal all route back into it. Each call that passes the network checks builds a new
 * request and hands it to the adapter. The view is switched between three states: the list, the
 * loading spinner, or the tip view with an error. onDestroyView releases images and cancels the
 * current request.
 */
package cn.zenrevik.ui.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.BaseRequest;
import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.mod.show.lib.ShowLibRequest;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.show.adapter.LibListAdapter;

public class ShowLibFragment extends BaseFragment implements KwTipView.OnButtonClickListener, KwTitleBar.OnBackClickListener, KwTitleBar.OnRightClickListener {
    private KwTitleBar mTitleBar;
    ShowItem item;
    ListView list;
    LibListAdapter adapter;
    ShowLibRequest request;
    ImageLoader imageLoader;
    KwTipView mKwTipView;
    View loadingView;

    /**
     * Must be called before onCreateView. With no item the layout is inflated, but nothing is
     * bound and no request starts.
     */
    public void setType(ShowItem item) {
        this.item = item;
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }

    @Override
    public void Resume() {
        super.Resume();
        FragmentControl.getInstance().setTouchModeNONE();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState); // 必须调用

        View view = inflater.inflate(R.layout.show_lib_fragment, container, false);
        // Everything below is set up only when an item exists: title bar, list, adapter, tip view
        // and loading view. startRequest uses these fields without checking them.
        if (item != null) {
            mTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
            mTitleBar.setMainTitle(item.name).setBackListener(this).setRightListener(this).setExtendBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FragmentControl.getInstance().showMainFrag(new cn.zenrevik.ui.show.ShowSearchFragment(), ShowSearchFragment.class.getName());
                }
            });
            imageLoader = new ImageLoader(getActivity());
            list = (ListView) view.findViewById(R.id.lib_list);
            adapter = new LibListAdapter(imageLoader);
            list.setAdapter(adapter);
            // The list's scroll events go to the image loader's own listener.
            list.setOnScrollListener(imageLoader.getScrollListener());
            mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
            mKwTipView.setOnButtonClickListener(this);
            loadingView = view.findViewById(R.id.show_loading);
            if (loadingView != null) {
                ProgressBar progress = (ProgressBar) view.findViewById(R.id.player_loading);
                progress.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.loading));
                progress.setIndeterminate(true);
            }
            // isRetry is false for every start made by the user. Only the delegate's retry path
            // passes true.
            startRequest(false);
        }
        return view;
    }

    @Override
    public void onTopButtonClick(View v) {
        // Restarts loading from scratch, running the same network checks as the first load.
        startRequest(false);
    }

    @Override
    public void onBottomButtonClick(View v) {
        // With only wifi connected, loading waits until the user confirms in the wifi-only dialog.
        // Otherwise it restarts at once.
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            OnlineUtils.showWifiOnlyDialog(this.getActivity(), new BaseQukuFragment.OnClickConnectListener() {

                @Override
                public void onClickConnect() {
                    startRequest(false);
                }
            });
        } else {
            startRequest(false);
        }
    }

    /**
     * The checks run in order. With no network at all, the full no-network tip is shown. In the
     * wifi-only state, only the tip's image, text and bottom button are rewritten. In both cases
     * the list and spinner are hidden and no request is made.
     */
    public void startRequest(boolean isRetry) {
        // 如果没有网络,则提示用户设置网络
        if (!NetworkStateUtil.isAvailable()) {
            if (mKwTipView != null) {
                mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, R.string.jump_to_local);
            }
            list.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            return;
        }
        // 如果是非wifi环境, 提示用于流量.
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            if (mKwTipView != null) {
                mKwTipView.setTipImage(R.drawable.net_unavailable);
                mKwTipView.setTopTextTip(R.string.list_onlywifi);
                mKwTipView.setBottomButtonText(R.string.set_net_connection);
            }
            list.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            return;
        }
        // Once past the checks, the list stays hidden and the spinner shows until onFinish decides
        // the outcome.
        list.setVisibility(View.INVISIBLE);
        mKwTipView.hideTip();
        loadingView.setVisibility(View.VISIBLE);

        // A new request is built on every call and given to the adapter before the redraw, so the
        // adapter never keeps the request from an earlier attempt.
        request = new ShowLibRequest(item.showtype);
        adapter.setRequest(request);
        adapter.notifyDataSetChanged();
        request.setDelegate(new BaseRequest.ResultDelegate() {

            @Override
            public void onNetUnavailable(boolean onlyWifi) {
                // The request reports network loss with the same two cases as the early checks in
                // startRequest, and the tip view is updated the same way.
                if (onlyWifi) {
                    loadingView.setVisibility(View.INVISIBLE);
                    if (mKwTipView != null) {
                        mKwTipView.setTipImage(R.drawable.net_unavailable);
                        mKwTipView.setTopTextTip(R.string.list_onlywifi);
                        mKwTipView.setBottomButtonText(R.string.set_net_connection);
                    }
                } else {
                    loadingView.setVisibility(View.INVISIBLE);
                    if (mKwTipView != null) {
                        mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, R.string.jump_to_local);
                    }
                }
            }

            @Override
            public void onFinish(boolean success, boolean hasRetry) {
                loadingView.setVisibility(View.INVISIBLE);
                if (success) {
                    list.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    // With hasRetry, startRequest(true) runs the whole path again. The network
                    // checks repeat and a new request replaces this one.
                    if (hasRetry) {
                        loadingView.setVisibility(View.VISIBLE);
                        startRequest(true);
                    } else {
                        // With no retry left, the spinner stays hidden and the tip shows the
                        // network error with a retry button.
                        loadingView.setVisibility(View.INVISIBLE);
                        if (mKwTipView != null) {
                            mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
                        }
                    }
                }
            }
        });
        request.startRequest(isRetry);
    }

    @Override
    public void onDestroyView() {
        if (imageLoader != null) {
            imageLoader.releaseAll();
        }
        // The current request is cancelled and cleared, together with the image loader's
        // resources, before the base class tears down the view.
        if (request != null) {
            request.canceled();
            request = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRightClick() {
        // Opens the show navigation page as a new main fragment.
        FragmentControl.getInstance().showMainFrag(new cn.zenrevik.ui.show.ShowNaviFragment(), ShowNaviFragment.class.getName());
    }

}
