/*
 * Shows the user's installed games in a grid and keeps that list current. onStart opens the
 * "game_list" preferences. When no request time is stored, or DateUtil.compareToDaysBefore(time,
 * 1) is true, it starts a version-check runnable and stores today as the request time; otherwise
 * it starts a list runnable that reads from the preferences. Both runnables receive this fragment
 * as IGameListCallBack. IsUpdateGameList starts the list runnable with the version result, and
 * onGameListcomplet stops the loading spinner and either fills the grid or shows the empty view. A
 * package-removed receiver, registered from onAttach to onDetach, drops uninstalled games from the
 * shown list.
 */
package com.melretix.icon.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretix.icon.base.download.single.GamelistThreadRunnable;
import com.melretix.icon.base.download.single.GetGamelistVersionThreadRunnable;
import com.melretix.icon.bean.LocalAppInfo;
import com.melretix.icon.callback.IGameListCallBack;
import com.melretix.icon.ui.activity.DeskIconMainActivity;
import com.melretix.icon.ui.adapter.GamelistAdapter;
import com.melretix.icon.util.DateUtil;
import com.melretix.icon.util.ResInfoUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 游戏加速器fragment
 */
public class AccelerateFragment extends BaseFragment implements IGameListCallBack {
    private GridView gamelist;
    private AppInstallReceiver mAppBroadcastReceiver;

    /**
     * Null until onGameListcomplet runs; the removal receiver and setUserVisibleHint both read it.
     */
    private List<LocalAppInfo> apps; // 当前所安装的游戏app
    private GamelistAdapter adapter;
    private RelativeLayout rlLoading, none;
    private ImageView loadingLeft, loadingright;

    /**
     * Set in onStart and handed to both list runnables, so IsUpdateGameList relies on onStart
     * having run first.
     */
    private SharedPreferences gameListSP;

