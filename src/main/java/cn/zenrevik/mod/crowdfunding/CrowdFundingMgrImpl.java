/*
 * Counts plays for every singer entry of the loaded campaign info, and on each play decides
 * whether to announce one singer for the search results and whether to show a promotional dialog.
 * Campaign data comes from setCrowdFoundingInfo, or from asyncRequestCrowdFoundingInfo, which
 * either starts a download on a network thread or re-dispatches the cached info to
 * CrowdFundingObserver listeners. The dialog has several gates: network availability, spacing
 * against two other dialogs, per-singer and global frequency limits, and per-singer show caps, all
 * kept in CfgStore. Showing it records those times and counts and sends stat requests through
 * sendCommonStatic. init must run first to register the play observer, and release unregisters it.
 */
package cn.zenrevik.mod.crowdfunding;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.base.bean.CrowdFoundingSingerInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.uilib.BrowserActivity;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.CrowdFundingObserver;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.nowplay.NowPlayFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwShopShow;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：移动资源置换
 *
 */


public class CrowdFundingMgrImpl implements ICrowdFundingMgr {

    /**
     * Log tag for AppLogger calls in this class.
     */
    private final static String TAG = "CrowdFundingMgrImpl";

    // 静态上报URL
    public final static String URL_BASESTATIC = "http://g.stats.example/g.real?";

    /**
     * One-shot flag: once set, checkCrowdFundingInSearch returns early for the rest of this
     * instance's life, since neither init nor release resets it.
     */
    private boolean hasShowCrowdFundingInSearch = false;

    // 是否发送统计
    private boolean isSendState = true;

    // 试听的歌手信息
    CrowdFoundingInfo mCrowdFoundingInfo;

    /**
     * Clearing the info here makes the next asyncRequestCrowdFoundingInfo call start a fresh
     * download instead of returning cached data.
     */
    @Override
    public void init() {
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        mCrowdFoundingInfo = null;
    }

    /**
     * Registered in init and removed in release, so plays are counted only between those two
     * calls.
     */
    private PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {

        @Override
        public void IPlayControlObserver_Play() {
            // Plays with no current track are ignored entirely, so no counter moves.
            if (UserManager.getPlayControl().getNowPlayingMusic() == null) {
                return;
            }
            // 判断试听的歌手信息是否存在
            if (mCrowdFoundingInfo == null) {
                return;
            }
            // 审查全部的
            List<CrowdFoundingSingerInfo> infos = mCrowdFoundingInfo.getSingers();
            if (infos == null || infos.size() == 0) {
                return;
            }
            // The playing track is only checked for non-null; every non-null singer entry is
            // incremented, so matchActor is true whenever the list holds at least one non-null
            // entry.
            boolean matchActor = false;
            for (CrowdFoundingSingerInfo info : infos) {
                if (info != null) {
                    // Counts live on the info objects in memory and are not written to CfgStore
                    // here, so replacing the info through setCrowdFoundingInfo starts from that
                    // object's own counts.
                    info.playCount += 1;
                    matchActor = true;
                    AppLogger.logDebugToFile(TAG, "播放次数：" + info.playCount);
                }
            }
            if (matchActor) {
                // The search check runs before the dialog check; both read the counts just
                // incremented.
                checkCrowdFundingInSearch();
                showCrowdFundingDialog(infos);
            }
        }
    };

    @Override
    public void release() {
        // Dropping the info as well means a later asyncRequestCrowdFoundingInfo downloads again.
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        mCrowdFoundingInfo = null;
    }

    @Override
    public void setCrowdFoundingInfo(CrowdFoundingInfo crowdFoundingInfo) {
        // A null argument is ignored and the previously held info stays, so this method cannot
        // clear the cache.
        if (crowdFoundingInfo != null) {
            mCrowdFoundingInfo = crowdFoundingInfo;
        }
    }

    @Override
    public CrowdFoundingInfo getCrowdFoundingInfo() {
        return mCrowdFoundingInfo;
    }

    @Override
    public void asyncRequestCrowdFoundingInfo() {
        // With no cached info, the user id stored under "HistoryUserId" (0 when absent) is handed
        // to the download runner on the NET thread.
        if (mCrowdFoundingInfo == null) {
            int userid = CfgStore.getInt(MainActivity.getInstance(), "HistoryUserId", 0);
            TaskExecutor.execute(ThreadType.NET, new CrowdFundingDownloadRunner(userid));
        } else {
            // With cached info, listeners get the same success callback as after a download, so
            // both paths end in onCrowdFundingDownloadSuccess.
            ObserverManager.getInstance().dispatch(ObserverType.OBSERVER_CROWDFUNDING, new Message2() {
                @Override
                public void call() {
                    ((CrowdFundingObserver) ob).onCrowdFundingDownloadSuccess(mCrowdFoundingInfo);
                }
            });
        }
    }

