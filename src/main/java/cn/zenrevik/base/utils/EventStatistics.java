package cn.zenrevik.base.utils;

import android.content.Context;
import android.os.Build;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.player.activities.MainActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Static analytics helpers built on the Umeng MobclickAgent. Event methods return without
 * reporting unless isStatEnabled() holds, so no event is reported until enableStats() has run and
 * FlowUtils allows sending logs.
 */
public class EventStatistics {
    /**
     * Off by default. In this class only enableStats() changes it, and only to true, so reporting
     * cannot be switched back off here once enabled.
     */
    private static boolean logEnabled = false;
    /**
     * Holds at most one entry at a time, because setSimilarSongEntry clears it before every put.
     */
    private static HashMap similarSongParams = new HashMap();
    /**
     * Filled lazily by recordException. Its device fields are written once and then reused.
     */
    private static HashMap exceptionParams = new HashMap();
    /**
     * Shared by setFontSize, setLyricColor, setNowPlayBkState, setNowPlayFullLyric and
     * setWidgetEntry. Each of them clears the map before its put, so the map holds at most the
     * single entry written by the latest of these calls, and earlier settings are dropped.
     */
    private static HashMap nowPlayParams = new HashMap();
    /**
     * Starts true for each process and is cleared only by markFirstLaunchDone.
     */
    private static boolean firstLaunchPending = true;

    public static void trackSearchEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackSearchEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackDownloadEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackDownloadEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackShareEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackShareEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackCommentEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackCommentEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaClick(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaClick(Context context, String str) {
        // This variant only writes a local debug log line, with a space before str; it sends no
        // Umeng event.
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("lisi", "TEMPLATE_AREA_CLICK " + str);
        }
    }

