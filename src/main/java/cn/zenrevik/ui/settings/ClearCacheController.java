/*
 * Measures the app's cache areas, shows a dialog with one checkbox and size label per cache kind,
 * and deletes the chosen caches on a background thread. A single shared instance drives the whole
 * flow. clearAll stores the caller's callback, zeroes the counters and asks CacheManager for
 * category sizes, passing this object as the listener. onGetCategorySizeListener sorts those sizes
 * into counters, adds direct directory scans, and then either reports that nothing is cached or
 * builds the dialog. The OK button runs clearCaches, whose worker reads the mState flags that the
 * checkbox listeners keep up to date; isShow blocks a new measurement from the dialog's creation
 * until it is dismissed.
 */
package cn.zenrevik.ui.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.cache.CategorySizeListener;
import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Implements CategorySizeListener so that CacheManager reports its sizes back into
 * onGetCategorySizeListener, which decides whether the dialog appears.
 */
public class ClearCacheController implements CategorySizeListener {

    /**
     * Replaced with MainActivity.getInstance() on every getInstance call; it is used to inflate
     * the layout, read strings and host the dialog, and showClearCacheDialog does nothing while it
     * is null.
     */
    private Activity mActivity = null;
    /**
     * Replaced on each clearAll call; it shows and hides the caller's waiting indicator, including
     * from the message posted after background clearing ends.
     */
    SettingsFragment.ClearCacheCallBack mClearCacheCallBack;
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ClearCacheController instance = null;
    // 歌词,图片,mv缓存
    private long mPicCache = 0;
    /**
     * Sum of every LYRICS_CACHE size that CacheManager reports, added with +=, so clearAll must
     * zero it before each request.
     */
    private long mLyricsCache = 0;
    /**
     * Byte total of the direct entries in PathUtils.getDir(16), from checkPicCache; the picture
     * label adds it to mPicCache.
     */
    private long mOldPicCache = 0;
    /**
     * Byte total of the direct entries in PathUtils.getDir(5), from checkLyricsCache; the lyrics
     * label adds it to mLyricsCache.
     */
    private long mOldLyricCache = 0;
    /**
     * Assigned, not added, from the reported category whose name equals PathUtils.getDir(29).
     */
    private long mAutoDownCache = 0;
    private long mKsingCache = 0;

    /**
     * Root of the clear_cache layout, inflated anew each time the dialog is built, so no view
     * state carries over between dialogs.
     */
    private LinearLayout mLinearLayout;
    /** 拟清除autodown缓存 */
    private CheckBox mCheckBox4AutoDown;
    private TextView mTextView4AutoDown;
    /**
     * Each mState flag mirrors its checkbox through an OnCheckedChangeListener and is read by the
     * background runnable in clearCaches and by the OK button's check; showClearCacheDialog sets
     * each one again whenever it builds the dialog.
     */
    boolean mState4AutoDown = false;
    /** 拟清除mv缓存 */
    private CheckBox mCheckBox4Mv;
    private TextView mTextView4Mv;
    boolean mState4Mv = false;
    /** 拟清除图片缓存 */
    private CheckBox mCheckBox4Pic;
    private TextView mTextView4Pic;
    boolean mState4Pic = false;
    /** 拟清除歌词缓存 */
    private CheckBox mCheckBox4Lyrics;
    private TextView mTextView4Lyrics;
    boolean mState4Lyrics = false;

    /** 拟清除k歌缓存 */
    private CheckBox mCheckBox4Ksing;
    private TextView mTextView4Ksing;
    boolean mStateKsing = false;

    /** 拟清除k歌本地录音缓存 */
    private CheckBox mCheckBox4KsingLoalRecord;
    private TextView mTextView4KsingLoalRecord;
    boolean mStateKsingLoalRecord = false;
    /**
     * True from the moment the dialog is built until its OnDismissListener runs; while it is true,
     * clearAll only hides the waiting indicator and measures nothing.
     */
    boolean isShow = false;

