/*
 * Lists singers from a SingerRequest as rows of a two-column grid and sends a tapped singer on to
 * the show room. Each list row owns its own grid and LibGridAdapter. On every bind that adapter
 * gets the current request and the row position. All grids share one click listener, which hands
 * the tapped singer to jumpToShowWithAlert. That method checks the network, the system level and
 * mobile data, then calls jumpToShow either at once or from the OK button of a warning dialog.
 * setRequest must be called before the list binds, because getCount reports zero while the request
 * is null.
 */
package cn.zenrevik.ui.show.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.playcontrol.HeadsetControlReceiver;
import cn.zenrevik.mod.show.SingerRequest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;

import java.util.ArrayList;

public class LibListAdapter extends BaseAdapter {

    /**
     * Passed to every LibGridAdapter this list creates; it is set only in the constructor.
     */
    ImageLoader imageLoader;
    /**
     * One listener is shared by every row's grid, and it is built with this adapter so that taps
     * come back to jumpToShowWithAlert.
     */
    AdapterView.OnItemClickListener showDelegate = new LibListItemClickListener(
            this);
    /**
     * Source of the singer list; it stays null until setRequest, and each bind passes it on to the
     * row's grid adapter.
     */
    SingerRequest request;

    public LibListAdapter(ImageLoader imgLoader) {
        imageLoader = imgLoader;
    }

    /**
     * Shows a one-button notice whose OK button has no listener, so it only closes the dialog;
     * touches outside the dialog do not dismiss it.
     */
    private void showDialog(int strid) {
        KwDialog dialog = new KwDialog(MainActivity.getInstance(),
                -1);
        dialog.setOnlyTitle(strid);
        dialog.setOkBtn(R.string.alert_confirm, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns the row count at two singers per row, rounded up: 5 singers give 5 / 2 + 1 = 3 rows,
     * 4 give 2, and a null or empty list gives 0.
     */
    public int getCount() {
        if (request != null) {
            ArrayList<Singer> items = request.getItems();
            if (items == null || items.size() == 0) {
                return 0;
            }
            int count = items.size();
            if (count % 2 == 0)
                return count / 2;
            else
                return count / 2 + 1;
        }
        return 0;
    }

    /**
     * Rows have no single backing item, so getItem returns null and getItemId returns 0; callers
     * should not depend on either.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * New rows build their grid and grid adapter once and keep them in the row's tag. Recycled
     * rows get the current request, the new row position and a refresh, so the grid rebinds to
     * the singers for that row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            View gridItemView = View.inflate(parent.getContext(),
                    R.layout.show_lib_list_item_grid, null);
            KwInfinityGridView gridView = (KwInfinityGridView) gridItemView
                    .findViewById(R.id.recommend_list_gridview);
            // The column count must match the two singers per row that getCount assumes, or
            // singers would be skipped or shown twice.
            gridView.setNumColumns(2);
            gridView.setHorizontalSpacing(16);
            LibGridAdapter adapter = new LibGridAdapter(imageLoader);
            adapter.setRequest(request);
            gridView.setOnItemClickListener(showDelegate);
            adapter.setPosition(position);
            gridView.setAdapter(adapter);
            LibListViewHolder holder = new LibListViewHolder();
            holder.gridView = gridView;
            holder.adapter = adapter;
            gridItemView.setTag(holder);
            return gridItemView;

        } else {
            LibListViewHolder holder = (LibListViewHolder) convertView.getTag();
            holder.adapter.setRequest(request);
            holder.adapter.setPosition(position);
            holder.adapter.notifyDataSetChanged();
            return convertView;
        }

    }


    /**
     * Pauses playback and clears HeadsetControlReceiver.notInShow, then opens the show room for
     * clickItem. A logged-in user's page info goes along as the myinfo argument, and a stat entry
     * is logged after either branch.
     */
    protected void jumpToShow(Singer clickItem) {
        ServiceMgr.getPlayProxy().pause();
        HeadsetControlReceiver.notInShow = false;
        if (UserManager.getUserInfoMgr()
                .getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
            Navigator.create(cn.zenrevik.show.ui.activity.MainActivity.class)
                    .withArg("singer", clickItem)
                    .withTarget(NaviTarget.NAVI_SHOW_ROOM)
                    .navigate(MainActivity.getInstance());
        } else {
            UserPageInfo userinfo = UserManager.getUserPageMgr()
                    .getCurrentUserPageInfo();
            // These defaults keep the debug line well formed when no page info is available.
            String sid="null";
            String coin="null";
            String uid="null";
            if(userinfo!=null){
                uid = userinfo.getId();
                // the session id is only logged as present or absent
                sid = userinfo.getSid() == null ? "null" : "***";
                coin = userinfo.getCoin();
            }
            AppLogger.logDebugToFile("show","enter room logstatus="+ UserManager.getUserInfoMgr().getLoginStatus()+" uid="+uid+" sid="+sid+" coin="+coin);
            Navigator.create(cn.zenrevik.show.ui.activity.MainActivity.class)
                    .withArg("myinfo",
                            userinfo)
                    .withArg("singer", clickItem)
                    .withTarget(NaviTarget.NAVI_SHOW_ROOM)
                    .navigate(MainActivity.getInstance());
        }
        StatLogger.log(LogAction.SHOW.name(), "DETAIL:clickzhubo");
    }

    /**
     * Checks run in order: no network shows a notice, an old system shows another, a null singer
     * does nothing, and a mobile network brings up a warning dialog before the jump; otherwise
     * jumpToShow runs at once.
     */
    public void jumpToShowWithAlert(Singer clickItem) {
        if (!NetworkStateUtil.isAvailable()) {
            showDialog(R.string.alert_no_network);
        } else if (android.os.Build.VERSION.SDK_INT < 9) { // below 2.3 (a text comparison of the release misreads 10 and up)
            showDialog(R.string.alert_version_low);
        } else if (clickItem != null) {
            String tip = null;
            // The warning text depends on whether the user has a flow package: the first text says
            // the free-data service does not cover the show's traffic, the second that a non-wifi
            // network may incur charges.
            if (FlowUtils.isMobileNetwork()) {

                if (FlowManager.getInstance().isFlowUser()) {
                    tip = "您开通的免流量畅听业务不包含演艺直播产生的流量，会产生额外的流量费用，建议您在wifi下观看。";
                } else {
                    tip = "请注意，您正在使用非wifi网络，可能会产生流量费用，建议您在wifi下观看。";
                }
            }
            if (tip != null) {
                KwDialog dialog = new KwDialog(MainActivity.getInstance(),
                        -1);
                dialog.setOnlyTitle(tip);
                // OK hands the jump to LibListJumpListener, which calls jumpToShow with the same
                // singer; cancel only closes the dialog.
                dialog.setOkBtn(R.string.alert_continue, new LibListJumpListener(
                        this, clickItem));
                dialog.setCancelBtn(R.string.alert_cancel, null);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                jumpToShow(clickItem);
            }

        }
    }

    /**
     * Only stores the request and does not call notifyDataSetChanged, so the caller refreshes the
     * list.
     */
    public void setRequest(SingerRequest mRequest) {
        this.request = mRequest;

    }

}