    /**
     * 统一统计
     *
     * @param aid    (action or ad id)
     * @param singid (singer id)
     */
    @Override
    public void sendCommonStatic(String aid, String singid) {
        // isSendState starts true and nothing in this class changes it, so in practice only an
        // empty aid suppresses the request.
        if (isSendState && !TextUtils.isEmpty(aid)) {
            StringBuilder builder = buildStaticUrl(aid);

            if (!TextUtils.isEmpty(singid)) {
                // Example: aid "text_ad_2029" with singid "12" yields URL_BASESTATIC, then
                // aid=text_ad_2029, the ver/cid/src/appuid/userid pairs, and finally &singerId=12;
                // values are appended without URL encoding.
                builder.append("&singerId=" + singid);
            }
            asyncSendToServer(builder.toString());
        }
    }

    /**
     * 异步统计到服务器
     *
     * @param url
     */
    private final void asyncSendToServer(String url) {
        // Fire-and-forget: a null listener means the response is neither read nor retried, and the
        // 10000 ms timeout bounds the request.
        HttpClient2 hc = new HttpClient2();
        hc.setTimeout(10000L);
        hc.asyncGet(url, (HttpListener) null);
        AppLogger.logWarn(TAG, "asyncSendStatic-->" + url);
    }

    /**
     * 生成统计url
     *
     * @param aid
     * @return
     */
    private final StringBuilder buildStaticUrl(String aid) {
        // Every parameter is read at call time from global app state, so ver, cid, src, appuid and
        // userid reflect the moment of sending.
        StringBuilder builder = new StringBuilder();
        builder.append(URL_BASESTATIC);
        builder.append("aid" + "=" + aid);
        builder.append("&ver" + "=" + AppEnvironment.appVersion);
        builder.append("&cid" + "=" + ScreenUtils.channelId);
        builder.append("&src" + "=" + AppEnvironment.apkFileName);
        builder.append("&appuid" + "=" + AppEnvironment.getUid());
        builder.append("&userid" + "=" + UserManager.getUserInfoMgr().getCurrentUserId());
        return builder;
    }

    /**
     * 检查是否可以在搜索结果里显示移动资源置换View
     */
    final void checkCrowdFundingInSearch() {
        // Empty info or an empty singer list means there is nothing to offer in search.
        if (mCrowdFoundingInfo == null) {
            return;
        }

        List<CrowdFoundingSingerInfo> crowdFundingInfoList = mCrowdFoundingInfo.getSingers();
        if (crowdFundingInfoList == null || crowdFundingInfoList.size() == 0) {
            return;
        }

        // Checked after the data checks; once any singer has been dispatched, later plays skip the
        // loop.
        if (hasShowCrowdFundingInSearch) {
            return;
        }

        for (final CrowdFoundingSingerInfo info : crowdFundingInfoList) {

            if (isShowCrowdFundingViewInSearch(info)) {
                // When the network is down the loop moves on without setting the flag, so a later
                // play can still trigger the search entry.
                if (NetworkStateUtil.isAvailable()) {
                    hasShowCrowdFundingInSearch = true;
                    ObserverManager.getInstance().dispatch(ObserverType.OBSERVER_CROWDFUNDING, new Message2() {
                        @Override
                        public void call() {
                            ((CrowdFundingObserver) ob).onShowCrowdFundingInSearch(info);
                        }
                    });
                    // At most one singer is dispatched; list order decides which one wins when
                    // several qualify.
                    break;
                }
            }
        }
    }


    /**
     * 检查是否可以在搜索结果里显示移动资源置换View
     */
    private boolean isShowCrowdFundingViewInSearch(CrowdFoundingSingerInfo singerInfo) {
        boolean showView = false;
        // When no area is stored, the condition below is false for every singer, even those whose
        // area contains "all"; the dialog filter is looser and lets empty or "all" areas pass.
        String specialArea = CfgStore.getString(App.getInstance().getApplicationContext(), "CROWDFUNDING_AREA", null);
        AppLogger.logDebugToFile(TAG, "所在区域：" + specialArea);

        if (singerInfo != null && singerInfo.isSearchEnabled() && !TextUtils.isEmpty(singerInfo.getArea())
                && !TextUtils.isEmpty(specialArea) && (singerInfo.getArea().contains(specialArea) ||
                singerInfo.getArea().contains("all"))) {

            // Needs at least one play and at least the minimum: with a minimum of 3, counts 0–2
            // fail and 3 passes; with a minimum of 0, one play is still required.
            if (singerInfo.playCount != 0 && singerInfo.playCount >= singerInfo.getSearchMinPlayCount()) {
                showView = true;
            }
        }
        return showView;
    }