    /** 向CacheManager查询大小的categories **/
    String[] categories = new String[]{"LYRICS_CACHE",
            "QUKU_CACHE",
            "ARTISTPIC_CACHE",
            "SMALLPIC_CACHE",
            PathUtils.getDir(29),
            PathUtils.getDir(7)};

    /**
     * The Activity is taken when the singleton is first created and again on each getInstance call.
     */
    private ClearCacheController() {
        mActivity = MainActivity.getInstance();
    }

    /**
     * Refreshes mActivity on every call, even for an existing instance, so the dialog is built on
     * whatever MainActivity.getInstance() returns at that moment.
     */
    public static ClearCacheController getInstance() {
        if (instance == null)
            instance = new ClearCacheController();
        instance.mActivity = MainActivity.getInstance();
        return instance;
    }

    /**
     * Scans the directory on every call; onGetCategorySizeListener calls it for the empty check
     * and showClearCacheDialog calls it again for the MV label.
     */
    protected long getMvCacheSize() {
        return FileUtils.getFileSize(PathUtils.getDir(25), false);
    }

    /**
     * K-song size is the sum of two directories, each measured with FileUtils.getFileSize and the
     * same false flag.
     */
    protected long getKsingCacheSize() {
        return FileUtils.getFileSize(PathUtils.getDir(34), false) + FileUtils.getFileSize(PathUtils.getDir(36), false);
    }

    protected long getKsingLocalRecordCacheSize() {
        return FileUtils.getFileSize(PathUtils.getDir(35), false);
    }

    /**
     * Reports the statistics event before deleting. Only direct children are removed: File.delete
     * fails on a non-empty subdirectory, and its false result is not checked.
     */
    protected void clearAllMvCaches() {
        EventStatistics.reportMvCacheCleared(mActivity);
        File file4Mv = new File(PathUtils.getDir(25));
        File[] files = file4Mv.listFiles();
        if (files != null && files.length != 0) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Same child-only deletion as the MV clearing, for PathUtils.getDir(29), which is also the
     * directory whose CacheManager size fills mAutoDownCache; no statistics event is sent.
     */
    protected void clearAllAutodownCaches() {
        File file4AutoDown = new File(PathUtils.getDir(29));
        File[] files = file4AutoDown.listFiles();
        if (files != null && files.length != 0) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * 删除文件夹
     *
     * @param filePath 文件夹完整绝对路径
     */
    public void deleteDirectory(String filePath) {

        // Recurses into every subdirectory and deletes the files found at each depth, but it never
        // deletes the directories themselves. filePath must name a readable directory: listFiles
        // returns null otherwise, and the loop below needs an array.
        File dirFile = new File(filePath);
        File[] files = dirFile.listFiles();

        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else {
                deleteDirectory(file.getAbsolutePath());
            }
        }
    }

    /**
     * Empties the tree under PathUtils.getDir(2): files at the top level are deleted here, and
     * deleteDirectory handles each subdirectory, so the folder structure stays in place. A missing
     * or empty directory is skipped.
     */
    public void clealAll() {
        File dirFile = new File(PathUtils.getDir(2));
        File[] files = dirFile.listFiles();
        if (files != null && files.length != 0) {
            int len = files.length;
            for (int i = 0; i < len; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                } else {
                    deleteDirectory(files[i].getAbsolutePath());
                }
            }
        }
    }


    /**
     * 统计各项缓存大小,结果回调后弹出清除对话框
     */
    public void clearAll(SettingsFragment.ClearCacheCallBack clearCacheCallBack) {

        // Stored before the isShow check, so the early hideWaiting call reaches this caller and
        // not an earlier one.
        mClearCacheCallBack = clearCacheCallBack;
        if (isShow) {
            mClearCacheCallBack.hideWaiting();
            return;
        }
        // Reset here because the listener adds picture and lyric sizes with +=. Without the reset,
        // a LYRICS_CACHE size of 500 bytes reported on two openings would show as 1000.
        mPicCache = 0;
        mLyricsCache = 0;
        mOldLyricCache = 0;
        mOldPicCache = 0;
        mAutoDownCache = 0;
        mKsingCache = 0;
        // The result arrives in onGetCategorySizeListener, which is where the dialog or the
        // empty-cache toast is triggered.
        CacheManager.getInstance().requestCategorySize(categories, this, App.getContext());
    }