    public static void templateAreaDisplay(Context context) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * Local log only, like templateAreaClick; no Umeng event is sent.
     */
    public static void templateAreaDisplay(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("lisi", "TEMPLATE_AREA_DISPLAY " + str);
        }
    }

    public static void templateAreaDisplayComic(Context context) {
        if (!isStatEnabled() || context != null) {
        }
    }

    /**
     * Non-DifType senders prefix the value with a fixed source label; the DifType senders pass the
     * string through unchanged. The local log line is the tag plus str with no separator, so
     * "home" logs as "TEMPLATE_AREA_DISPLAY_COMIChome". A null str is turned into the text "null"
     * in both strings.
     */
    public static void templateAreaDisplayComic(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_COMIC" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayComic", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayComicDifType(Context context) {
        if (!isStatEnabled() || context != null) {
        }
    }

    /**
     * The value is passed to Umeng exactly as given, with no prefix, so the same source string
     * from the plain and DifType calls ends up under two different event ids.
     */
    public static void templateAreaDisplayComicDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_COMIC_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeComic", str);
        }
    }

    public static void templateAreaDisplayDj(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayDj(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_DJ" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayDJ", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayDjDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayDjDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_DJ_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeDJ", str);
        }
    }

    public static void templateAreaDisplayFilm(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayFilm(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Film" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayFilm", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayFilmDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayFilmDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Film_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeFilm", str);
        }
    }

    public static void templateAreaDisplayChildren(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayChildren(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Children" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayChildren", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayChildrenDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayChildrenDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Children_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeChildren", str);
        }
    }

    /**
     * Sends the fixed source prefix plus str under the HighQuility event id. That spelling is part
     * of the event id and must match what is already reported.
     */
    public static void templateAreaDisplayHighQuality(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_HighQuility" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayHighQuility", "露出来源:" + str);
        }
    }

    /**
     * Same test as isContextStatReady: reporting is allowed and a context is at hand, since the
     * Umeng calls take a context.
     */
    public static boolean isStatReady(Context context) {
        return isStatEnabled() && context != null;
    }

    public static void templateAreaDisplayHighQualityDifType(Context context) {
        if (!isStatReady(context)) {
        }
    }

    /**
     * Gated only on isStatEnabled(), not on isStatReady(), so a null context still reaches
     * MobclickAgent.onEvent.
     */
    public static void templateAreaDisplayHighQualityDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_HighQuility_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeHighQuility", str);
        }
    }

    public static void templateAreaDisplayBuddhist(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayBuddhist(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Buddhist" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayBuddhist", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayBuddhistDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayBuddhistDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Buddhist_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeBuddhist", str);
        }
    }

    public static void templateAreaDisplayEnglish(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayEnglish(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_English" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayEnglish", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayEnglishDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayEnglishDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_English_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeEnglish", str);
        }
    }

    public static void templateAreaDisplayAncient(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayAncient(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Ancient" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayAncient", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayAncientDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayAncientDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Ancient_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeAncient", str);
        }
    }

    public static void templateAreaDisplayLightMusic(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayLightMusic(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_LightMusic" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayLightMusic", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayLightMusicDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayLightMusicDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_LightMusic_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeLightMusic", str);
        }
    }

    public static void templateAreaDisplayRunning(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayRunning(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Running" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayRunning", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayRunningDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayRunningDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Running_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeRunning", str);
        }
    }

    public static void trackPlayEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * The size is stored as text, so 18 becomes "18". Any earlier now-playing setting in the
     * shared map is replaced.
     */
    public static void setFontSize(Context context, int i) {
        if (isStatEnabled()) {
            nowPlayParams.clear();
            nowPlayParams.put("字体大小", "" + i);
        }
    }

    /**
     * Only the first call that finds the map empty fills in the install source, channel and device
     * fields; the map is never cleared, so they persist for the process and later calls change
     * only the message. PhoneInfo joins three Build fields with " , ", so a maker M, model X and
     * device D give "M , X , D".
     */
    public static void recordException(Context context, String stackTrace) {
        if (isStatEnabled()) {
            if (exceptionParams.isEmpty()) {
                exceptionParams.put("INSTALL_SOURCE", AppEnvironment.apkFileName);
                exceptionParams.put("DeviceID", ScreenUtils.channelId);
                exceptionParams.put("PhoneInfo", Build.MANUFACTURER + " , " + Build.MODEL + " , " + Build.DEVICE);
            }
            // ExceptMsg is the one entry replaced per call, so the map always holds the stack
            // trace of the latest exception, not a history.
            exceptionParams.remove("ExceptMsg");
            exceptionParams.put("ExceptMsg", stackTrace);
            if (context == null && MainActivity.getInstance() != null) {
            }
        }
    }

    public static void trackPlayEvent(Context context, String str, String str2) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackPlayEvent(Context context, boolean z) {
        if (!isStatEnabled() || !z) {
        }
    }

    /**
     * Not gated by isStatEnabled(), so it reaches Umeng even while statistics are off. It should
     * be set before pages start reporting, because it decides whether Umeng times activities on
     * its own.
     */
    public static void setDurationTrack(boolean z) {
        MobclickAgent.openActivityDurationTrack(z);
    }

    // Statistics are reported only when switched on and the flow policy allows sending logs.
    public static boolean isStatEnabled() {
        return logEnabled && FlowUtils.isSendLog();
    }

    public static void trackMenuEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackSidebarEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackTabEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackBannerEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * Ungated on purpose: session timing depends on every resume being matched by onPagePause for
     * the same context, whether or not event reporting is on.
     */
    public static void onPageResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * Must pair with onPageResume on the same context, otherwise Umeng cannot close the session
     * interval.
     */
    public static void onPagePause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void trackSplashEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackGuideEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackExitEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackWifiEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackFlowEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackCacheEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackQualityEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackModeEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackQueueEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackLockScreenEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackHeadsetEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackCarModeEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackGameEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackShowEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackLiveEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackFriendEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackProfileEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackThemeEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackFontEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackBackgroundEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayStar(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayStar(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Star" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayStar", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayStarDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayStarDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Star_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeStar", str);
        }
    }

    public static void templateAreaDisplayFirstPublish(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayFirstPublish(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_FirstPublish" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayFirstPublish", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayFirstPublishDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayFirstPublishDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_FirstPublish_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeFirstPublish", str);
        }
    }

    public static void templateAreaDisplayOccult(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayOccult(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Occult" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayOccult", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayOccultDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayOccultDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Occult_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeOccult", str);
        }
    }

    /**
     * Source-prefixed event for the novel area. Its DifType partner is
     * templateAreaDisplayNovelDifType further down.
     */
    public static void templateAreaDisplayNovel(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Novel" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayNovel", "露出来源:" + str);
        }
    }

    /**
     * Same check as isStatReady.
     */
    public static boolean isContextStatReady(Context context) {
        return isStatEnabled() && context != null;
    }

    /**
     * Needs stats on and a non-null context. Once the flag reads true, later calls skip the write,
     * so it is stored at most once per install unless the stored value is reset elsewhere.
     */
    public static void markRunAppOnce(Context context) {
        if (isContextStatReady(context) && !ConfigManager.getBoolean("", "has_run_app_0418", false)) {
            ConfigManager.putBoolean("", "has_run_app_0418", true, false);
        }
    }

    public static void templateAreaDisplayNovelDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Novel_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeNovel", str);
        }
    }

    public static void templateAreaDisplayStrorytelling(Context context) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * "Strorytelling" is spelled this way in both the log tag and the event id. Changing the
     * spelling would report under a new event id.
     */
    public static void templateAreaDisplayStrorytelling(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Strorytelling" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayStrorytelling", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayStrorytellingDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayStrorytellingDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Strorytelling_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeStrorytelling", str);
        }
    }

    public static void templateAreaDisplayCrosstalk(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayCrosstalk(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Crosstalk" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayCrosstalk", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayCrosstalkDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayCrosstalkDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Crosstalk_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeCrosstalk", str);
        }
    }

    public static void templateAreaDisplayOpera(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayOpera(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Opera" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayOccult", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayOperaDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayOperaDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Opera_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeOpera", str);
        }
    }

    public static void templateAreaDisplayRing(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayRing(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Ring" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayRing", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayRingDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void templateAreaDisplayRingDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Ring_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeRing", str);
        }
    }

    public static void trackRecognizeEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackKaraokeEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackCutEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackCloudEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackSyncEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackTransferEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackAlarmEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackShortcutEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackRateEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackHelpEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * One-way switch. Reporting still needs FlowUtils.isSendLog() to be true at the moment of each
     * call.
     */
    public static void enableStats() {
        logEnabled = true;
    }

    public static void trackCollectEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * Same pattern as setFontSize: the map is cleared, then the flag is stored as a decimal
     * string, so 3 becomes "3".
     */
    public static void setLyricColor(Context context, int flag) {
        if (isStatEnabled()) {
            nowPlayParams.clear();
            nowPlayParams.put("歌词颜色", "" + flag);
        }
    }

    public static void trackCollectEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackCollectEvent(Context context, String str, String str2) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * true records the entry as coming from the more button, false as coming from a like click.
     * Only the latest call is kept.
     */
    public static void setSimilarSongEntry(Context context, boolean flag) {
        if (isStatEnabled()) {
            similarSongParams.clear();
            if (flag) {
                similarSongParams.put("Enter_Similar_Song", "更多按钮");
            } else {
                similarSongParams.put("Enter_Similar_Song", "点击喜欢");
            }
        }
    }

    public static void trackAboutEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackLogoutEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackLoginEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * Only the first call made while stats are on clears the pending flag; calls made while stats
     * are off leave it pending. Nothing here sets it back to true.
     */
    public static void markFirstLaunchDone(Context context, int flag) {
        if (isStatEnabled() && firstLaunchPending) {
            firstLaunchPending = false;
        }
    }

    public static void trackLoginEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * Clears the shared now-playing map before storing one of two fixed labels chosen by the flag.
     */
    public static void setNowPlayBkState(Context context, boolean flag) {
        if (isStatEnabled()) {
            nowPlayParams.clear();
            if (flag) {
                nowPlayParams.put("Status_Nowplay_CloseBk", "写真打开");
            } else {
                nowPlayParams.put("Status_Nowplay_CloseBk", "写真关闭");
            }
        }
    }

    public static void trackSkinEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackSkinEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * Clears the shared now-playing map before storing the full-screen or two-line lyric label
     * chosen by the flag.
     */
    public static void setNowPlayFullLyric(Context context, boolean flag) {
        if (isStatEnabled()) {
            nowPlayParams.clear();
            if (flag) {
                nowPlayParams.put("Status_Nowplay_FullLyric", "全屏歌词");
            } else {
                nowPlayParams.put("Status_Nowplay_FullLyric", "两行歌词");
            }
        }
    }

    public static void trackRadioEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackRadioEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackWidgetEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * The widget is told apart by a substring of the given name. The Small check runs first, so a
     * name containing both markers counts as the small widget. If neither matches, the map is left
     * empty after the clear.
     */
    public static void setWidgetEntry(Context context, String str) {
        if (isStatEnabled()) {
            nowPlayParams.clear();
            if (StringUtils2.contains(str, "SmallAppWidgetProvider")) {
                // HashMap accepts a null value. The key alone marks which widget opened the
                // client.
                nowPlayParams.put("桌面小插件进入客户端次数", null);
            } else if (StringUtils2.contains(str, "LargeAppWidgetProvider")) {
                nowPlayParams.put("桌面大插件进入客户端次数", null);
            }
        }
    }

    public static void trackRecommendEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackRecommendEvent(Context context, String str) {
        if (!isStatEnabled() || context != null) {
        }
    }

    public static void trackRankEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackRankEvent(Context context, String str) {
        if (!isStatReady(context) || str != null) {
        }
    }

    public static void trackSingerEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackSingerEvent(Context context, String str) {
        if (!isStatReady(context) || str != null) {
        }
    }

    public static void trackAlbumEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackAlbumEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackMvEvent(Context context) {
        if (isStatEnabled() && context == null) {
        }
    }

    public static void trackMvEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackPlaylistEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackPlaylistEvent(Context context, String str) {
        if (!isStatReady(context) || str != null) {
        }
    }

    public static void trackLyricEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackLyricEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackEqualizerEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackEqualizerEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackSleepTimerEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackSleepTimerEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackLocalMusicEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackLocalMusicEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackScanEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackScanEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackFeedbackEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackFeedbackEvent(Context context, String str) {
        if (!isContextStatReady(context)) {
        }
    }

    public static void trackSettingsEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackSettingsEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackUpdateEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackUpdateEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackMessageEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackMessageEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackVipEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackVipEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackPushEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackPushEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackNotificationEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackNotificationEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackDeskLyricEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackDeskLyricEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackHistoryEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    public static void trackHistoryEvent(Context context, String str) {
        if (!isStatEnabled()) {
        }
    }
}
