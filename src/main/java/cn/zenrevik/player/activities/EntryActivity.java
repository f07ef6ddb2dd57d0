/*
 * Launch screen of the app. It shows today's welcome picture or the bundled default, starts app
 * initialisation after the first draw, and waits on startTask, which helper classes touch as
 * startup steps finish. When startTask fires it may show a full-screen ad, then routes to the
 * guide, the bundle page or the top activity and finishes itself. The helper classes share state
 * with it through package-private fields (startTask, progressDialog, tableScreenAdType,
 * shareStartPic, adButtonFlag) and the statics mainStarted, resumed and ringPlayer. The usual
 * order is onCreate, first draw, initApp, touches on startTask, showStartAd, then enterMainScreen.
 */
package cn.zenrevik.player.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.base.utils.ProcessUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.KwTrigger;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.mobilead.ad.AdButtonManager;
import cn.zenrevik.mod.popularizepolicy.OnlinePopularizePolicy;
import cn.zenrevik.mod.welcome.KuwoTableScreenAd;
import cn.zenrevik.mod.welcome.TableScreenAd;
import cn.zenrevik.mod.welcome.TableScreenAd.TableScreenAdType;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.player.App;
import cn.zenrevik.service.connection.RemoteConnection;
import cn.zenrevik.ui.guide.BaseGuideActivity;
import cn.zenrevik.ui.guide.BundleActivity;
import cn.zenrevik.ui.guide.GuideActivity;
import cn.zenrevik.ui.guide.GuideUtils;

public final class EntryActivity extends Activity {

    /**
     * Set from TableScreenAdDismissListener.onDismiss. In enterMainScreen, true sends the user
     * straight to the top activity unless mShowGuide or mShowBundle is set. It is also passed on
     * as the "ad_button_type" extra.
     */
    boolean adButtonFlag;
    /**
     * The shared startup gate. onCreate calls start() when the remote service is already
     * connected; otherwise TouchStartTaskRunner touches it 3000 ms later. DatabaseInitRunnable and
     * EntryDatabaseObserver.IAppObserver_InitFinished also touch it. Its listener runs
     * showStartAd.
     */
    KwTrigger startTask = new KwTrigger(3, new TableScreenAdTriggerListener(this));
    private Bitmap welcomeBitmap;
    private KwImageView welcomeImage;
    private RelativeLayout welcomeRoot;
    private Button downloadButton;
    private LinearLayout downloadLayout;
    private LinearLayout shareLayout;
    private Button shareButton;
    /**
     * Created by EntryDatabaseObserver during a database update and cancelled in enterMainScreen.
     * It is also cleared in onDestroy.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned KUWO by TableScreenAdTriggerListener just before showStartAd, which switches on it.
     */
    TableScreenAdType tableScreenAdType;
    private TableScreenAd tableScreenAd;
    private AppObserver2 appObserver = new EntryDatabaseObserver(this);
    private EntrySettingUpdater adContainer;
    private View.OnClickListener clickListener = new WelcomeClickListener(this);
    /**
     * Set when the user taps share on the welcome screen. It makes showStartAd skip the ad, and it
     * forces the main-screen route in enterMainScreen.
     */
    boolean shareStartPic = false;
    /**
     * Set on the first onResume and never cleared in this class. A first draw runs initApp only
     * after it is set; database updates show a dialog only before it is set.
     */
    private static boolean resumed;
    /**
     * Static, so it outlives this activity instance. It is set on the first enterMainScreen. After
     * that, startIfNeeded does nothing and onCreate skips the whole welcome setup.
     */
    static boolean mainStarted;
    /**
     * Held statically so the start sound's player stays reachable while it plays. The completion
     * listener releases it and clears this field.
     */
    static MediaPlayer ringPlayer;

    public static boolean isEntryResumed() {
        return EntryActivity.resumed;
    }

    /**
     * Records the dismissed ad's flag before entering the main screen, so enterMainScreen and the
     * launch extras see it.
     */
    public class TableScreenAdDismissListener {
        public void onDismiss(boolean y) {
            EntryActivity.this.adButtonFlag = y;
            EntryActivity.this.enterMainScreen();
        }
    }