    /**
     * Called only from the dialog's OK button. It posts showWaiting through ObserverManager and
     * then runs the deletions on a NORMAL TaskExecutor thread in a fixed order. That thread reads
     * the mState flags when it runs, not when the button is pressed.
     */
    final void clearCaches() {
        ObserverManager.getInstance().sendMessage(new VersionedMessage() {

            @Override
            public void call() {

                mClearCacheCallBack.showWaiting("正在清除...");
            }
        });
        // 后台清除所选缓存
        TaskExecutor.execute(ThreadType.NORMAL, new Runnable() {
            @Override
            public void run() {

                // 清除MV
                if (mState4Mv) {
                    clearAllMvCaches();
                }
                if (mState4Play) {
                    clearAllPlayCaches();
                }
                // 清除图片
                if (mState4Pic) {
                    // Picture clearing covers three CacheManager categories plus the getDir(16)
                    // files that checkPicCache counts, matching the picture label, which adds both
                    // sources.
                    CacheManager.getInstance().cleanCategory("ARTISTPIC_CACHE");
                    CacheManager.getInstance().cleanCategory("QUKU_CACHE");
                    CacheManager.getInstance().cleanCategory("SMALLPIC_CACHE");
                    clearPicCache();
                }
                // 清除歌词
                if (mState4Lyrics) {
                    // Lyric clearing likewise covers the LYRICS_CACHE category and the getDir(5)
                    // files that checkLyricsCache counts.
                    CacheManager.getInstance().cleanCategory("LYRICS_CACHE");
                    clearLyricsCache();
                }
                // 清除缓存
                if (mState4AutoDown) {
                    clearAllAutodownCaches();
                }
                // 清除K歌缓存
                if (mStateKsing) {
                    clearKsingCache();
                }

                // 清除K歌本地录音缓存
                if (mStateKsingLoalRecord) {
                    clearKsingRecordCache();
                }

                // hideWaiting is posted through ObserverManager like showWaiting, while the
                // success toast is shown directly from the worker thread after every selected
                // clearing step has returned.
                ObserverManager.getInstance().sendMessage(new VersionedMessage() {
                    @Override
                    public void call() {
                        mClearCacheCallBack.hideWaiting();
                    }
                });
                ToastUtils2.show("清除成功");
            }
        });
    }

