/*
 * Shows a web payment page in a fragment and links it to a JavaScript bridge that gets the music,
 * album and action-type data set on the fragment before its view is built. Whether a page loads
 * depends on network state: with no network an error tip shows, in wifi-only mode a wifi tip
 * shows, and otherwise the page loads. The fragment attaches as a pay observer in onCreate and
 * detaches in onDestroy. Purchase-success callbacks start downloads for the recorded charge
 * entrance, refresh VIP package info after a delay, or close the fragment. Page file-upload
 * requests go through a chooser activity, and its result is passed back through mUploadMessage.
 */
package cn.zenrevik.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.WebWindow;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.PayObserver;
import cn.zenrevik.observer2.VipMgrObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicPayAccessorImpl;
import cn.zenrevik.mod.vipnew.pay.BATClientPayImpl;
import cn.zenrevik.mod.vipnew.pay.CostDeducter;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class WebPayFragment extends BaseFragment implements PayObserver,
        WebWindow, KwTipView.OnButtonClickListener, ShowLoadObserver {
    public static final String Tag = "WebPayFragment";

    /**
     * Gets the chosen file Uri, or null, in onActivityResult. It is called there directly, so it
     * must be set before any FILECHOOSER_RESULTCODE result arrives.
     */
    public ValueCallback mUploadMessage;

    /**
     * Request code used both by startIntentActivity and by onActivityResult, so file-chooser
     * results can be told apart from the other request code handled there.
     */
    public static final int FILECHOOSER_RESULTCODE = 1011;


    private static final String TAG = "WebPayFragment";

    private String url = null;

    private String title = null;

    private WebView webView = null;

    private View loadingView = null;

    private KwTipView mKwTipView;

    KwTitleBar mTitleBar;

    /**
     * These lists and the two action types are passed to jsInterface only in onCreateView. Setting
     * them later does not reach the bridge until the view is created again.
     */
    public List payPlayMusics;
    public List payDownloadMusics;
    public List payAlbumInfos;
    /**
     * Read when a music purchase succeeds; its entrance picks the download path. For the download
     * entrances it is cast to DownloadChargeData, so it must be of that type.
     */
    public MusicChargeData musicData;

    public MusicChargeConstant.ActionType downloadActionType; // 下载动作类型
    public MusicChargeConstant.ActionType playActionType; // 播放动作类型

    private String pagePsrc;

    KwJavaScriptInterfaceEx jsInterface;

    public static int fTagIndex = 0;

    /**
     * Set when the first chooser intent has no handler and the fallback chooser is launched. A
     * cancel from that fallback then returns quietly instead of passing null to mUploadMessage.
     */
    private boolean mCaughtActivityNotFoundException;


    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Written by createCameraIntent and read in onActivityResult when the camera returns RESULT_OK
     * with no intent, to check whether a photo was written.
     */
    private String mCameraFilePath;


    /**
     * Creates DCIM/browser-photos if it is missing and names the output file with the current time
     * in milliseconds plus ".jpg". Each call therefore points mCameraFilePath at a new path, and
     * the camera is told to write there through EXTRA_OUTPUT.
     */
    @SuppressLint("NewApi")
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +
                System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * The varargs intents become EXTRA_INITIAL_INTENTS, shown next to whatever main intent the
     * caller adds as EXTRA_INTENT.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择要上传的文件");
        return chooser;
    }

    /**
     * Builds a chooser that offers any openable content of any MIME type, plus camera and
     * camcorder capture. Because it calls createCameraIntent, each call also gives mCameraFilePath
     * a new value.
     */
    final Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera and camcorder.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * Launches the given intent for a file-chooser result. If no activity handles it, the flag is
     * raised and the default openable chooser is tried. If that also has no handler, only a toast
     * is shown and no result is delivered.
     */
    final void startIntentActivity(Intent intent) {
        try {
            startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        } catch (ActivityNotFoundException e) {
            // No installed app was able to handle the intent that
            // we sent, so fallback to the default file browser.
            try {
                mCaughtActivityNotFoundException = true;
                startActivityForResult(createDefaultOpenableIntent(),
                        FILECHOOSER_RESULTCODE);
            } catch (ActivityNotFoundException e2) {
                ToastUtils2.show("上传文件失败");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A cancel after the fallback chooser is dropped without calling mUploadMessage; the
            // flag is cleared so the next upload starts fresh.
            if (resultCode == Activity.RESULT_CANCELED && mCaughtActivityNotFoundException) {
                mCaughtActivityNotFoundException = false;
                return;
            }
            // The returned data Uri is used only for RESULT_OK with a non-null intent; every other
            // case starts from null.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            // As we ask the camera to save the result of the user taking
            // a picture, the camera application does not return anything other
            // than RESULT_OK. So we need to check whether it wrote to the output
            // uri that we provided.
            if (result == null && intent == null
                    && resultCode == Activity.RESULT_OK) {
                // If the camera wrote the file, its file Uri becomes the result, and a
                // media-scanner broadcast lets other apps index the new photo. If the file is
                // missing, null is passed on.
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }

            // The page's upload callback receives null on cancel or failure and the file Uri
            // otherwise.
            mUploadMessage.onReceiveValue(result);
            mCaughtActivityNotFoundException = false;
        } else if (requestCode == 29) {
            if (jsInterface != null) {
                ObserverManager.getInstance().asyncRunDelayed(500, new VersionedMessage() {

                    @Override
                    public void call() {
                        if (null != jsInterface) {
                            jsInterface.isVipPayFinished();
                        }
                    }

                });
            }
        }


    }


    @Override
    public void setResume_Reload(boolean reload) {

    }

    /**
     * showLoad and cancelLoad are the ShowLoadObserver callbacks; jsInterface receives this
     * fragment through setLoadObserver, so page code can toggle the loading view.
     */
    @Override
    public void showLoad() {
        showLoading(true);
    }

    @Override
    public void cancelLoad() {
        showLoading(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaching to OBSERVER_KWPAY is what brings the IKwPay_* callbacks below; onDestroy
        // undoes it.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_KWPAY, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_web, container, false);

        mTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        // The title comes from the title field, so setTitleEx must be called before the view is
        // created to show up here.
        mTitleBar.setMainTitle(title).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });

        // If a WebView from an earlier view creation is still held, it is torn down before the one
        // from the new layout is bound.
        if (webView != null) {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable tr) {

            }

            webView.removeAllViews();
            webView.destroy();
            webView.destroy();
            webView = null;
        }
        webView = (WebView) view.findViewById(R.id.webView);
        // Zero is a fully transparent colour, so the fragment background shows through until the
        // page paints.
        webView.setBackgroundColor(0); // 设置背景色
        WebViewClient webViewClient = new MyWebViewClient(this);
        webView.setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = new KwWebChromeClient(this);
        webView.setWebChromeClient(webChromeClient);
        // Returns true whenever a hit-test result exists, which consumes the long press so the
        // default long-press handling does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v)
                        .getHitTestResult();
                if (null == result) {
                    return false;
                }
                return true;
            }
        });
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(false);

        // JavaScript must be on for the page to reach the bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);

        // Downloads started by the page are not handled in this WebView; the URL is handed to
        // whichever app answers ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //调用系统浏览器
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // A new bridge is built each time the view is created. The play and download lists are
        // passed only when non-empty, the album list whenever it is non-null, and the action types
        // only when set.
        jsInterface = new KwJavaScriptInterfaceEx(this);
        jsInterface.setPsrc(pagePsrc);
        jsInterface.setLoadObserver(this);
        if (null != payPlayMusics && payPlayMusics.size() > 0)
            jsInterface.setPayPlayMusics(payPlayMusics);
        if (null != payDownloadMusics && payDownloadMusics.size() > 0)
            jsInterface.setPayDownloadMusics(payDownloadMusics);
        if (null != downloadActionType)
            jsInterface.setDownloadActionType(downloadActionType);
        if (null != playActionType)
            jsInterface.setPlayActionType(playActionType);
        if (payAlbumInfos != null) {
            jsInterface.setAlbumInfos(payAlbumInfos);
        }
        // Page JavaScript reaches the bridge under this global name.
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");

        loadingView = view.findViewById(R.id.web_loading);
        mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        mKwTipView.setOnButtonClickListener(this);

        // Initial load gate: offline shows the error tip with a retry button, wifi-only mode shows
        // the wifi tip, and anything else loads the page.
        if (!NetworkStateUtil.isAvailable()) {
            showError();
        } else {
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                showWifiOnlyView(true);
            } else {
                loadUrl();
            }
        }

        return view;
    }

    /**
     * Same gate as the initial load, except that being offline only shows a toast and leaves the
     * current view as it is.
     */
    final void doRefresh() {
        if (NetworkStateUtil.isAvailable()) {
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                showWifiOnlyView(true);
            } else {
                loadUrl();
            }
        } else {
            ToastUtils2.show(getString(R.string.network_no_available));
        }
    }

    private void doRefresh(String newUrl) {
        if (NetworkStateUtil.isAvailable()) {
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                showWifiOnlyView(true);
            } else {
                loadUrl(newUrl);
            }
        } else {
            ToastUtils2.show(getString(R.string.network_no_available));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Prefers the WebView's current URL over the url field, so a retry reloads the page the user
     * had navigated to. The url field is used only when the WebView has no URL yet (null or
     * empty). Nothing happens once the fragment has no activity or is detached.
     */
    private void loadUrl() {
        if (getActivity() == null || this.isDetached()) {
            return;
        }
        if (mKwTipView != null) {
            mKwTipView.hideTip();
        }

        String loadUrl = null;
        if (webView != null) {
            loadUrl = webView.getUrl();
        }
        if (TextUtils.isEmpty(loadUrl)) {
            loadUrl = url;
        }

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(loadUrl);
            webView.requestFocus();
        }
    }


    /**
     * Unlike loadUrl(), this replaces the stored url, so a later plain loadUrl falls back to
     * newUrl when the WebView has no URL.
     */
    private void loadUrl(String newUrl) {
        if (getActivity() == null || this.isDetached()) {
            return;
        }
        if (mKwTipView != null) {
            mKwTipView.hideTip();
        }

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            url = newUrl;
            webView.loadUrl(url);
            webView.requestFocus();
        }
    }

    /**
     * Shows the network-error tip, whose bottom button is the retry that leads to
     * onBottomButtonClick. The web and loading views are hidden so only the tip is visible.
     */
    final void showError() {
        if (mKwTipView != null) {
            mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error,
                    -1, R.string.retry_text, -1);
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    final void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With true, this only changes the tip's image, text and button label to the wifi-only
     * variant. With false, it hides the tip.
     */
    final void showWifiOnlyView(boolean show) {
        if (show) {
            if (mKwTipView != null) {
                mKwTipView.setTipImage(R.drawable.net_unavailable);
                mKwTipView.setTopTextTip(R.string.list_onlywifi);
                mKwTipView.setBottomButtonText(R.string.set_net_connection);
            }
        } else {
            mKwTipView.hideTip();
        }
    }

    @Override
    public void onDestroy() {
        // Detaching first stops pay callbacks from reaching a fragment whose views are being
        // released.
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_KWPAY, this);

        loadingView = null;
        if (webView != null) {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable tr) {

            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Any client payment still pending in BATClientPayImpl is cancelled with the fragment.
        BATClientPayImpl.getInstance().cancel();
        super.onDestroy();
    }

    @Override
    public void Resume() {
        super.Resume();
        FragmentControl.getInstance().setTouchModeNONE();
        try {
            // WebView.onResume is called by reflection. Any failure, including webView being null,
            // is caught and printed rather than thrown.
            Method onResume = webView.getClass().getMethod("onResume");
            onResume.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void Pause() {
        super.Pause();
        try {
            // Mirrors Resume by pausing the WebView through reflection, with the same catch-all
            // handling.
            Method onPause = webView.getClass().getMethod("onPause");
            onPause.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getActivity();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitleEx() {
        return title;
    }

    public void setTitleEx(String title) {
        this.title = title;
    }


    /**
     * The menu key is consumed while this fragment has focus; every other key is left to the
     * caller.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_MENU:

                return true;
            default:
                return false;
        }
    }

    @Override
    public void IKwPay_BuyAlbums_Success(List musics, String packageName) {
        // Album purchases only re-check VIP payment state through the bridge when this fragment
        // was opened with album infos.
        if (null != payAlbumInfos && payAlbumInfos.size() > 0 && null != jsInterface)
            jsInterface.isVipPayFinished();
    }

    @Override
    public void IKwPay_BuyMusics_Success(List musics, String packageName,
                                         MusicChargeConstant.AuthType authtype) {
        // For BATCH_DOWNLOAD, the music list is sorted in place with Music.SORT_COMPARATOR and
        // then all of it is queued. For SINGLE_DOWNLOAD, only the first music is queued, if there
        // is one. Other entrances do nothing. isDeduct is false in both cases, so no cost is taken
        // off here.
        if (null != musicData) {
            switch (musicData.getEntrance()) {
                case BATCH_DOWNLOAD:
                    DownloadChargeData batchDownloadChargeData = (DownloadChargeData) musicData;
                    Collections.sort(batchDownloadChargeData.getMusics(), Music.SORT_COMPARATOR);
                    downloadBatchMusic(batchDownloadChargeData.getMusics(), batchDownloadChargeData.checkedQuality, false);
                    break;
                case SINGLE_DOWNLOAD:
                    DownloadChargeData singleDownloadChargeData = (DownloadChargeData) musicData;
                    if (singleDownloadChargeData.getMusics().size() > 0) {
                        downloadSingMusic((Music) singleDownloadChargeData.getMusics().get(0), singleDownloadChargeData.checkedQuality, false);
                    }
                    break;
            }
        }

    }

    @Override
    public void IKwPay_BuyVip_Success(String packageName) {
        if (null != musicData) {
            switch (musicData.getEntrance()) {
                default:
                    break;

            }
        }
        // After a VIP purchase, VIP package info is fetched again whatever the entrance.
        getVipMessage();
    }

    public void IKwPay_Show_Success(String packageName) {

    }

    /**
     * Waits 2000 ms, then requests pay info. On success, a non-empty list replaces all user
     * package info and VIP observers are told it loaded; they are notified even when the list is
     * empty. A failure is ignored.
     */
    private void getVipMessage() {
        ObserverManager.getInstance().asyncRunDelayed(2000, new VersionedMessage() {
            @Override
            public void call() {
                MusicPayAccessorImpl accessor = new MusicPayAccessorImpl(new AccessMusicPayListener() {
                    @Override
                    public void onSuccess(final List vipUserInfos) {
                        ObserverManager.getInstance().syncRun(new VersionedMessage() {
                            @Override
                            public void call() {
                                if (null != vipUserInfos && vipUserInfos.size() > 0) {
                                    UserManager.getVipMgr().setAllUserPackageInfo(vipUserInfos);
                                }
                                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_VIP, new Message2() {
                                    @Override
                                    public void call() {
                                        ((VipMgrObserver) ob).IVipMgrObserver_OnLoaded();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFail() {

                    }
                });
                accessor.accessPayInfo(null);
            }
        });
    }


    @Override
    public void IKwPay_Start(List musics, MusicChargeConstant.AuthType authtype) {

    }

    @Override
    public void IkwPay_Fail(BATClientPayImpl.Client client) {

    }

    @Override
    public void IKwPay_ClientBuy_Success(String packageName) {
        // Waits 300 ms and closes the fragment only if it is still on top, so a fragment pushed in
        // the meantime is not closed instead.
        ObserverManager.getInstance().asyncRunDelayed(300, new VersionedMessage() {

            @Override
            public void call() {
                if (FragmentControl.getInstance().getTopFragment() == WebPayFragment.this) {
                    FragmentControl.getInstance().closeFragment();
                }
            }

        });
    }

    public void IkwPay_Cancle(BATClientPayImpl.Client client) {

    }

    /**
     * All work runs in the WifiLimitHelper listener. The stat log is written before the quality
     * index is checked, so an out-of-range index is logged but adds no task and skips the
     * deduction. From addTask, 0 means started, -2 means already downloaded, and any other value
     * is shown as the task already existing. With isDeduct, cost is taken off a one-song list
     * after 6000 ms.
     */
    private void downloadSingMusic(final Music music, final int qualityIndex,
                                   final boolean isDeduct) {

        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

            @Override
            public void onClickConnnet() {
                IDownloadMgr mgr = UserManager.getDownloadMgr();
                if (mgr != null) {
                    StatLogger.log(LogAction.ADDTODOWN.toString(), music, "DOWNTYPE:SINGLE");
                    if (qualityIndex < 0 || qualityIndex >= QUALITYS.length) {
                        return;
                    }
                    int status = mgr.addTask(music, QUALITYS[qualityIndex], true);
                    if (status == 0) {
                        Toast.makeText(getActivity(), "开始下载",
                                Toast.LENGTH_LONG).show();
                    } else if (-2 == status) {
                        Toast.makeText(getActivity(), "歌曲文件已下载",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "下载任务已存在",
                                Toast.LENGTH_LONG).show();
                    }
                }
                if (isDeduct) {
                    ObserverManager.getInstance().asyncRunDelayed(6000,
                            new VersionedMessage() {

                                @Override
                                public void call() {
                                    List<Music> musics = new ArrayList<Music>();
                                    musics.add(music);
                                    CostDeducter.getInstence().takeOffCost(musics);
                                }

                            });
                }
            }
        });

    }

    /**
     * Returns early when there is no download manager or the quality index is outside
     * 0..QUALITYS.length-1, which also skips any deduction. For example, downloadQuality 2 queues
     * every song at Q_HIGH. With isDeduct, the same list is passed to the cost deducter after 6000
     * ms.
     */
    private void downloadBatchMusic(final List<Music> musics, final int downloadQuality,
                                    final boolean isDeduct) {

        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

            @Override
            public void onClickConnnet() {
                IDownloadMgr mgr = UserManager.getDownloadMgr();
                if (mgr == null || downloadQuality < 0 || downloadQuality >= QUALITYS.length) {
                    return;
                }
                for (Music music : musics) {
                    mgr.addTask(music, QUALITYS[downloadQuality], true);
                }
                if (isDeduct) {
                    ObserverManager.getInstance().asyncRunDelayed(6000,
                            new VersionedMessage() {

                                @Override
                                public void call() {
                                    CostDeducter.getInstence().takeOffCost(musics);
                                }

                            });
                }
            }
        });
    }

    /**
     * Quality indices from charge data map by position: 0 is Q_AUTO, 1 Q_LOW, 2 Q_HIGH, 3
     * Q_PERFECT and 4 Q_LOSSLESS. Both download methods reject indices outside 0 to 4.
     */
    static final DownloadProxy.Quality[] QUALITYS = {DownloadProxy.Quality.Q_AUTO,
            DownloadProxy.Quality.Q_LOW, DownloadProxy.Quality.Q_HIGH,
            DownloadProxy.Quality.Q_PERFECT, DownloadProxy.Quality.Q_LOSSLESS};

    /**
     * Retry button of the error tip. In wifi-only mode a dialog opens whose connect action runs
     * doRefresh; otherwise the page loads directly. Offline, only a toast shows.
     */
    @Override
    public void onBottomButtonClick(View v) {
        if (NetworkStateUtil.isAvailable()) {
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                OnlineUtils.showWifiOnlyDialog(
                        getActivity(), new BaseQukuFragment.OnClickConnectListener() {

                            @Override
                            public void onClickConnect() {
                                doRefresh();
                            }

                        });
            } else {
                loadUrl();
            }
        } else {
            ToastUtils2.show(getString(R.string.network_no_available));
        }
    }

    /**
     * Reloads the current page when the WebView already has a URL, so its navigation state is
     * kept; otherwise it loads as for the first time. Nothing happens without a WebView.
     */
    @Override
    public void onTopButtonClick(View v) {
        if ((webView) != null) {
            if (NetworkStateUtil.isAvailable()) {
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    showWifiOnlyView(true);
                } else {
                    if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                        webViewReload();
                    } else {
                        loadUrl();
                    }
                }
            } else {
                ToastUtils2.show(getString(R.string.network_no_available));
            }
        }
    }

    /**
     * Same attach checks as loadUrl, but it reloads in place and only when the WebView has a
     * non-empty URL.
     */
    private void webViewReload() {
        if (getActivity() == null || this.isDetached()) {
            return;
        }
        if (mKwTipView != null) {
            mKwTipView.hideTip();
        }

        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            webView.setVisibility(View.VISIBLE);
            webView.reload();
            webView.requestFocus();
        }
    }

    @Override
    public void onWebError_WebWindow() {
        // The error view change is passed to ObserverManager.asyncRun rather than run in the
        // callback itself.
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {

            @Override
            public void call() {
                showError();
            }

        });
    }

    @Override
    public void setTitle_WebWindow(final String title) {
        // Page title updates go through asyncRun and are skipped if the title bar has not been
        // created.
        ObserverManager.getInstance().asyncRun(new VersionedMessage() {

            @Override
            public void call() {
                if (mTitleBar != null) {
                    mTitleBar.setMainTitle(title);
                }
            }

        });
    }

    @Override
    public void webCommand_WebWindow(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            // Only the "hideloading" command is acted on; any other scheme is ignored.
            if ("hideloading".equals(scheme)) {
                ObserverManager.getInstance().asyncRun(new VersionedMessage() {

                    @Override
                    public void call() {
                        showLoading(false);
                    }

                });
            }
        }
    }

    @Override
    public WebView getWebView_WebWindow() {
        return webView;
    }

    @Override
    public Activity getActivity_WebWindow() {
        return getActivity();
    }

    /**
     * Read only when a purchase succeeds, so it may be set any time before that; the other setters
     * must run before onCreateView to reach the bridge.
     */
    public void setData(MusicChargeData data) {
        musicData = data;
    }

    public void setPayPlayMusics(List playMusics) {
        payPlayMusics = playMusics;
    }

    public void setPayDownloadMusics(List downloadMusics) {
        payDownloadMusics = downloadMusics;
    }

    public void setPayAlbumInfos(List payAlbumInfos) {
        this.payAlbumInfos = payAlbumInfos;
    }

    /**
     * The psrc value is passed to jsInterface in onCreateView only.
     */
    public void setPagePsrc(String pagePsrc) {
        this.pagePsrc = pagePsrc;
    }
}