    /**
     * Returns true only when it actually launched this activity. Extras from the caller's intent
     * are copied into the new intent.
     */
    public static boolean startIfNeeded(Activity curActivity) {
        if (mainStarted) {
            return false;
        }
        Intent intent = new Intent(curActivity, EntryActivity.class);
        Navigator.copyExtras(curActivity.getIntent(), intent);
        curActivity.startActivity(intent);
        return true;
    }

    private void setupWelcomeScreen() {
        // The listener is attached before any image is set, so the first draw of the welcome view
        // is caught.
        welcomeImage.setFirstDrawListener(new WelcomeFirstDrawListener(this));
        // With "start_pic" on (it defaults to true), today's picture is used when the welcome
        // manager returns one; a null result falls through to the default below.
        if (ConfigManager.getBoolean("", "start_pic", true)) {
            this.welcomeBitmap = UserManager.getWelcomeMgr().getTodayPic(this);
            if (this.welcomeBitmap != null) {
                this.welcomeImage.setImageBitmap(this.welcomeBitmap);
            }
        }
        // Fallback when no picture was loaded. isDefaultPic tells WelcomeClickListener to save the
        // bundled drawable rather than the current file. Any Throwable from setting the resource
        // is logged, not rethrown.
        if (this.welcomeBitmap == null) {
            try {
                this.welcomeImage.setBackgroundResource(R.drawable.welcome);
                WelComeConstants.isDefaultPic = true;
            } catch (Throwable e) {
                AppLogger.logError("WelcomeAtivity", e);
            }
        }
        // Writes the bundled picture to disk on a worker thread, but only when that file does not
        // exist yet.
        if (!FileUtils.isExist(WelComeConstants.PIC_DEFAULT_FILE_PATH)) {
            TaskExecutor.execute(ThreadType.NORMAL, new SaveDefaultWelcomePicRunnable(this));
        }
    }

    /**
     * Called from WelcomeFirstDrawListener once the screen has been resumed. Database work is
     * queued last, and its runnable later touches startTask.
     */
    final void initApp() {
        App.getInstance().init(this, true, "EntryActivity", null);
        OnlinePopularizePolicy.getInstance().init(getApplicationContext());
        playStartSound();
        TaskExecutor.execute(ThreadType.IMMEDIATELY, new DatabaseInitRunnable(this));
    }

    final void showStartAd() {
        // A second entry after the main screen has started goes straight through, and so does a
        // pending share. Neither path reaches the switch.
        if (EntryActivity.mainStarted) {
            enterMainScreen();
        } else if (this.shareStartPic) {
            enterMainScreen();
        } else {
            switch (tableScreenAdType) {
                case KUWO:
                    AppLogger.logWarn("StartAd", "Kuwo TableScreenAd ------>");
                    // A non-empty stored "is_first_download_ad" value triggers a fresh download of
                    // the ad screen before checking what is already available.
                    String lastUrl = CfgStore.getString(this, "is_first_download_ad", "");
                    tableScreenAd = new KuwoTableScreenAd(this);
                    if (!TextUtils.isEmpty(lastUrl)) {
                        tableScreenAd.downloadTableScreen();
                    }
                    // The ad button manager gets the same container that displayAdScreen passes to
                    // the ad, so it must be initialised first.
                    AdButtonManager.getInstance().init(adContainer);
                    displayAdScreen();
                    break;
                case DUOMENG:
                    AppLogger.logWarn("StartAd", "DuoMeng TableScreenAd ------>");
                    enterMainScreen();
                    break;
                default:
                    AppLogger.logDebugToFile("StartAd", "Not Have TableScreenAd ------>");
                    enterMainScreen();
                    break;
            }
        }
    }

