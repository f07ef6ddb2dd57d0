/*
 * Collects the app's analytics reporting into static methods. They forward events to MobclickAgent
 * and, for content-area exposures, also write a debug line through AppLogger. Most reporting
 * methods first ask isStatEnabled, which needs both the private logEnabled switch and
 * FlowUtils.isSendLog. enableStats is the only code here that sets that switch and nothing here
 * clears it, so gated methods report nothing until enableStats has run. The generic onEvent pair
 * carries the long run of wrappers at the end, each passing its own method name as the event id.
 * Three static maps are filled by small setters that clear before writing, while onPageResume,
 * onPagePause and setDurationTrack call MobclickAgent without the gate.
 */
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
 * All members are static and the class keeps process-wide state, so every caller shares the same
 * switch, the same maps and the same first-launch flag; there is no instance to create, configure
 * or release.
 */
public class EventStatistics {
    /**
     * Starts false, and only enableStats writes it, always to true, so once set it stays on for
     * the rest of the process. If either this or FlowUtils.isSendLog is false, every gated method
     * returns without reaching MobclickAgent.
     */
    private static boolean logEnabled = false;
    /**
     * Written only by setSimilarSongEntry, which clears it first, so after a gated call it holds
     * exactly one Enter_Similar_Song entry whose value depends on the boolean passed. It is a raw
     * HashMap, so keys and values are untyped.
     */
    private static HashMap similarSongParams = new HashMap();
    /**
     * Unlike the other two maps it is never cleared here: recordException adds the three device
     * keys on its first gated call and afterwards only replaces ExceptMsg, so the device values
     * are computed once per process.
     */
    private static HashMap exceptionParams = new HashMap();
    /**
     * Shared by five setters: font size, lyric color, background state, full-lyric mode and widget
     * entry. Each clears it before writing, so it holds only the latest setter's single entry, or
     * nothing after setWidgetEntry with a name that matches neither widget.
     */
    private static HashMap nowPlayParams = new HashMap();
    /**
     * Starts true and turns false on the first markFirstLaunchDone call made while statistics are
     * enabled; nothing here sets it back to true.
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

    /**
     * Only writes a debug line, with a space between the constant and str; no MobclickAgent event
     * is sent for a click here. Example: str "banner" gives the text "TEMPLATE_AREA_CLICK banner".
     */
    public static void templateAreaClick(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("lisi", "TEMPLATE_AREA_CLICK " + str);
        }
    }

    public static void templateAreaDisplay(Context context) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * Like the click variant, this writes a debug line only. The generic exposure has no
     * MobclickAgent event, whereas each content category below sends one.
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
     * Logs first, then sends event TemplateAreaDisplayComic whose label is a fixed Chinese prefix
     * followed by str. The debug text has no separator, so str "home" is written as
     * "TEMPLATE_AREA_DISPLAY_COMIChome". Every category's non-DifType two-argument method below
     * follows this same prefix-plus-str label.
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
     * The DifType variant reports under a separate id with Type inserted
     * (TemplateAreaDisplayTypeComic) and passes str as the label unchanged. So one category yields
     * two events: exposure by source with the prefix, and exposure by type without it.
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

    /**
     * The event id spells DJ in capitals while the method name uses Dj. Reports are grouped by the
     * id string, so renaming the method does not change what is counted, and changing the id
     * starts a new event.
     */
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

    /**
     * Reports TemplateAreaDisplayTypeDJ with the raw str. Example: str "list" gives that id with
     * label "list" and the debug text "TEMPLATE_AREA_DISPLAY_DJ_DIF_TYPElist".
     */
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

    /**
     * The log constant mixes cases (TEMPLATE_AREA_DISPLAY_Film) while the event id is
     * TemplateAreaDisplayFilm. Only the id reaches MobclickAgent, so the log text can be changed
     * without affecting reported data.
     */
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

    /**
     * Id TemplateAreaDisplayTypeFilm; the label is str exactly as given, so an empty str reports
     * an empty label.
     */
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

    /**
     * Id TemplateAreaDisplayChildren with the prefixed label; this is a different event from the
     * logChildren wrapper further down, which counts under its own id.
     */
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

    /**
     * Id TemplateAreaDisplayTypeChildren with the unprefixed str.
     */
    public static void templateAreaDisplayChildrenDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Children_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeChildren", str);
        }
    }

    /**
     * The method name says Quality, but both the log constant and the event id spell HighQuility.
     * The id is what is reported, so a respelled id would be counted as a new event rather than
     * continuing the old one.
     */
    public static void templateAreaDisplayHighQuality(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_HighQuility" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayHighQuility", "露出来源:" + str);
        }
    }

    /**
     * Same test as isContextStatReady: the global gate plus a non-null context. Example: with
     * statistics enabled, isStatReady(null) is false and isStatReady(activity) is true; with them
     * disabled both are false.
     */
    public static boolean isStatReady(Context context) {
        return isStatEnabled() && context != null;
    }

    public static void templateAreaDisplayHighQualityDifType(Context context) {
        if (!isStatReady(context)) {
        }
    }

    /**
     * Id TemplateAreaDisplayTypeHighQuility. It is gated only by isStatEnabled, so the context
     * goes to MobclickAgent as the caller gave it.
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

    /**
     * Id TemplateAreaDisplayBuddhist with the prefixed label; the separate logBuddhist wrapper
     * reports under its own id.
     */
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

    /**
     * Id TemplateAreaDisplayTypeBuddhist, label str unchanged.
     */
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

    /**
     * Id TemplateAreaDisplayEnglish; the debug constant is TEMPLATE_AREA_DISPLAY_English followed
     * directly by str.
     */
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

    /**
     * Id TemplateAreaDisplayTypeEnglish with the raw str as label.
     */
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

    /**
     * Id TemplateAreaDisplayAncient with the prefixed label; logAncient further down is a
     * different id and writes no debug line.
     */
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

    /**
     * Id TemplateAreaDisplayTypeAncient with the unprefixed str.
     */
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

    /**
     * Id TemplateAreaDisplayLightMusic with the prefixed label.
     */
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

    /**
     * Id TemplateAreaDisplayTypeLightMusic with the raw str.
     */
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

    /**
     * Id TemplateAreaDisplayRunning with the prefixed label.
     */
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

    /**
     * Id TemplateAreaDisplayTypeRunning with the raw str.
     */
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
     * Clears the shared now-playing map, then stores the size as decimal text under a Chinese key,
     * so any entry left by another now-playing setter is dropped. Example: i = 18 leaves one entry
     * whose value is "18".
     */
    public static void setFontSize(Context context, int i) {
        if (isStatEnabled()) {
            nowPlayParams.clear();
            nowPlayParams.put("字体大小", "" + i);
        }
    }

    /**
     * Device fields are added only while the map is empty, which here means only on the first
     * gated call. PhoneInfo joins manufacturer, model and device with " , ", e.g. "M , X1 ,
     * x1dev". APK name and channel come from AppEnvironment and ScreenUtils as they are at that
     * moment and are not refreshed later.
     */
    public static void recordException(Context context, String stackTrace) {
        if (isStatEnabled()) {
            if (exceptionParams.isEmpty()) {
                exceptionParams.put("INSTALL_SOURCE", AppEnvironment.apkFileName);
                exceptionParams.put("DeviceID", ScreenUtils.channelId);
                exceptionParams.put("PhoneInfo", Build.MANUFACTURER + " , " + Build.MODEL + " , " + Build.DEVICE);
            }
            // After these two steps the map has exactly four keys: the three device keys and
            // ExceptMsg, whose value is this call's stackTrace. HashMap stores a null trace as a
            // null value, so only the latest message is kept.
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
     * Not gated: the flag reaches MobclickAgent.openActivityDurationTrack even while statistics
     * are off, so the library's activity duration tracking follows this call regardless of
     * logEnabled or FlowUtils.
     */
    public static void setDurationTrack(boolean z) {
        MobclickAgent.openActivityDurationTrack(z);
    }

    // Statistics are reported only when switched on and the flow policy allows sending logs.
    public static boolean isStatEnabled() {
        // logEnabled is tested first, so FlowUtils.isSendLog is not called at all until
        // enableStats has run. After that it is asked on every call, and its answer can change
        // from one report to the next.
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
     * Ungated lifecycle call; it and onPagePause reach MobclickAgent even before enableStats.
     * These are distinct from onResume and onPause further down, which send custom events named
     * after themselves and are gated.
     */
    public static void onPageResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * The library times a page between resume and pause, so each onPageResume should be matched by
     * an onPagePause with the same context.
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

    /**
     * Id TemplateAreaDisplayStar with the prefixed label, e.g. str "top" gives the prefix followed
     * by "top".
     */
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

    /**
     * Id TemplateAreaDisplayTypeStar with the raw str.
     */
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

    /**
     * Id TemplateAreaDisplayFirstPublish with the prefixed label.
     */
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

    /**
     * Id TemplateAreaDisplayTypeFirstPublish with the raw str.
     */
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

    /**
     * Id TemplateAreaDisplayOccult with the prefixed label.
     */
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

    /**
     * Id TemplateAreaDisplayTypeOccult with the raw str.
     */
    public static void templateAreaDisplayOccultDifType(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Occult_DIF_TYPE" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayTypeOccult", str);
        }
    }

    /**
     * Id TemplateAreaDisplayNovel with the prefixed label; its DifType companion is defined a few
     * members further on.
     */
    public static void templateAreaDisplayNovel(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Novel" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayNovel", "露出来源:" + str);
        }
    }

    /**
     * Same result as isStatReady; markRunAppOnce uses this one, so a change to either test should
     * be made in both to keep them agreeing.
     */
    public static boolean isContextStatReady(Context context) {
        return isStatEnabled() && context != null;
    }

    /**
     * Writes the flag only while it still reads false, so after one successful write later calls
     * skip the store. Both the gate and a non-null context are required. Example: the first gated
     * call reads the default false and stores true; every later call reads true and does nothing.
     */
    public static void markRunAppOnce(Context context) {
        if (isContextStatReady(context) && !ConfigManager.getBoolean("", "has_run_app_0418", false)) {
            ConfigManager.putBoolean("", "has_run_app_0418", true, false);
        }
    }

    /**
     * Id TemplateAreaDisplayTypeNovel with the raw str as label.
     */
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
     * The event id keeps the spelling Strorytelling, matching the method name, while the wrapper
     * logStorytelling reports under its own id, so the two never share a count.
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

    /**
     * Id TemplateAreaDisplayTypeStrorytelling with the raw str.
     */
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

    /**
     * Id TemplateAreaDisplayCrosstalk with the prefixed label.
     */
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

    /**
     * Id TemplateAreaDisplayTypeCrosstalk with the raw str.
     */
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

    /**
     * Id TemplateAreaDisplayOpera with the prefixed label.
     */
    public static void templateAreaDisplayOpera(Context context, String str) {
        if (isStatEnabled()) {
            AppLogger.logDebugToFile("zhangsan", "TEMPLATE_AREA_DISPLAY_Opera" + str);
            MobclickAgent.onEvent(context, "TemplateAreaDisplayOpera", "露出来源:" + str);
        }
    }

    public static void templateAreaDisplayOperaDifType(Context context) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * Id TemplateAreaDisplayTypeOpera with the raw str.
     */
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

    /**
     * Id TemplateAreaDisplayRing with the prefixed label; onRingDownload and logRing are separate
     * ids.
     */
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

    /**
     * Id TemplateAreaDisplayTypeRing with the raw str.
     */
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
     * One-way switch: nothing here resets logEnabled, so calling this twice has the same effect as
     * once. Reports still need FlowUtils.isSendLog to be true at the time of each call.
     */
    public static void enableStats() {
        logEnabled = true;
    }

    public static void trackCollectEvent(Context context) {
        if (!isStatEnabled()) {
        }
    }

    /**
     * Same clear-then-put as setFontSize, so whichever of the two runs last is the only entry
     * kept. The int is stored as decimal text, e.g. 0xFF0000 becomes "16711680".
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
     * true selects one fixed Chinese value and false the other, both under the key
     * Enter_Similar_Song. Because the map is cleared first, only the latest choice remains.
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
     * Only the first call made with the gate open flips firstLaunchPending; calls made while
     * statistics are off leave it pending for a later call.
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
     * The boolean picks one of two fixed Chinese values under Status_Nowplay_CloseBk. Clearing
     * first drops whatever another now-playing setter stored.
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
     * The boolean picks one of two fixed Chinese values under Status_Nowplay_FullLyric, replacing
     * any other now-playing entry.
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
     * Small is tested before Large, so a name containing both counts as small. The stored value is
     * null and the key alone records which widget was used. If str contains neither, the map ends
     * empty because the clear has already run.
     */
    public static void setWidgetEntry(Context context, String str) {
        if (isStatEnabled()) {
            nowPlayParams.clear();
            if (StringUtils2.contains(str, "SmallAppWidgetProvider")) {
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

    // ---- Events the screens report. Each goes to MobclickAgent under its method name, the
    // ---- other arguments joined by "|" as the label, while statistics are enabled.

    /** Reports the event eventId without a label. */
    public static void onEvent(Context context, String eventId) {
        // Passes "" rather than null, so on this path the label given to MobclickAgent is never
        // null.
        onEvent(context, eventId, "");
    }

    /** Reports the event eventId with the label. */
    public static void onEvent(Context context, String eventId, String label) {
        // The single point where every wrapper below reaches MobclickAgent. This gate check covers
        // all of them, so none needs its own; context and label are forwarded unchanged.
        if (isStatEnabled()) {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    public static void batchOperateEvent(Context context, String a1) {
        // String.valueOf turns a null a1 into the text "null", so a missing argument still
        // produces a non-null label.
        onEvent(context, "batchOperateEvent", String.valueOf(a1));
    }

    public static void batchPlayEvent(Context context, String a1) {
        onEvent(context, "batchPlayEvent", String.valueOf(a1));
    }

    /**
     * No-argument wrappers pass "" as the label, so their events carry only a count with no
     * breakdown by value.
     */
    public static void collectAllEvent(Context context) {
        onEvent(context, "collectAllEvent", "");
    }

    public static void log(Context context, String a1) {
        // Despite the name, this sends an analytics event with id "log" and writes nothing to
        // AppLogger; in this class only the template-area methods write debug lines.
        onEvent(context, "log", String.valueOf(a1));
    }

    public static void logAddToList(Context context) {
        onEvent(context, "logAddToList", "");
    }

    public static void logAncient(Context context, String a1) {
        // Separate from templateAreaDisplayAncient: this reports under id logAncient with a1 as
        // the label and writes no debug line. The other per-category log wrappers below relate to
        // their template methods the same way.
        onEvent(context, "logAncient", String.valueOf(a1));
    }

    public static void logArtistClick(Context context) {
        onEvent(context, "logArtistClick", "");
    }

    public static void logArtistInfo(Context context) {
        onEvent(context, "logArtistInfo", "");
    }

    public static void logArtistPictureEnabled(Context context, boolean a1) {
        // A boolean label is "true" or "false"; every boolean wrapper here converts its flag the
        // same way.
        onEvent(context, "logArtistPictureEnabled", String.valueOf(a1));
    }

    public static void logBkPicClick(Context context) {
        onEvent(context, "logBkPicClick", "");
    }

    public static void logBuddhist(Context context, String a1) {
        onEvent(context, "logBuddhist", String.valueOf(a1));
    }

    public static void logChildren(Context context, String a1) {
        onEvent(context, "logChildren", String.valueOf(a1));
    }

    public static void logComic(Context context, String a1) {
        onEvent(context, "logComic", String.valueOf(a1));
    }

    public static void logCrosstalk(Context context, String a1) {
        onEvent(context, "logCrosstalk", String.valueOf(a1));
    }

    public static void logDj(Context context, String a1) {
        onEvent(context, "logDj", String.valueOf(a1));
    }

    public static void logDownload(Context context) {
        onEvent(context, "logDownload", "");
    }

    public static void logDownloadClick(Context context) {
        onEvent(context, "logDownloadClick", "");
    }

    public static void logEnglish(Context context, String a1) {
        onEvent(context, "logEnglish", String.valueOf(a1));
    }

    public static void logEvent(Context context, String a1) {
        // logEvent, recordEvent, reportEvent and sendClickEvent each have their own id, so the
        // same argument passed to two of them is counted under two different events.
        onEvent(context, "logEvent", String.valueOf(a1));
    }

    public static void logFavoriteClick(Context context) {
        onEvent(context, "logFavoriteClick", "");
    }

    public static void logFeedbackDislikeClick(Context context) {
        onEvent(context, "logFeedbackDislikeClick", "");
    }

    public static void logFeedbackEntryClick(Context context) {
        onEvent(context, "logFeedbackEntryClick", "");
    }

    public static void logFeedbackNotSatisfiedClick(Context context) {
        onEvent(context, "logFeedbackNotSatisfiedClick", "");
    }

    public static void logFeedbackNotYourFaultClick(Context context) {
        onEvent(context, "logFeedbackNotYourFaultClick", "");
    }

    public static void logFeedbackTryClick(Context context) {
        onEvent(context, "logFeedbackTryClick", "");
    }

    public static void logFilm(Context context, String a1) {
        onEvent(context, "logFilm", String.valueOf(a1));
    }

    public static void logFirstPublish(Context context, String a1) {
        onEvent(context, "logFirstPublish", String.valueOf(a1));
    }

    public static void logHighQuality(Context context, String a1) {
        onEvent(context, "logHighQuality", String.valueOf(a1));
    }

    public static void logLightMusic(Context context, String a1) {
        onEvent(context, "logLightMusic", String.valueOf(a1));
    }

    public static void logLocalSearchClick(Context context, int a1) {
        // An int label is its decimal text, e.g. 3 becomes "3" and -1 becomes "-1".
        onEvent(context, "logLocalSearchClick", String.valueOf(a1));
    }

    public static void logLyricAdjustClick(Context context) {
        onEvent(context, "logLyricAdjustClick", "");
    }

    public static void logLyricColor(Context context, int a1) {
        onEvent(context, "logLyricColor", String.valueOf(a1));
    }

    public static void logLyricFontClick(Context context) {
        onEvent(context, "logLyricFontClick", "");
    }

    public static void logLyricFullscreen(Context context, boolean a1) {
        onEvent(context, "logLyricFullscreen", String.valueOf(a1));
    }

    public static void logLyricPicClick(Context context) {
        onEvent(context, "logLyricPicClick", "");
    }

    public static void logLyricSize(Context context, int a1) {
        onEvent(context, "logLyricSize", String.valueOf(a1));
    }

    public static void logMvDeleteClick(Context context) {
        onEvent(context, "logMvDeleteClick", "");
    }

    public static void logMvDeleteConfirm(Context context) {
        onEvent(context, "logMvDeleteConfirm", "");
    }

    public static void logMvDownloadPageShow(Context context) {
        onEvent(context, "logMvDownloadPageShow", "");
    }

    public static void logNovel(Context context, String a1) {
        onEvent(context, "logNovel", String.valueOf(a1));
    }

    public static void logOccult(Context context, String a1) {
        onEvent(context, "logOccult", String.valueOf(a1));
    }

    public static void logOpera(Context context, String a1) {
        onEvent(context, "logOpera", String.valueOf(a1));
    }

    public static void logPlayModeClick(Context context) {
        onEvent(context, "logPlayModeClick", "");
    }

    public static void logPlayMv(Context context) {
        onEvent(context, "logPlayMv", "");
    }

    public static void logPlayMvFrom(Context context, String a1) {
        // The source a1 becomes the label of logPlayMvFrom, while logPlayMv has no label, so the
        // two ids count separately.
        onEvent(context, "logPlayMvFrom", String.valueOf(a1));
    }

    public static void logReturnClick(Context context) {
        onEvent(context, "logReturnClick", "");
    }

    public static void logRing(Context context, String a1) {
        onEvent(context, "logRing", String.valueOf(a1));
    }

    public static void logRunning(Context context, String a1) {
        onEvent(context, "logRunning", String.valueOf(a1));
    }

    public static void logSearchClick(Context context) {
        onEvent(context, "logSearchClick", "");
    }

    public static void logShareClick(Context context) {
        onEvent(context, "logShareClick", "");
    }

    public static void logShareMusic(Context context) {
        onEvent(context, "logShareMusic", "");
    }

    public static void logSideBarTouch(Context context) {
        onEvent(context, "logSideBarTouch", "");
    }

    public static void logSimilarClick(Context context, boolean a1) {
        onEvent(context, "logSimilarClick", String.valueOf(a1));
    }

    public static void logStar(Context context, String a1) {
        onEvent(context, "logStar", String.valueOf(a1));
    }

    public static void logStorytelling(Context context, String a1) {
        // Reports id logStorytelling, spelled differently from the Strorytelling template events,
        // so the two are never combined.
        onEvent(context, "logStorytelling", String.valueOf(a1));
    }

    public static void logSubscribeClick(Context context) {
        onEvent(context, "logSubscribeClick", "");
    }

    public static void logTemplateArea(Context context, String a1) {
        // Sends id logTemplateArea with a1 as label; unlike templateAreaClick and
        // templateAreaDisplay, this one does reach MobclickAgent.
        onEvent(context, "logTemplateArea", String.valueOf(a1));
    }

    public static void logUnreadFeedbackClick(Context context) {
        onEvent(context, "logUnreadFeedbackClick", "");
    }

    public static void onBatchClick(Context context, String a1) {
        onEvent(context, "onBatchClick", String.valueOf(a1));
    }

    public static void onContentFeedbackClick(Context context) {
        onEvent(context, "onContentFeedbackClick", "");
    }

    public static void onContentFeedbackSent(Context context) {
        onEvent(context, "onContentFeedbackSent", "");
    }

    public static void onDeskLrcSetting(Context context, boolean a1) {
        onEvent(context, "onDeskLrcSetting", String.valueOf(a1));
    }

    public static void onDownloadTaskAdded(Context context) {
        onEvent(context, "onDownloadTaskAdded", "");
    }

    public static void onDownloadTaskFinished(Context context) {
        onEvent(context, "onDownloadTaskFinished", "");
    }

    public static void onEqualizerCustomized(Context context) {
        onEvent(context, "onEqualizerCustomized", "");
    }

    public static void onEqualizerSelected(Context context, String a1) {
        // onEqualizerSelected and reportEqualizerName take the same kind of argument but count
        // under different ids.
        onEvent(context, "onEqualizerSelected", String.valueOf(a1));
    }

    public static void onListenResult(Context context) {
        onEvent(context, "onListenResult", "");
    }

    public static void onListenStart(Context context) {
        onEvent(context, "onListenStart", "");
    }

    public static void onLocalAlbumPlay(Context context) {
        onEvent(context, "onLocalAlbumPlay", "");
    }

    public static void onMvDoubleTap(Context context) {
        onEvent(context, "onMvDoubleTap", "");
    }

    public static void onMvDownloadClick(Context context) {
        onEvent(context, "onMvDownloadClick", "");
    }

    public static void onMvDownloadDialogShow(Context context) {
        onEvent(context, "onMvDownloadDialogShow", "");
    }

    public static void onMvListClick(Context context) {
        onEvent(context, "onMvListClick", "");
    }

    public static void onMvPlayListItemClick(Context context) {
        onEvent(context, "onMvPlayListItemClick", "");
    }

    public static void onMvPlayerShown(Context context) {
        onEvent(context, "onMvPlayerShown", "");
    }

    public static void onMvQualityChanged(Context context, String a1) {
        onEvent(context, "onMvQualityChanged", String.valueOf(a1));
    }

    public static void onMvQualityClick(Context context) {
        onEvent(context, "onMvQualityClick", "");
    }

    public static void onMvSeek(Context context) {
        onEvent(context, "onMvSeek", "");
    }

    public static void onMvVolumeChanged(Context context) {
        onEvent(context, "onMvVolumeChanged", "");
    }

    public static void onNowPlayBackKey(Context context) {
        onEvent(context, "onNowPlayBackKey", "");
    }

    public static void onNowPlayClose(Context context) {
        onEvent(context, "onNowPlayClose", "");
    }

    public static void onNowPlayShow(Context context) {
        onEvent(context, "onNowPlayShow", "");
    }

    public static void onOfflineMusicDetailShow(Context context) {
        onEvent(context, "onOfflineMusicDetailShow", "");
    }

    public static void onPageEnd(Context context) {
        // A custom event named onPageEnd sent through the gate, not MobclickAgent page tracking.
        // onPageStart and onPageEnter below are likewise plain custom events.
        onEvent(context, "onPageEnd", "");
    }

    public static void onPageEnter(Context context) {
        onEvent(context, "onPageEnter", "");
    }

    public static void onPageStart(Context context) {
        onEvent(context, "onPageStart", "");
    }

    public static void onPause(Context context) {
        // Custom event named onPause, gated; it does not call MobclickAgent.onPause, which only
        // onPagePause does.
        onEvent(context, "onPause", "");
    }

    public static void onPlayDownDialogSettingClick(Context context) {
        onEvent(context, "onPlayDownDialogSettingClick", "");
    }

    public static void onPlayDownDialogShow(Context context) {
        onEvent(context, "onPlayDownDialogShow", "");
    }

    public static void onPlayListClick(Context context, String a1) {
        onEvent(context, "onPlayListClick", String.valueOf(a1));
    }

    public static void onQualityDialogShow(Context context) {
        onEvent(context, "onQualityDialogShow", "");
    }

    public static void onRandomPlayClick(Context context, String a1) {
        onEvent(context, "onRandomPlayClick", String.valueOf(a1));
    }

    public static void onResume(Context context) {
        // Custom event named onResume, gated; lifecycle timing goes through onPageResume instead.
        onEvent(context, "onResume", "");
    }

    public static void onRingDownload(Context context) {
        onEvent(context, "onRingDownload", "");
    }

    public static void onScanClick(Context context, String a1) {
        onEvent(context, "onScanClick", String.valueOf(a1));
    }

    public static void onSearchClick(Context context, String a1) {
        onEvent(context, "onSearchClick", String.valueOf(a1));
    }

    public static void onSearchNone(Context context) {
        onEvent(context, "onSearchNone", "");
    }

    public static void onSeekGesture(Context context) {
        onEvent(context, "onSeekGesture", "");
    }

    public static void onVoiceSearchFail(Context context) {
        onEvent(context, "onVoiceSearchFail", "");
    }

    public static void onVoiceSearchStart(Context context) {
        onEvent(context, "onVoiceSearchStart", "");
    }

    public static void onVoiceSearchSuccess(Context context) {
        onEvent(context, "onVoiceSearchSuccess", "");
    }

    public static void onVolumeGesture(Context context) {
        onEvent(context, "onVolumeGesture", "");
    }

    public static void onWelcomeEnd(Context context) {
        onEvent(context, "onWelcomeEnd", "");
    }

    public static void onWifiDownOff(Context context, Object a1) {
        // Accepts any Object and String.valueOf uses its toString: Boolean.TRUE gives "true",
        // Integer 2 gives "2" and null gives "null".
        onEvent(context, "onWifiDownOff", String.valueOf(a1));
    }

    public static void record(Context context, boolean a1) {
        onEvent(context, "record", String.valueOf(a1));
    }

    public static void recordAppStart(Context context) {
        onEvent(context, "recordAppStart", "");
    }

    public static void recordBaofengDownload(Context context) {
        onEvent(context, "recordBaofengDownload", "");
    }

    public static void recordEvent(Context context, String a1) {
        onEvent(context, "recordEvent", String.valueOf(a1));
    }

    public static void recordFavorite(Context context) {
        onEvent(context, "recordFavorite", "");
    }

    public static void reportBandInfo(Context context, String a1) {
        onEvent(context, "reportBandInfo", String.valueOf(a1));
    }

    public static void reportClearCacheShown(Context context) {
        onEvent(context, "reportClearCacheShown", "");
    }

    public static void reportEqualizerName(Context context, String a1) {
        onEvent(context, "reportEqualizerName", String.valueOf(a1));
    }

    public static void reportError(Context context, String a1) {
        // Goes through onEvent like the other wrappers and does not touch exceptionParams, which
        // only recordException fills.
        onEvent(context, "reportError", String.valueOf(a1));
    }

    public static void reportEvent(Context context, String a1) {
        onEvent(context, "reportEvent", String.valueOf(a1));
    }

    public static void reportFeedbackShow(Context context) {
        onEvent(context, "reportFeedbackShow", "");
    }

    public static void reportMvCacheCleared(Context context) {
        onEvent(context, "reportMvCacheCleared", "");
    }

    public static void reportOfflineTipShown(Context context) {
        onEvent(context, "reportOfflineTipShown", "");
    }

    public static void reportPage(Context context, String a1) {
        onEvent(context, "reportPage", String.valueOf(a1));
    }

    public static void reportSideBarScroll(Context context) {
        onEvent(context, "reportSideBarScroll", "");
    }

    public static void reportTemplateAreaClick(Context context, String a1) {
        // Distinct from templateAreaClick, which only writes a debug line; this one sends id
        // reportTemplateAreaClick with a1 as label.
        onEvent(context, "reportTemplateAreaClick", String.valueOf(a1));
    }

    public static void reportTvListClick(Context context) {
        onEvent(context, "reportTvListClick", "");
    }

    public static void send3DCloseLog(Context context) {
        onEvent(context, "send3DCloseLog", "");
    }

    public static void send3DOpenCountLog(Context context) {
        onEvent(context, "send3DOpenCountLog", "");
    }

    public static void send3DOpenLog(Context context) {
        onEvent(context, "send3DOpenLog", "");
    }

    public static void sendBillboardEvent(Context context, String a1) {
        onEvent(context, "sendBillboardEvent", String.valueOf(a1));
    }

    public static void sendChangeSkinClickLog(Context context) {
        onEvent(context, "sendChangeSkinClickLog", "");
    }

    public static void sendClickEvent(Context context, String a1) {
        onEvent(context, "sendClickEvent", String.valueOf(a1));
    }

    public static void sendCurListDeleteEvent(Context context) {
        onEvent(context, "sendCurListDeleteEvent", "");
    }

    public static void sendCurListShowEvent(Context context) {
        onEvent(context, "sendCurListShowEvent", "");
    }

    public static void sendDeskLrcDisabledEvent(Context context) {
        onEvent(context, "sendDeskLrcDisabledEvent", "");
    }

    public static void sendEnterEvent(Context context) {
        onEvent(context, "sendEnterEvent", "");
    }

    public static void sendEvent(Context context, String a1, String a2) {
        // Example: a1 "rank" and a2 "top" give the label "rank|top", and a null a2 gives
        // "rank|null".
        onEvent(context, "sendEvent", String.valueOf(a1) + "|" + String.valueOf(a2));
    }

    public static void sendFeedbackCancelClickLog(Context context) {
        onEvent(context, "sendFeedbackCancelClickLog", "");
    }

    public static void sendFeedbackCloseClickLog(Context context) {
        onEvent(context, "sendFeedbackCloseClickLog", "");
    }

    public static void sendFeedbackEntryClickLog(Context context) {
        onEvent(context, "sendFeedbackEntryClickLog", "");
    }

    public static void sendFocusSkinClick(Context context) {
        onEvent(context, "sendFocusSkinClick", "");
    }

    public static void sendFullLyricStat(Context context) {
        onEvent(context, "sendFullLyricStat", "");
    }

    public static void sendHotCategoryEvent(Context context, String a1) {
        onEvent(context, "sendHotCategoryEvent", String.valueOf(a1));
    }

    public static void sendKtvEvent(Context context) {
        onEvent(context, "sendKtvEvent", "");
    }

    public static void sendListClick(Context context, int a1) {
        // The int becomes its decimal text, e.g. 0 becomes "0".
        onEvent(context, "sendListClick", String.valueOf(a1));
    }

    public static void sendListenMusicClickLog(Context context) {
        onEvent(context, "sendListenMusicClickLog", "");
    }

    public static void sendMoodEvent(Context context, String a1) {
        onEvent(context, "sendMoodEvent", String.valueOf(a1));
    }

    public static void sendMvDownloadQualityEvent(Context context, String a1) {
        onEvent(context, "sendMvDownloadQualityEvent", String.valueOf(a1));
    }

    public static void sendMvEvent(Context context, String a1) {
        onEvent(context, "sendMvEvent", String.valueOf(a1));
    }

    public static void sendMvQualityEvent(Context context, String a1) {
        onEvent(context, "sendMvQualityEvent", String.valueOf(a1));
    }

    public static void sendPageEvent(Context context) {
        onEvent(context, "sendPageEvent", "");
    }

    public static void sendPushFirstSongStat(Context context) {
        onEvent(context, "sendPushFirstSongStat", "");
    }

    public static void sendPushSearchEvent(Context context) {
        onEvent(context, "sendPushSearchEvent", "");
    }

    public static void sendPushSongStat(Context context) {
        onEvent(context, "sendPushSongStat", "");
    }

    public static void sendSceneEvent(Context context, String a1) {
        onEvent(context, "sendSceneEvent", String.valueOf(a1));
    }

    public static void sendSkinEvent(Context context, int a1) {
        // The skin number becomes the label as decimal text, e.g. 4 becomes "4";
        // sendChangeSkinClickLog and sendFocusSkinClick count under their own unlabelled ids.
        onEvent(context, "sendSkinEvent", String.valueOf(a1));
    }

    public static void sendTemplate11Click(Context context, String a1) {
        // The template number is part of the event id, so each template is counted on its own. A
        // template number with no method here needs a new method or a direct onEvent call with the
        // matching id.
        onEvent(context, "sendTemplate11Click", String.valueOf(a1));
    }

    public static void sendTemplate12Click(Context context, String a1) {
        onEvent(context, "sendTemplate12Click", String.valueOf(a1));
    }

    public static void sendTemplate13Click(Context context, String a1) {
        onEvent(context, "sendTemplate13Click", String.valueOf(a1));
    }

    public static void sendTemplate15Click(Context context, String a1) {
        onEvent(context, "sendTemplate15Click", String.valueOf(a1));
    }

    public static void sendTemplate16Click(Context context, String a1) {
        onEvent(context, "sendTemplate16Click", String.valueOf(a1));
    }

    public static void sendTemplate17Click(Context context, String a1) {
        onEvent(context, "sendTemplate17Click", String.valueOf(a1));
    }

    public static void sendTemplate18Click(Context context, String a1) {
        onEvent(context, "sendTemplate18Click", String.valueOf(a1));
    }

    public static void sendTemplate19Click(Context context, String a1) {
        onEvent(context, "sendTemplate19Click", String.valueOf(a1));
    }

    public static void sendTemplate1Click(Context context, String a1) {
        onEvent(context, "sendTemplate1Click", String.valueOf(a1));
    }

    public static void sendTemplate20Click(Context context, String a1) {
        onEvent(context, "sendTemplate20Click", String.valueOf(a1));
    }

    public static void sendTemplate22Click(Context context, String a1) {
        onEvent(context, "sendTemplate22Click", String.valueOf(a1));
    }

    public static void sendTemplate23Click(Context context, String a1) {
        onEvent(context, "sendTemplate23Click", String.valueOf(a1));
    }

    public static void sendTemplate24Click(Context context, String a1) {
        onEvent(context, "sendTemplate24Click", String.valueOf(a1));
    }

    public static void sendTemplate2Click(Context context, String a1) {
        onEvent(context, "sendTemplate2Click", String.valueOf(a1));
    }

    public static void sendTemplate3Click(Context context, String a1) {
        onEvent(context, "sendTemplate3Click", String.valueOf(a1));
    }

    public static void sendTemplate5Click(Context context, String a1) {
        onEvent(context, "sendTemplate5Click", String.valueOf(a1));
    }

    public static void sendTemplate6Click(Context context, String a1) {
        onEvent(context, "sendTemplate6Click", String.valueOf(a1));
    }

    public static void sendTemplate9Click(Context context, String a1) {
        onEvent(context, "sendTemplate9Click", String.valueOf(a1));
    }

    public static void sendWidgetEvent(Context context, String a1) {
        onEvent(context, "sendWidgetEvent", String.valueOf(a1));
    }

    public static void sendWifiDownQualityEvent(Context context, String a1) {
        onEvent(context, "sendWifiDownQualityEvent", String.valueOf(a1));
    }

    public static void sendWifiOnlyEvent(Context context) {
        onEvent(context, "sendWifiOnlyEvent", "");
    }

    public static void statFeedbackSend(Context context) {
        // Like the other no-argument wrappers it reports an empty label, so every feedback send is
        // counted under this one event with no breakdown.
        onEvent(context, "statFeedbackSend", "");
    }
}