    /**
     * 检查是否可以显示弹框（判断流量包弹框和听书弹框之间的时间间隔）
     *
     * @return true：可以弹框，否则为false。
     */
    private boolean canShowDialog() {
        // Without a MainActivity instance the result stays false and no dialog is allowed.
        boolean showDialog = false;
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            DateTime curDateTime = new DateTime();
            // 获取流量包弹框时间
            String unicomtime = CfgStore.getString(activity, "unicom_entrydialog_time", null);
            // 上次流量包弹框时间加上间隔时间不早于当前时间，则不能弹框
            if (!TextUtils.isEmpty(unicomtime) && mCrowdFoundingInfo != null) {
                // The last time of the other dialog is shifted by the campaign's interval through
                // DateTime.add(3600, interval); if the shifted time is not before now, including
                // exactly equal, the dialog is blocked.
                int dimeout = mCrowdFoundingInfo.getUnicomInterval();
                DateTime dateTime = new DateTime(unicomtime);
                dateTime = dateTime.add(3600, dimeout);
                if (!dateTime.before(curDateTime)) {
                    return showDialog;
                }
            }

            // 获取听书弹框时间
            String tingshutime = ConfigManager.getString("tingshu", "tingshu_lastpop_date", null);
            // 上次听书弹框时间加上间隔时间不早于当前时间，则不能弹框
            if (!TextUtils.isEmpty(tingshutime) && mCrowdFoundingInfo != null) {
                int dimeout = mCrowdFoundingInfo.getTingshuInterval();
                DateTime dateTime = new DateTime(tingshutime);
                dateTime = dateTime.add(3600, dimeout);
                if (!dateTime.before(curDateTime)) {
                    return showDialog;
                }
            }

            // Reached only when neither stored time blocks; when a stored time is missing or the
            // info is null, that check is skipped.
            showDialog = true;
        }
        return showDialog;
    }

    /**
     * 显示移动资源置换弹框
     */
    final void showCrowdFundingDialog(List<CrowdFoundingSingerInfo> singerInfoList) {

        // Network is checked first, so offline plays neither read the stored times nor pick a
        // singer.
        if (!NetworkStateUtil.isAvailable()) {
            return;
        }

        if (!canShowDialog()) {
            AppLogger.logDebugToFile(TAG, "与流量包弹框或听书弹框间隔时间过小！");
            return;
        }

        // Null when no singer passes every filter, in which case no dialog is created.
        CrowdFoundingSingerInfo singerInfo = checkCrowdFundingDialogInfo(singerInfoList);
        if (singerInfo != null) {
            createCrowdFundingDialog(singerInfo);
        }
    }

    /**
     * 判断当前是否有满足弹框的移动资源置换歌手或歌本
     *
     * @return 满足弹框的移动资源置换歌手或歌本，没有则为null。
     */
    private CrowdFoundingSingerInfo checkCrowdFundingDialogInfo(List<CrowdFoundingSingerInfo> crowdFundingInfoList) {

        // The candidates are filtered first, and one is picked after the loop.
        CrowdFoundingSingerInfo showDialogInfo = null;
        List<CrowdFoundingSingerInfo> showDialogInfoList = new ArrayList<CrowdFoundingSingerInfo>();

        Context context = App.getInstance().getApplicationContext();
        // The global last-show time is read once before the loop and checked against each singer's
        // own global interval.
        String dateTimeString = CfgStore.getString(context, "CROWDFUNDING_LATEST_SHOW_DIALOG", null);
        DateTime curDateTime = new DateTime();

        String specialArea = CfgStore.getString(context, "CROWDFUNDING_AREA", null);
        for (CrowdFoundingSingerInfo singerInfo : crowdFundingInfoList) {
            String singerId = singerInfo.getSingerId();
            // 歌手弹框开关功能已开启
            if (singerInfo.isDialogEnabled()) {
                // 用户未设置不再弹出
                if (!CfgStore.getBoolean(context, "CROWDFUNDING_SHOW_DIALOG_SETTING_PREFIX" + singerId, false)) {

                    // 试听次数大于或等于最小试听次数
                    if (singerInfo.playCount >= singerInfo.getDialogMinPlayCount()) {

                        // 歌手或歌本区域限制
                        if (TextUtils.isEmpty(singerInfo.getArea()) || singerInfo.getArea().contains("all")
                                || (!TextUtils.isEmpty(specialArea) && singerInfo.getArea().contains(specialArea))) {
                            // 读取上一次弹框时间
                            String lastShowDialog = CfgStore.getString(context, "CROWDFUNDING_SHOW_DIALOG_PREFIX" + singerId, null);
                            // 该歌手独立弹框限频未到期
                            if (!TextUtils.isEmpty(lastShowDialog)) {
                                // Per-singer limit: the singer is skipped while its own last show
                                // plus its singer interval is not yet before now.
                                DateTime latestDateTime = new DateTime(lastShowDialog);
                                latestDateTime = latestDateTime.add(3600, singerInfo.getSingerDialogInterval());
                                if (!latestDateTime.before(curDateTime)) {
                                    continue;
                                }
                            }

                            // 所有歌手统一弹框限频未到期
                            if (!TextUtils.isEmpty(dateTimeString)) {
                                // Because each singer supplies its own global interval, one singer
                                // can be blocked by the shared timestamp while another with a
                                // shorter interval passes.
                                DateTime latestDateTime = new DateTime(dateTimeString);
                                latestDateTime = latestDateTime.add(3600, singerInfo.getGlobalDialogInterval());
                                if (!latestDateTime.before(curDateTime)) {
                                    continue;
                                }
                            }

                            // 判断弹框次数限制
                            int showTimes = CfgStore.getInt(context, "CROWDFUNDING_DIALOG_SHOW_TIMES_PREFIX" + singerId, 0);
                            // The count is stored per singer id and incremented after each show;
                            // with a cap of 2, shows happen at counts 0 and 1 and the third is
                            // filtered out.
                            int curVersionActorTimes = singerInfo.getMaxShowTimes();
                            if (showTimes < curVersionActorTimes) {
                                showDialogInfoList.add(singerInfo);
                            }
                        }

                    }
                }
            }
        }

        // 实现规则
        if (showDialogInfoList != null && showDialogInfoList.size() != 0) {
            // 符合弹框规则的只有一个歌手或歌本
            if (showDialogInfoList.size() == 1) {
                // A single candidate is returned directly.
                showDialogInfo = showDialogInfoList.get(0);
            }
            // 符合弹框规则的有多个歌手或歌本时，取试听次数最多的
            else {
                // The strict greater-than keeps the earliest entry on ties; counts 5, 7, 7 select
                // the first entry with 7.
                showDialogInfo = showDialogInfoList.get(0);
                for (CrowdFoundingSingerInfo info : showDialogInfoList) {
                    if (info.playCount > showDialogInfo.playCount) {
                        showDialogInfo = info;
                    }
                }
            }
        }
        // Null when the list is empty, which showCrowdFundingDialog treats as "no dialog".
        return showDialogInfo;
    }

    /**
     * 创建移动资源置换弹框
     *
     * @param singerInfo 歌手 or 歌本
     */
    private void createCrowdFundingDialog(final CrowdFoundingSingerInfo singerInfo) {

        // The dialog needs an activity context; with none, nothing is shown or recorded.
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity == null) {
            return;
        }

        final Context context = mainActivity;
        final String singerId = singerInfo.getSingerId();
        DateTime curDateTime = new DateTime();
        // curDateTime is captured above, before the dialog is built, and later stored as both the
        // global and the per-singer last-show time.
        final Dialog dialog = new Dialog(context, R.style.kuwo_alert_dialog_theme);
        dialog.setContentView(R.layout.crowdfunding_dialog);
        Button visitWebsiteBtn = (Button) dialog.findViewById(R.id.kuwo_alert_dialog_button1);
        final ImageView imgView = (ImageView) dialog.findViewById(R.id.img_dialog);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgView.getLayoutParams();
        int alertDialogWidth = context.getResources().getDimensionPixelSize(R.dimen.kuwo_alert_dialog_update_dialog_width);
        // Image height is 0.56 of the dialog width minus 14dp: a 600px width at density 2 gives
        // (600 − 28) × 0.56 = 320.32, truncated to 320.
        layoutParams.height = (int) ((alertDialogWidth - DensityUtils.dipToPx(14.0F)) * 0.56);

        imgView.setLayoutParams(layoutParams);
        KwShopShow.isunicon = false;
        TextView descriptionText = (TextView) dialog.findViewById(R.id.dialog_content_message);
        ImageView closeView = (ImageView) dialog.findViewById(R.id.kuwo_alert_dialog_btn_close);
        visitWebsiteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visiting the site also sets this singer's "do not show again" flag, so the
                // dialog filter rejects this singer from then on.
                CfgStore.putBoolean(context, "CROWDFUNDING_SHOW_DIALOG_SETTING_PREFIX" + singerId, true);

                // An empty jump URL falls back to the default URL.
                String url = singerInfo.getJumpUrl();
                if (TextUtils.isEmpty(url)) {
                    url = singerInfo.getDefaultUrl();
                }
                // 当前是播放页则用BrowserActivity打开，否则用网页Fragment打开
                if (!(FragmentControl.getInstance().getTopFragment() instanceof NowPlayFragment)) {
                    // The string arguments are passed through unchanged as title and source
                    // labels.
                    JumperUtils.JumpToWebFragment(url, "\u73b0\u573a\u6f14\u5531\u4f1a", "\u64ad\u6b4c\u5f39\u6846->\u73b0\u573a\u6f14\u5531\u4f1a");
                } else {
                    BrowserActivity.startNewActivity(MainActivity.getInstance(), url, "\u73b0\u573a\u6f14\u5531\u4f1a", new KwJavaScriptInterface());
                }

                // 2030访问网址点击数
                UserManager.getCrowdFundingMgr().sendCommonStatic("text_ad_2030", singerInfo.getSingerId());
                // The stat is sent before dismissing, and dismiss runs only while the dialog is
                // still showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        // Text is set immediately; the picture arrives asynchronously below.
        descriptionText.setText(singerInfo.getMessage());
        // The callback ignores its bitmap parameter and looks up the bitmap for currentUrl in
        // ImageCache2; if that lookup returns null, the image view stays empty.
        SmallPicCache.getPic(singerInfo.getPicUrl(), new PicFinishListener() {

            @Override
            public void onGetPicFinish(boolean isUrlChanged, String oriUrl, String currentUrl, Object extraObject,
                                       Bitmap bitmap) {
                if (!TextUtils.isEmpty(currentUrl) && imgView != null) {
                    Bitmap imgBitmap = ImageCache2.getInstance().getBitmapForView(imgView, currentUrl);
                    if (imgBitmap != null) {
                        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imgView.setImageBitmap(imgBitmap);
                    }
                }
            }
        }, null, false);
        // Closing does not set the do-not-show flag, so the singer can appear again once the
        // interval and count limits allow.
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                // 2031关闭按钮点击数
                UserManager.getCrowdFundingMgr().sendCommonStatic("text_ad_2031", singerInfo.getSingerId());
            }
        });
        // The checkbox writes the flag both ways, so unchecking it before closing restores
        // eligibility.
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.cb_not_show);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking sends the 2032 stat; unchecking just clears the flag.
                if (isChecked) {
                    CfgStore.putBoolean(context, "CROWDFUNDING_SHOW_DIALOG_SETTING_PREFIX" + singerId, true);
                    // 2032不再弹出点击数
                    UserManager.getCrowdFundingMgr().sendCommonStatic("text_ad_2032", singerInfo.getSingerId());

                } else {
                    CfgStore.putBoolean(context, "CROWDFUNDING_SHOW_DIALOG_SETTING_PREFIX" + singerId, false);
                }
            }
        });
        // The show stat and the time and count records are written right after show, whichever way
        // the user then leaves the dialog.
        dialog.show();
        // 2029展现数
        UserManager.getCrowdFundingMgr().sendCommonStatic("text_ad_2029", singerInfo.getSingerId());
        // 弹框后记录当前最新一次弹框时间（统一配置），以及该歌手的弹框时间和弹框次数
        CfgStore.putString(context, "CROWDFUNDING_LATEST_SHOW_DIALOG", curDateTime.toDateTimeString());
        // This per-singer time is read by the per-singer interval check in
        // checkCrowdFundingDialogInfo.
        CfgStore.putString(context, "CROWDFUNDING_SHOW_DIALOG_PREFIX" + singerId, curDateTime.toDateTimeString());
        // Read, increment and write: a stored 1 becomes 2, which the show cap compares against
        // getMaxShowTimes on later plays.
        int showTimes = CfgStore.getInt(context, "CROWDFUNDING_DIALOG_SHOW_TIMES_PREFIX" + singerId, 0);
        CfgStore.putInt(context, "CROWDFUNDING_DIALOG_SHOW_TIMES_PREFIX" + singerId, ++showTimes);

    }

}