    /**
     * Times the existence check and the display in milliseconds for the debug log. With no ad
     * available, it goes straight to the main screen.
     */
    private void displayAdScreen() {
        long startCheck = System.currentTimeMillis();
        boolean isSuccess = tableScreenAd.isExistTableScreen();
        AppLogger.logDebugToFile("StartAd", "isExistTableScreen coast :" + (System.currentTimeMillis() - startCheck));
        if (isSuccess) {
            long time = System.currentTimeMillis();
            tableScreenAd.displayTableScreen(welcomeRoot, adContainer);
            AppLogger.logDebugToFile("StartAd", "displayTableScreen coast :" + (System.currentTimeMillis() - time));
            // Returning here leaves the ad on screen; enterMainScreen is not called on this path.
            return;
        }
        enterMainScreen();
    }

    final void enterMainScreen() {
        // Cancels the database-upgrade dialog only while the activity is not finishing.
        if (!(this.progressDialog == null || isFinishing())) {
            this.progressDialog.cancel();
        }
        EventStatistics.onWelcomeEnd(this);
        // Guide flags are reset before they are read below, so a version change can bring the
        // guide back.
        if (AppEnvironment.isVersionChanged) {
            GuideUtils.resetShowGuide();
        }
        Intent intent;
        // Checks run in order, and the first match wins. Example: mShowGuide and mShowBundle are
        // false, the ":show" process is not running and shareStartPic is true. Both inner
        // conditions then hold, so the top activity is opened. Without share or an ad flag,
        // isShowGuide() true leads to GuideActivity. If isShowGuide() is false but isShowBundle()
        // and showBundleOnlyOne are both true, BundleActivity opens.
        if (GuideUtils.mShowGuide) {
            intent = new Intent(this, GuideActivity.class);
        } else if (GuideUtils.mShowBundle) {
            intent = new Intent(this, BundleActivity.class);
        } else if (ProcessUtils.isProcessRunning("cn.zenrevik.player:show")) {
            intent = new Intent(this, KwActivity.getTopActivityClass());
        } else if (this.shareStartPic || !GuideUtils.isShowGuide() || this.adButtonFlag) {
            if (this.shareStartPic || !GuideUtils.isShowBundle() || this.adButtonFlag || !BaseGuideActivity.showBundleOnlyOne) {
                intent = new Intent(this, KwActivity.getTopActivityClass());
                // Only this route tells OBSERVER_APP observers that the welcome page has gone; the
                // guide and bundle routes do not.
                ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_APP, new WelcomePageDisappearCaller(this));
            } else {
                EventStatistics.logEvent(this, "Bundle_App_Guide_Show");
                intent = new Intent(this, BundleActivity.class);
            }
        } else {
            EventStatistics.logEvent(this, "Bundle_App_Guide_Show");
            intent = new Intent(this, GuideActivity.class);
        }
        putLaunchExtras(intent);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // The observer is removed only on the first entry. It is removed again in onDestroy.
        if (!EntryActivity.mainStarted) {
            EntryActivity.mainStarted = true;
            ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_APP, this.appObserver);
        }
        // Finishing is posted rather than done inline, so it happens after this call, once the new
        // activity has been started.
        ObserverManager.getInstance().post(new FinishActivityRunner(this));
    }

    /**
     * Builds the extras for the next screen from this activity's intent. A VIEW intent with data
     * becomes one of three URI extras. The incoming data, action and extras are then copied over.
     */
    private void putLaunchExtras(Intent intent) {
        Intent thisIntent = getIntent();
        Uri oldUri = thisIntent.getData();
        if (oldUri != null) {
            String action = thisIntent.getAction();
            // Only ACTION_VIEW intents get the URI-specific extras; other actions keep just the
            // flags and copied data below.
            if (!(oldUri == null || !"android.intent.action.VIEW".equals(action))) {
                // "kwflow" is tested before "kwapp", so a URI containing both is treated as a flow
                // link.
                if (oldUri.toString().contains("kwflow")) {
                    intent.putExtra("cn.zenrevik.gotounicomflow.uri", oldUri.toString());
                } else if (oldUri.toString().contains("kwapp")) {
                    String content = "";
                    try {
                        content = URLDecoder.decode(oldUri.toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("cn_zenrevik_from_share_uri", content);
                } else {
                    // Any other VIEW URI is handed on as a local file to play.
                    intent.putExtra("cn.zenrevik.playlocal.switch", true);
                    intent.putExtra("cn.zenrevik.playlocal.uri", oldUri.toString());
                }
            }
        }
        intent.putExtra("share_start_pic", this.shareStartPic);
        intent.putExtra("ad_button_type", this.adButtonFlag);
        intent.setData(getIntent().getData());
        intent.setAction(getIntent().getAction());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Copied extras are written after the flags above. An incoming extra with the same key as
        // "share_start_pic" or "ad_button_type" replaces the value set here.
        intent.putExtras(getIntent());
    }

    private void playStartSound() {
        // The sound plays only while the remote service is not connected and
        // "need_play_start_sound" is on (it defaults to true).
        if (!RemoteConnection.getInstance().isConnected()
                && ConfigManager.getBoolean("", "need_play_start_sound", true)) {
            TaskExecutor.execute(ThreadType.NORMAL, new RingtoneSetupRunnable(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationUtils.startLocationClient(App.getInstance());
        if (!AppEnvironment.isShielded) {
            AppEnvironment.checkTime = System.currentTimeMillis();
        }
        this.getWindow().setBackgroundDrawable(null);
        if (Build.VERSION.SDK_INT >= 19) {
            // translucent status bar
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A repeat launch after the main screen has started skips all layout work. showStartAd
        // then goes straight to enterMainScreen, because mainStarted is set.
        if (EntryActivity.mainStarted) {
            showStartAd();
        } else {
            BitmapSizeUtils.init(this);
            AppEnvironment.initAppInfo();
            ScreenUtils.init(this);
            AppEnvironment.staticInitDone = true;
            // no title bar
            this.requestWindowFeature(1);
            setContentView(R.layout.welcome);
            this.welcomeRoot = (RelativeLayout) findViewById(R.id.rl_welcome_root);
            this.adContainer = new EntrySettingUpdater(this);
            this.welcomeImage = (KwImageView) findViewById(R.id.iv_welcome);
            this.downloadButton = (Button) findViewById(R.id.bt_download_welcome);
            this.downloadButton.setOnClickListener(clickListener);
            this.downloadLayout = (LinearLayout) findViewById(R.id.ll_download_welcome);
            this.downloadLayout.setOnClickListener(clickListener);
            this.shareLayout = (LinearLayout) findViewById(R.id.ll_share_welcome);
            this.shareLayout.setOnClickListener(clickListener);
            this.shareButton = (Button) findViewById(R.id.bt_share_welcome);
            this.shareButton.setOnClickListener(clickListener);
            // Must run after welcomeImage is found, because it installs the first-draw listener
            // and picture on it.
            this.setupWelcomeScreen();
            // Registered before the gate is armed, so InitFinished and database-update callbacks
            // arriving during startup reach this activity.
            ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_APP, this.appObserver);
            // If the service is already connected, the gate starts at once. Otherwise a touch is
            // scheduled 3000 ms later, so startup still moves on.
            if (RemoteConnection.getInstance().isConnected()) {
                startTask.start();
            } else {
                ObserverManager.getInstance().postDelayed(3000, new TouchStartTaskRunner(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_APP, this.appObserver);
        // The bitmap is detached from the view before it is recycled, so the view never draws a
        // recycled bitmap.
        if (this.welcomeBitmap != null) {
            this.welcomeImage.setImageBitmap(null);
            this.welcomeImage = null;
            if (!this.welcomeBitmap.isRecycled()) {
                this.welcomeBitmap.recycle();
            }
            this.welcomeBitmap = null;
        }
        this.progressDialog = null;
    }

    @Override
    protected void onPause() {
        // Posted with a 300 ms delay, so the ad button is removed shortly after the screen pauses.
        ObserverManager.getInstance().postDelayed(300, new AdButtonRemoveRunner(this));
        super.onPause();
        if (EventStatistics.isStatEnabled()) {
            EventStatistics.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so a first draw or a database update arriving afterwards sees
        // the screen as resumed.
        resumed = true;
        super.onResume();
        if (EventStatistics.isStatEnabled()) {
            EventStatistics.onResume(this);
        }
    }

}