    /**
     * Empties three directories, removing only their direct children, and skips any directory that
     * does not exist. KSingDao.clearAccompanies runs whenever the first directory exists, even if
     * it was already empty.
     */
    final void clearKsingCache() {
        File file2Delete1 = new File(PathUtils.getDir(34));
        File file2Delete2 = new File(PathUtils.getDir(36));
        File file2Delete3 = new File(PathUtils.getDir(37));
        if (file2Delete1 != null && file2Delete1.exists()) {
            File[] files = file2Delete1.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    f.delete();
                }
            }
            KSingDao.clearAccompanies();
        }

        if (file2Delete2 != null && file2Delete2.exists()) {
            File[] files = file2Delete2.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    f.delete();
                }
            }
        }

        if (file2Delete3 != null && file2Delete3.exists()) {
            File[] files = file2Delete3.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    f.delete();
                }
            }
        }


    }

    /**
     * Unlike clearKsingCache, KSingDao.clearRecords runs only when the directory listed at least
     * one entry, so a missing or empty directory leaves the records untouched.
     */
    final void clearKsingRecordCache() {
        File fileK = new File(PathUtils.getDir(35));
        File[] files = fileK.listFiles();
        if (files != null && files.length != 0) {
            for (File f : files) {
                f.delete();
            }
            KSingDao.clearRecords();
        }
    }

    /**
     * Deletes the same getDir(5) entries that checkLyricsCache measures.
     */
    final void clearLyricsCache() {
        File fileL = new File(PathUtils.getDir(5));
        File[] files = fileL.listFiles();
        if (files != null && files.length != 0) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Deletes the same getDir(16) entries that checkPicCache measures.
     */
    final void clearPicCache() {
        File filePic = new File(PathUtils.getDir(16));
        File[] files = filePic.listFiles();
        if (files != null && files.length != 0) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** 拟清除play缓存 */
    private CheckBox mCheckBox4Play;
    private TextView mTextView4Play;
    /**
     * Play-cache flag, set through the play checkbox; clearCaches then runs clearAllPlayCaches.
     */
    boolean mState4Play = false;

    /**
     * Adds up File.length of the direct entries in PathUtils.getDir(7), and returns 0 for a
     * missing or empty directory. For example, files of 400 and 600 bytes give 1000. A
     * subdirectory's length does not include its contents.
     */
    private long checkPlayCache() {
        long playSize = 0;
        File play = new File(PathUtils.getDir(7));
        File[] files = play.listFiles();
        if (files == null || files.length == 0) {
            return playSize;
        }
        for (File f : files) {
            playSize += f.length();
        }
        return playSize;
    }

    /**
     * Same direct-entry sum as checkPlayCache, for the getDir(16) picture directory.
     */
    private long checkPicCache() {
        long picSize = 0;
        File pic = new File(PathUtils.getDir(16));
        File[] files = pic.listFiles();
        if (files == null || files.length == 0) {
            return picSize;
        }
        for (File f : files) {
            picSize += f.length();
        }
        return picSize;
    }

    /**
     * Same direct-entry sum, for the getDir(5) lyrics directory.
     */
    private long checkLyricsCache() {
        long lyricsSize = 0;
        File lyric = new File(PathUtils.getDir(5));
        File[] files = lyric.listFiles();
        if (files == null || files.length == 0) {
            return lyricsSize;
        }
        for (File f : files) {
            lyricsSize += f.length();
        }
        return lyricsSize;
    }

    /**
     * 清除播放缓存
     */
    protected void clearAllPlayCaches() {
        // Removes the direct entries of the directory that checkPlayCache measures.
        File file4Play = new File(PathUtils.getDir(7));
        File[] files = file4Play.listFiles();
        if (files != null && files.length != 0) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Set when the dialog starts to be built, to block a second build, and reset only after
     * dlg.show() has been called.
     */
    private boolean isShowingDialog = false;

    private void showClearCacheDialog() {
        // Needs an activity, a callback from clearAll, and no dialog build already in progress.
        if (mActivity == null || mClearCacheCallBack == null || isShowingDialog) {
            return;
        }
        isShowingDialog = true;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        if (inflater != null) {
            mLinearLayout = (LinearLayout) inflater.inflate(R.layout.clear_cache, null);
            if (mLinearLayout != null) {
                // 缓存
                mCheckBox4AutoDown = (CheckBox) mLinearLayout.findViewById(R.id.item_cb_clear_autodown);
                // The flag is set explicitly because setChecked runs before the listener is
                // attached and so does not update it.
                mState4AutoDown = false;
                mCheckBox4AutoDown.setChecked(false);
                mCheckBox4AutoDown.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        mState4AutoDown = isChecked;
                    }
                });
                mTextView4AutoDown = (TextView) mLinearLayout.findViewById(R.id.item_info_clear_autodown);
                // This label uses the size that CacheManager reported; the play, K-song and MV
                // labels below come from fresh directory scans.
                mTextView4AutoDown.setText(mActivity.getString(R.string.cache_info, formatSize(mAutoDownCache)));

                // MV
                mCheckBox4Mv = (CheckBox) mLinearLayout.findViewById(R.id.item_cb_clear_mv);
                // If the layout has no MV checkbox, the method returns before any dialog is
                // created.
                if (mCheckBox4Mv == null) {
                    return;
                }
                mState4Mv = false;
                mCheckBox4Mv.setChecked(false);
                mCheckBox4Mv.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        mState4Mv = isChecked;
                    }
                });

                mCheckBox4Play = (CheckBox) mLinearLayout.findViewById(R.id.item_cb_clear_play_cache);
                if (mCheckBox4Play == null) {
                    return;
                }
                mState4Play = false;
                mCheckBox4Play.setChecked(false);
                mCheckBox4Play.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        mState4Play = isChecked;
                    }
                });

                mTextView4Play = (TextView) mLinearLayout.findViewById(R.id.item_info_clear_play_cache);
                // Play size comes from a direct scan, because the listener ignores the getDir(7)
                // category that CacheManager reports.
                mTextView4Play.setText(mActivity.getString(R.string.cache_info, formatSize(checkPlayCache())));

                mTextView4Ksing = (TextView) mLinearLayout.findViewById(R.id.item_info_clear_ksing);
                // K-song sizes are measured again here, separately from the scan done for the
                // empty check.
                mTextView4Ksing.setText(mActivity.getString(R.string.cache_info, formatSize(getKsingCacheSize())));
                mStateKsing = false;
                mCheckBox4Ksing = (CheckBox) mLinearLayout.findViewById(R.id.item_cb_clear_ksing);
                mCheckBox4Ksing.setChecked(false);
                mCheckBox4Ksing.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mStateKsing = isChecked;
                    }
                });

                mTextView4KsingLoalRecord = (TextView) mLinearLayout.findViewById(R.id.item_info_clear_ksing_localrecord);
                mTextView4KsingLoalRecord.setText(mActivity.getString(R.string.cache_info, formatSize(getKsingLocalRecordCacheSize())));
                mStateKsingLoalRecord = false;
                mCheckBox4KsingLoalRecord = (CheckBox) mLinearLayout.findViewById(R.id.item_cb_clear_ksing_localrecord);
                mCheckBox4KsingLoalRecord.setChecked(false);
                mCheckBox4KsingLoalRecord.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mStateKsingLoalRecord = isChecked;
                    }
                });

                mTextView4Mv = (TextView) mLinearLayout.findViewById(R.id.item_info_clear_mv);
                mTextView4Mv.setText(mActivity.getString(R.string.cache_info, formatSize(getMvCacheSize())));

                // 图片
                mCheckBox4Pic = (CheckBox) mLinearLayout.findViewById(R.id.item_cb_clear_pic);
                // Pictures and lyrics start selected, so pressing OK without changing anything
                // clears both of them.
                mState4Pic = true;
                mCheckBox4Pic.setChecked(true);
                mCheckBox4Pic.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        mState4Pic = isChecked;
                    }
                });
                mTextView4Pic = (TextView) mLinearLayout.findViewById(R.id.item_info_clear_pic);
                // Adds the CacheManager categories to the direct scan of getDir(16).
                mTextView4Pic.setText(mActivity.getString(R.string.cache_info, formatSize(mPicCache + mOldPicCache)));

                // 歌词
                mCheckBox4Lyrics = (CheckBox) mLinearLayout.findViewById(R.id.item_cb_clear_lyrics);
                mState4Lyrics = true;
                mCheckBox4Lyrics.setChecked(true);
                mCheckBox4Lyrics.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        mState4Lyrics = isChecked;
                    }
                });
                mTextView4Lyrics = (TextView) mLinearLayout.findViewById(R.id.item_info_clear_lyrics);
                mTextView4Lyrics.setText(mActivity.getString(R.string.cache_info, formatSize(mLyricsCache + mOldLyricCache)));

                // Set before the dialog is shown; the OnDismissListener below clears it again.
                isShow = true;

                // Ends the waiting indicator that the caller started before clearAll.
                mClearCacheCallBack.hideWaiting();

                EventStatistics.reportClearCacheShown(mActivity);

                final KwDialog dlg = new KwDialog(mActivity);
                dlg.setTitle(R.string.alert_clear);
                dlg.setTitleDividerVisible();
                dlg.setContentView(mLinearLayout);
                dlg.setOkBtn(R.string.alert_confirm, new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When all seven flags are false, only a toast is shown and nothing is
                        // cleared.
                        if (!(mState4Mv || mState4Pic || mState4Lyrics || mState4AutoDown || mState4Play || mStateKsing || mStateKsingLoalRecord)) {
                            ToastUtils2.show("请选择要清除的项目");
                            return;
                        }
                        clearCaches();
                    }
                });
                dlg.setCancelBtn(R.string.alert_cancel, null);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Lets the next clearAll call measure the caches again.
                        isShow = false;
                    }
                });

                // The dialog is shown only if the activity is not finishing.
                if (mActivity != null && !mActivity.isFinishing()) {
                    dlg.show();
                    isShowingDialog = false;
                }
            }
        }

    }

    /**
     * Uses reflection to find a field named mShowing declared in the superclass of the dialog's
     * runtime class, and sets it to false. Any exception, such as the field being absent, is
     * swallowed, so the call then has no effect.
     */
    private static void disguiseDialog(DialogInterface dialogInterface) {
        try {
            Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将show设为false,使系统认为对话框没有显示
            field.set(dialogInterface, false);
        } catch (Exception e) {
        }
    }

    /**
     * Same reflection as disguiseDialog, but it sets mShowing back to true; failures are swallowed
     * in the same way.
     */
    private static void restoreDialog(DialogInterface dialogInterface) {
        try {
            Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将show设回true,恢复对话框的显示状态
            field.set(dialogInterface, true);
        } catch (Exception e) {
        }
    }

    /**
     * The thresholds compare with 1000 while the divisors are 1024. So 999 gives "999B", 1000
     * gives "0.98K", and 1048576 gives k = 1024, which is not below 1000, so the result is
     * "1.00M". String.format uses the default locale, so the decimal separator can differ.
     */
    private static String formatSize(long size) {
        String temp;
        if (size < 1000) {
            temp = size + "B";
            return temp;
        }
        // 以K为单位
        double k = size * 1.0 / 1024.0;
        if (k < 1000) {
            temp = String.format("%.2f", k) + "K";
            return temp;
        }
        // 以M为单位
        temp = String.format("%.2f", size * 1.0 / 1024.0 / 1024.0) + "M";
        return temp;
    }

    /**
     * Walks the sizes array and reads categories at the same index. The getDir(29) category is
     * assigned to mAutoDownCache, LYRICS_CACHE is added to mLyricsCache, and getDir(7) is skipped.
     * All remaining names, here QUKU_CACHE, ARTISTPIC_CACHE and SMALLPIC_CACHE, are added to
     * mPicCache; for example, reported sizes of 100, 200 and 300 give 600.
     */
    @Override
    public void onGetCategorySizeListener(String[] categories, long[] sizes) {
        for (int i = 0; i < sizes.length; i++) {
            if (categories[i].equals(PathUtils.getDir(29))) {
                mAutoDownCache = sizes[i];
            } else if (categories[i].equals("LYRICS_CACHE")) {
                mLyricsCache += sizes[i];
            } else if (categories[i].equals(PathUtils.getDir(7))) {
                // 播放缓存由checkPlayCache单独统计
            } else {
                mPicCache += sizes[i];
            }
        }

        // Direct scans that the picture and lyric labels add to the CacheManager totals.
        mOldPicCache = checkPicCache();
        mOldLyricCache = checkLyricsCache();

        // The dialog appears only if at least one of the nine measures is above zero; the MV,
        // K-song and play directories are scanned here and scanned again when the labels are
        // filled in.
        if (mPicCache <= 0 && mLyricsCache <= 0 && mOldPicCache <= 0
                && mOldLyricCache <= 0 && getMvCacheSize() <= 0 && mAutoDownCache <= 0
                && getKsingCacheSize() <= 0 && getKsingLocalRecordCacheSize() <= 0
                && checkPlayCache() <= 0) {
            ToastUtils2.show("无任何缓存");
            mClearCacheCallBack.hideWaiting();
        } else {
            // A NullPointerException thrown while the dialog is being built is caught here, and no
            // dialog is shown.
            try {
                showClearCacheDialog();
            } catch (NullPointerException e) {
            }

        }
    }

}