    /**
     * Passed as the mode to getSharedPreferences; 0 is the same value as Context.MODE_PRIVATE, so
     * the preferences file is private to the app.
     */
    public static final int MODE_PRIVATE = 0X0000;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAppBroadcastReceiver = new AppInstallReceiver();
        IntentFilter ift = new IntentFilter();
        ift.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        ift.addDataScheme("package");
        // Registered on the host activity; onDetach must unregister this same instance, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        activity.registerReceiver(mAppBroadcastReceiver, ift);
    }

    @Override
    public void onStart() {
        FragmentActivity activity = getActivity();

        // 获取存储游戏列表的sp
        String SPNAME = "game_list";
        gameListSP = activity.getSharedPreferences(SPNAME, MODE_PRIVATE);

        // 获取更新时间
        long updateTime = gameListSP.getLong("request_gamelist_time", 0);

        DateUtil dateUtil = new DateUtil();

        // For example, with nothing stored the read gives 0, so a version check runs at once.
        if (updateTime == 0 || dateUtil.compareToDaysBefore(updateTime, 1)) { // 如果更新时间为0或者已经过了一天，去请求游戏列表的版本数量
            new Thread(new GetGamelistVersionThreadRunnable(this, gameListSP)).start();

            // The time is written as soon as the check thread starts, not when it finishes, so the
            // check is not repeated within that period whatever its outcome.
            SharedPreferences.Editor edit2 = gameListSP.edit();
            // today() must return digits only, or Long.parseLong throws NumberFormatException.
            long todayTime = Long.parseLong(dateUtil.today());
            edit2.putLong("request_gamelist_time", todayTime);
            edit2.commit();
        } else { // 否则直接读取本地
            // Passes false, null and 0 where IsUpdateGameList passes the version check's result.
            new Thread(new GamelistThreadRunnable(activity, this, false, null, gameListSP, 0)).start();
        }
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resId = ResInfoUtil.getResIdByName(getActivity(),"layout", "desk_icon_acc_fragment");
        View v = inflater.inflate(resId, container, false);
        gamelist = (GridView) v.findViewById(ResInfoUtil.getResIdByName(getActivity(),"id", "gv_gamelistshow"));

        rlLoading = (RelativeLayout) v.findViewById(ResInfoUtil.getResIdByName(getActivity(),"id", "maket_detail_rl_loding_all"));
        none = (RelativeLayout) v.findViewById(ResInfoUtil.getResIdByName(getActivity(),"id", "rl_desk_icon_none"));
        loadingLeft = (ImageView) v.findViewById(ResInfoUtil.getResIdByName(getActivity(),"id", "market_detail_image_loding_part_right"));
        loadingright = (ImageView) v.findViewById(ResInfoUtil.getResIdByName(getActivity(),"id", "market_detail_image_loding_part_left"));

        TextView tv_up = (TextView) v.findViewById(ResInfoUtil.getResIdByName(getActivity(),"id", "tv_desk_icon_up"));
        TextView tv_down = (TextView) v.findViewById(ResInfoUtil.getResIdByName(getActivity(),"id", "tv_desk_icon_down"));
        // One animation instance is started on both spinner halves, and onGameListcomplet clears
        // both.
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), ResInfoUtil.getResIdByName(getActivity(), "anim", "desk_icon_image_loding_part_round"));
        tv_up.setText("暂时没有找到游戏 ");
        // The anchor has an empty href; taps are handled by noneListener, which is set on the
        // empty view below.
        tv_down.setText(Html.fromHtml("<a href=\"\">去看看</a> " + "大家都在玩什么"));

        none.setOnClickListener(noneListener);

        loadingLeft.startAnimation(operatingAnim);
        loadingright.startAnimation(operatingAnim);

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The views are null until onCreateView runs, and a ViewPager can deliver this hint
            // before that, so an early call changes nothing.
            if (none != null) {
                // 重新刷新适配器，防止状态改变时，不能及时刷新
                if (apps != null && adapter != null && apps.size() > 0) {
                    adapter.notifyDataSetChanged();
                    none.setVisibility(View.INVISIBLE);
                } else {
                    none.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public class AppInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent i) {
            // Only removals arrive here, because the filter registers no other action.
            if (i.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // For data "package:com.example.game" this yields "com.example.game".
                String packageName = i.getData().getSchemeSpecificPart();
                if (packageName != null && apps != null && apps.size() > 0) {
                    // Removing through the iterator avoids ConcurrentModificationException and
                    // removes every entry with that package name, not just the first.
                    Iterator<LocalAppInfo> it = apps.iterator();
                    while (it.hasNext()) {
                        if (packageName.equals(it.next().getPackName())) {
                            it.remove();
                        }
                    }
                }
                // Runs even when no entry matched.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach(), matching the registration made in onAttach.
        getActivity().unregisterReceiver(mAppBroadcastReceiver);
        super.onDetach();
    }

    // 游戏列表加载完成后，有数据则加载适配器，否则显示空页面
    @Override
    public void onGameListcomplet(List<LocalAppInfo> apps) {
        // Precondition: the views from onCreateView must exist when the list arrives.
        loadingLeft.clearAnimation();
        loadingright.clearAnimation();
        rlLoading.setVisibility(View.GONE);
        // Stored even when null or empty, so the receiver and setUserVisibleHint always see the
        // latest result.
        this.apps = apps;
        // Any exception here, including a host that is not a DeskIconMainActivity, falls back to
        // showing the empty view.
        try {
            if (apps != null && apps.size() > 0) {// 防止当数据为空时，刷新listview
                // A new adapter is built for each completed load, using the image loader taken
                // from the host activity.
                adapter = new GamelistAdapter(getActivity(), ((DeskIconMainActivity) getActivity()).getImageLoader(), apps);
                gamelist.setAdapter(adapter);
                none.setVisibility(View.INVISIBLE);
            } else {
                none.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            if (none != null) {
                none.setVisibility(View.VISIBLE);
            }
            e.printStackTrace();
        }
    }

    View.OnClickListener noneListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // mCallback is the host activity, as stored by BaseFragment.onAttach.
            mCallback.jumpToRecom();
        }
    };

    // 请求游戏列表版本号之后回调
    @Override
    public void IsUpdateGameList(boolean isUpdate, long updateTime, String url) {
        // Hands the version check's flag, time and url to a list runnable, together with the
        // preferences opened in onStart.
        new Thread(new GamelistThreadRunnable(getActivity(), this, isUpdate, url, gameListSP, updateTime)).start();
    }

}
