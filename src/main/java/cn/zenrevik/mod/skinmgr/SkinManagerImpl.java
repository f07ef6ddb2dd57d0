/*
 * Manages the app's background skins from three sources: built-in skins in the assets "skin"
 * folder, user skins saved as numbered folders in a storage directory, and downloaded skins whose
 * folders are numbered 10000 plus their network ID. loadSkinPacks builds one ordered list of
 * SkinPack entries, and both list positions (curSkinPos) and IDs (curSkinID) index into it.
 * updateCurSkinPos keeps the position in step whenever the list or the current ID changes.
 * installSkin decodes a background, swaps it into the main screen's image view, stores the choice
 * in config and tells observers; the change methods and addSongBgSkin end there. init must run
 * first, because it creates the list and reads the saved skin ID.
 */
package cn.zenrevik.mod.skinmgr;

import cn.zenrevik.base.log2.AppLogger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.Caller;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.SkinManagerObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.SkinInfo;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.bitmap.SampleSizeUtils;
import cn.zenrevik.base.loader.LoadManager;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.image.ImageQuality;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.lyrics.LyricsDefine.ImageType;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class SkinManagerImpl implements ISkinManager {
    static final String BKImageName = "/bk.jpg";
    static final int DefaultSkinID = 1;
    static final String SmallImageName = "/small.jpg";
    /**
     * Divisor for thumbnail size: each side of small.jpg is the screen side divided by 4, capped
     * at the source size, so a 1080x1920 screen gives 270x480.
     */
    static final float SmallImageRadio = 4.0f;
    static final String Tag = "SkinManagerImpl";
    /**
     * Positions passed to getSkin, changeSkin and deleteSkin index into this list, and curSkinPos
     * points into it; it is created only in init.
     */
    private ArrayList arrSkinPack;
    /**
     * Background currently shown on the main screen; installSkin replaces it and recycles the
     * previous one.
     */
    Bitmap curBkBitmap;
    int curSkinID;
    /**
     * Set by updateCurSkinPos; it keeps its last value when curSkinID is not in the list.
     */
    int curSkinPos = 0;
    /**
     * Set once loadSkinPacks has scanned assets and storage, so the lazy getters run that scan at
     * most once.
     */
    boolean bLoadSkin = false;
    /**
     * The next folder number for addSkin. loadUserSkin replaces it with the highest user ID not
     * above 10000 plus 1, and that is never below 1001.
     */
    int nextSkinID = 1000;
    /**
     * Replaced on each loadNetSkin call; volatile so that a read on another thread sees the latest
     * runner.
     */
    private volatile SkinRunner skinRunner = null;
    /**
     * Set only together with a SUCCESS loadStatus in setNetSkinList, so it is non-null whenever
     * loadStatus is SUCCESS.
     */
    private ArrayList netSkinList;
    private SkinDefine.SkinLoadStatus loadStatus = SkinDefine.SkinLoadStatus.INITIALIZATION;

    /**
     * Linear search that returns the first pack with this ID, or null when none has it, including
     * before the list has been filled.
     */
    private SkinPack getSkinFromId(int id) {
        Iterator it = this.arrSkinPack.iterator();
        while (it.hasNext()) {
            SkinPack skin = (SkinPack) it.next();
            if (skin.skinID == id) {
                return skin;
            }
        }
        return null;
    }

    /**
     * Decodes the pack's background and then makes it current: it stores the ID under
     * skin/cur_skin, recomputes curSkinPos, shows the bitmap in the skinbk view and sends
     * ChangeSkin with the new position. A decode exception or a null bitmap returns false before
     * any state changes, so the previous skin stays in place.
     */
    private boolean installSkin(SkinPack curSkin) {
        Bitmap newBkBitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of the 4 of the default ARGB_8888, which halves
        // the background's memory when high colour is not supported.
        if (!ImageQuality.isHighColorSupported()) {
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        // Built-in skins are paths inside the APK assets and are opened through AssetManager;
        // storage skins are plain files.
        if (curSkin.bSystemSkin) {
            try {
                InputStream stream = App.getInstance().getApplicationContext().getAssets().open(curSkin.strBkPath);
                // The first pass reads only the width and height, so the sample size is chosen
                // against the screen before any pixels are allocated.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, opts);
                opts.inSampleSize = SampleSizeUtils.calculateInSampleSize(opts, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
                opts.inJustDecodeBounds = false;
                // Rewinds the asset stream so the second pass decodes the image from its first
                // byte.
                stream.reset();
                newBkBitmap = BitmapFactory.decodeStream(stream, null, opts);
                stream.close();
            } catch (Throwable th) {
                return false;
            }
        } else {
            try {
                newBkBitmap = BitmapLoader.loadBitmap(new File(curSkin.strBkPath), ScreenUtils.screenWidth, ScreenUtils.screenHeight);
            } catch (Throwable th) {
                return false;
            }
        }
        if (newBkBitmap == null) {
            AppLogger.logDebugToFile(Tag, "installskin: decodefile error");
            return false;
        }
        // The old bitmap is kept until the view has switched to the new one, so the view never
        // draws a recycled bitmap.
        Bitmap oldBkBitmap = this.curBkBitmap;
        this.curBkBitmap = newBkBitmap;
        this.curSkinID = curSkin.skinID;
        // Persisted so that init reads this skin back on the next start.
        ConfigManager.setLong("skin", "cur_skin", (long) this.curSkinID, false);
        updateCurSkinPos();
        ImageView imgView = (ImageView) MainActivity.getInstance().findViewById(R.id.skinbk);
        if (imgView != null) {
            imgView.setImageBitmap(this.curBkBitmap);
        }
        ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_SKINMANAGER, new Caller() {
            @Override
            public void call() {
                ((SkinManagerObserver) this.ob).ISkinManagerOb_ChangeSkin(SkinManagerImpl.this.curSkinPos);
            }
        });
        if (oldBkBitmap != null && !newBkBitmap.isRecycled()) {
            oldBkBitmap.recycle();
        }
        return true;
    }

    /**
     * Falls back to built-in skin 1 when a skin on storage has no background file at strBkPath.
     * Otherwise it only fills in the small-image path.
     */
    private void resetDefaultSkin(SkinPack curSkin) {
        // Example: a user pack 1005 whose bk.jpg is missing becomes built-in pack 1 with
        // skin/1/bk.jpg and skin/1/small.jpg.
        if (!curSkin.bSystemSkin && !FileUtils.isExist(curSkin.strBkPath)) {
            curSkin.skinID = 1;
            curSkin.bSystemSkin = true;
            curSkin.strSkinPath = "skin/" + String.valueOf(curSkin.skinID);
            curSkin.strBkPath = curSkin.strSkinPath + "/bk.jpg";
            curSkin.strSmallPath = curSkin.strSkinPath + "/small.jpg";
            return;
        }
        curSkin.strSmallPath = curSkin.strSkinPath + "/small.jpg";
    }

    /**
     * Builds the name stem that identifies a song's background, which addSongBgSkin matches
     * against each pack's songBgFileName. It uses the artist when artist or album is set and they
     * are not both the placeholder literals. Otherwise it uses a file-safe form of a local file's
     * path, or else the song name. A non-null type adds "_" and the type's string, and a null song
     * returns null.
     */
    public static String toFileName(Music music, LyricsDefine.ImageType type) {
        if (music == null) {
            return null;
        }
        StringBuffer file = new StringBuffer();
        // Example: artist "A" with an empty album passes both tests and gives "A"; artist and
        // album both equal to the placeholders fail the second test and fall through.
        if ((!TextUtils.isEmpty(music.artist) || !TextUtils.isEmpty(music.album))
                && (!"未知歌手".equals(music.artist) || !"未知专辑".equals(music.album))) {
            file.append(music.artist);
        } else if (music.isLocalFile()) {
            file.append(FileUtils.toSafeFileName(music.filePath));
        } else {
            file.append(music.name);
        }
        if (type != null) {
            file.append("_").append(type.getString());
        }
        return file.toString();
    }

    /**
     * Saves a downloaded skin into folder 10000 plus its network ID, so network skin 7 lands in
     * folder 10007, the number hasDownloadNetSkin looks for. The pack is appended and observers
     * get AddSkin, but curSkinID is not changed and nextSkinID is not used.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public boolean addNetSkin(Bitmap bmp, int id, String name) {
        int id2 = 10000 + id;
        if (bmp == null || bmp.isRecycled()) {
            return false;
        }
        String folderPath = PathUtils.getDir(14) + "/" + id2;
        // A leftover folder with the same number must be removed first, or the add fails.
        if (FileUtils.isExist(folderPath) && !FileUtils.deleteFile(folderPath)) {
            AppLogger.logDebugToFile(Tag, "addskin:can't delete error dir");
            return false;
        } else if (!FileUtils.mkdirs(folderPath)) {
            return false;
        } else {
            // The name marker is optional: a failed name folder or an empty name does not stop the
            // add.
            if (FileUtils.mkdirs(folderPath + "/name/") && !TextUtils.isEmpty(name)) {
                File nameFile = new File(folderPath + "/name/" + name);
                if (!nameFile.exists()) {
                    FileUtils.createFile(nameFile);
                }
            }
            SkinPack pack = new SkinPack();
            pack.skinID = id2;
            pack.strSkinPath = folderPath;
            pack.strBkPath = folderPath + "/bk.jpg";
            pack.strSmallPath = folderPath + "/small.jpg";
            if (!saveBitmapToFile(bmp, pack.strBkPath)) {
                AppLogger.logDebugToFile(Tag, "save bkbitmap error");
                return false;
            }
            // The thumbnail is never larger than the source, so a 200x300 source on a 1080x1920
            // screen stays 200x300.
            Bitmap smallBitmap = Bitmap.createScaledBitmap(bmp, Math.min(bmp.getWidth(), (int) (((float) ScreenUtils.screenWidth) / SmallImageRadio)), Math.min(bmp.getHeight(), (int) (((float) ScreenUtils.screenHeight) / SmallImageRadio)), true);
            if (smallBitmap == null) {
                return false;
            }
            if (!saveBitmapToFile(smallBitmap, pack.strSmallPath)) {
                AppLogger.logDebugToFile(Tag, "save smallbitmap error");
                return false;
            }
            // The scaled result can be the caller's own bitmap when the size is unchanged, so only
            // a distinct copy is recycled and bmp stays usable.
            if (smallBitmap != bmp) {
                smallBitmap.recycle();
            }
            this.arrSkinPack.add(pack);
            updateCurSkinPos();
            ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_SKINMANAGER, new Caller() {
                @Override
                public void call() {
                    ((SkinManagerObserver) this.ob).ISkinManagerOb_AddSkin();
                }
            });
            return true;
        }
    }

    /**
     * Saves a user picture as a new skin in folder nextSkinID, appends it and notifies AddSkin
     * without switching to it. A non-empty songBgFileName is kept as an empty file in custom/, so
     * loadUserSkin can restore the link after a restart.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public boolean addSkin(Bitmap bmp, String songBgFileName) {
        if (bmp == null || bmp.isRecycled()) {
            return false;
        }
        String folderPath = PathUtils.getDir(14) + "/" + this.nextSkinID;
        if (FileUtils.isExist(folderPath) && !FileUtils.deleteFile(folderPath)) {
            // The counter advances even on this failure, so the next call tries a new number
            // instead of the same blocked folder.
            this.nextSkinID++;
            AppLogger.logDebugToFile(Tag, "addskin:can't delete error dir");
            return false;
        } else if (!FileUtils.mkdirs(folderPath)) {
            return false;
        } else {
            if (FileUtils.mkdirs(folderPath + "/name/")) {
                File nameFile = new File(folderPath + "/name/user_custom");
                if (!nameFile.exists()) {
                    FileUtils.createFile(nameFile);
                }
            }
            //添加背景文件夹标示
            if (!TextUtils.isEmpty(songBgFileName) && FileUtils.mkdirs(folderPath + "/custom/")) {
                File customeFile = new File(folderPath + "/custom/" + songBgFileName);
                if (!customeFile.exists()) {
                    FileUtils.createFile(customeFile);
                }
            }

            SkinPack pack = new SkinPack();
            pack.skinID = this.nextSkinID;
            pack.strSkinPath = folderPath;
            pack.strBkPath = folderPath + "/bk.jpg";
            pack.strSmallPath = folderPath + "/small.jpg";
            pack.songBgFileName = songBgFileName;
            if (!saveBitmapToFile(bmp, pack.strBkPath)) {
                AppLogger.logDebugToFile(Tag, "save bkbitmap error");
                return false;
            }
            Bitmap smallBitmap = Bitmap.createScaledBitmap(bmp, Math.min(bmp.getWidth(), (int) (((float) ScreenUtils.screenWidth) / SmallImageRadio)), Math.min(bmp.getHeight(), (int) (((float) ScreenUtils.screenHeight) / SmallImageRadio)), true);
            if (smallBitmap == null) {
                return false;
            }
            if (!saveBitmapToFile(smallBitmap, pack.strSmallPath)) {
                AppLogger.logDebugToFile(Tag, "save smallbitmap error");
                return false;
            }
            if (smallBitmap != bmp) {
                smallBitmap.recycle();
            }
            this.arrSkinPack.add(pack);
            // Advanced only after the pack is in the list; failures after the folder check leave
            // the number free for the next add.
            this.nextSkinID++;
            StatLogger.log(LogAction.CHANGESKIN.toString(), null);
            updateCurSkinPos();
            ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_SKINMANAGER, new Caller() {
                @Override
                public void call() {
                    ((SkinManagerObserver) this.ob).ISkinManagerOb_AddSkin();
                }
            });
            return true;
        }
    }

    /**
     * Sets a picture as a song's background skin. A pack whose songBgFileName matches the
     * BACKGROUNDPIC stem has its two images rewritten in place and is installed, keeping its ID
     * and position. Without a match, addSkin creates a new pack that carries the stem.
     */
    @Override
    public boolean addSongBgSkin(Bitmap bmp, Music music) {
        if (bmp == null || bmp.isRecycled()) {
            return false;
        }
        String songBgIcon = toFileName(music, LyricsDefine.ImageType.BACKGROUNDPIC);
        SkinPack skinPack = null;
        if (!(this.arrSkinPack == null || this.arrSkinPack.size() <= 0)) {
            Iterator iterator = this.arrSkinPack.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                SkinPack pack = (SkinPack) iterator.next();
                if (pack != null && !TextUtils.isEmpty(pack.songBgFileName) && pack.songBgFileName.equals(songBgIcon)) {
                    skinPack = pack;
                    break;
                }
            }
        }
        //如果已经下载
        if (skinPack != null) {
            // Each existing image must be deletable before it is rewritten, or the update stops
            // with false.
            if (FileUtils.isExist(skinPack.strBkPath) && !FileUtils.deleteFile(skinPack.strBkPath)) {
                return false;
            }
            if (FileUtils.isExist(skinPack.strSmallPath) && !FileUtils.deleteFile(skinPack.strSmallPath)) {
                return false;
            }
            if (!saveBitmapToFile(bmp, skinPack.strBkPath)) {
                AppLogger.logDebugToFile(Tag, "save bkbitmap error");
                return false;
            }
            Bitmap smallBitmap = Bitmap.createScaledBitmap(bmp, Math.min(bmp.getWidth(), (int) (((float) ScreenUtils.screenWidth) / SmallImageRadio)), Math.min(bmp.getHeight(), (int) (((float) ScreenUtils.screenHeight) / SmallImageRadio)), true);
            if (smallBitmap == null) {
                return false;
            }
            if (!saveBitmapToFile(smallBitmap, skinPack.strSmallPath)) {
                AppLogger.logDebugToFile(Tag, "save smallbitmap error");
                return false;
            }
            if (smallBitmap != bmp) {
                smallBitmap.recycle();
            }
            return installSkin(skinPack);
        } else if (!addSkin(bmp, songBgIcon)) {
            return false;
        } else {
            // Switches, through the manager held by UserManager, to the last list position, which
            // is where addSkin appends.
            return UserManager.getSkinManager().changeSkin(UserManager.getSkinManager().getSkins().size() - 1);
        }
    }

    /**
     * Returns false without reinstalling when the position already equals curSkinPos, and also for
     * an index outside the list.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public boolean changeSkin(int position) {
        if (this.curSkinPos == position) {
            return false;
        }
        SkinPack skin = getSkin(position);
        if (skin == null) {
            return false;
        }
        return installSkin(skin);
    }

    /**
     * Returns false when the ID is already current or no pack carries it; otherwise it returns the
     * result of installSkin.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public boolean changeSkinById(int id) {
        if (this.curSkinID != id) {
            SkinPack skin = getSkinFromId(id);
            if (skin != null) {
                return installSkin(skin);
            }
        }
        return false;
    }

    /**
     * System skins cannot be deleted. If the skin being deleted is current, skin 1 is installed
     * first; when skin 1 is missing or fails to decode, nothing is deleted. Later packs then shift
     * down by one, so updateCurSkinPos recomputes the index before observers get DeleteSkin.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public boolean deleteSkin(int position) {
        if (position >= this.arrSkinPack.size() || position < 0) {
            return false;
        }
        SkinPack delSkin = (SkinPack) this.arrSkinPack.get(position);
        if (delSkin.bSystemSkin) {
            AppLogger.logDebugToFile(Tag, "can't delete sys skin");
            return false;
        }
        if (delSkin.skinID == this.curSkinID) {
            SkinPack defaultSkin = getSkinFromId(1);
            if (defaultSkin == null || !installSkin(defaultSkin)) {
                return false;
            }
        }
        // The folder goes before the list entry: if the folder cannot be deleted, the entry stays,
        // but a current skin has already been switched to 1.
        if (!FileUtils.deleteFile(delSkin.strSkinPath)) {
            return false;
        }
        try {
            this.arrSkinPack.remove(position);
        } catch (Exception e) {
            return false;
        }
        updateCurSkinPos();
        ObserverManager.getInstance().sendMessage(ObserverType.OBSERVER_SKINMANAGER, new Caller() {
            @Override
            public void call() {
                ((SkinManagerObserver) this.ob).ISkinManagerOb_DeleteSkin();
            }
        });
        return true;
    }

    /**
     * Returns the shared bitmap itself, which the next successful installSkin recycles.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public Bitmap getCurBkImage() {
        return this.curBkBitmap;
    }

    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public int getCurrentSkinId() {
        if (!this.bLoadSkin) {
            loadSkinPacks();
        }
        return this.curSkinID;
    }

    /**
     * Loads the packs first, because curSkinPos only means something once the list holds every
     * skin.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public int getCurrentSkinPos() {
        if (!this.bLoadSkin) {
            loadSkinPacks();
        }
        return this.curSkinPos;
    }

    /**
     * Decodes skin 1's background with the same two passes as installSkin but changes no state
     * here and keeps no reference. It returns null when skin 1 is absent or cannot be decoded.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public Bitmap getDefaultSkin() {
        Bitmap bitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (!ImageQuality.isHighColorSupported()) {
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        if (!this.bLoadSkin) {
            loadSkinPacks();
        }
        SkinPack defaultSkin = getSkinFromId(1);
        // No skin 1 among the packs: no default picture (callers check for null).
        if (defaultSkin == null) {
            return null;
        }
        if (defaultSkin.bSystemSkin) {
            try {
                InputStream stream = App.getInstance().getApplicationContext().getAssets().open(defaultSkin.strBkPath);
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, opts);
                opts.inSampleSize = SampleSizeUtils.calculateInSampleSize(opts, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
                opts.inJustDecodeBounds = false;
                stream.reset();
                bitmap = BitmapFactory.decodeStream(stream, null, opts);
                stream.close();
            } catch (Throwable th) {
                return null;
            }
        } else {
            try {
                bitmap = BitmapLoader.loadBitmap(new File(defaultSkin.strBkPath), ScreenUtils.screenWidth, ScreenUtils.screenHeight);
            } catch (Throwable th) {
                return null;
            }
        }
        if (bitmap == null) {
            AppLogger.logDebugToFile(Tag, "installskin: decodefile error");
            return null;
        }
        return bitmap;
    }

    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public int getDefaultSkinId() {
        return 1;
    }

    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public ArrayList getNetSkinList() {
        return this.netSkinList;
    }

    /**
     * Out-of-range indices, negative or too large, give null rather than an exception.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public SkinPack getSkin(int index) {
        if (!this.bLoadSkin) {
            loadSkinPacks();
        }
        if (index < this.arrSkinPack.size() && index >= 0) {
            return (SkinPack) this.arrSkinPack.get(index);
        }
        return null;
    }

    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public ArrayList getSkins() {
        if (!this.bLoadSkin) {
            loadSkinPacks();
        }
        return this.arrSkinPack;
    }

    /**
     * Takes the network ID and adds the same 10000 offset as addNetSkin, so 7 matches pack 10007.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public boolean hasDownloadNetSkin(int skinId) {
        if (!this.bLoadSkin) {
            loadSkinPacks();
        }
        Iterator iterator = this.arrSkinPack.iterator();
        while (iterator.hasNext()) {
            if (((SkinPack) iterator.next()).skinID == skinId + 10000) {
                return true;
            }
        }
        return false;
    }

    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public boolean hasLoadNetSkin() {
        return this.loadStatus == SkinDefine.SkinLoadStatus.SUCCESS;
    }

    /**
     * Reads the saved skin ID, defaulting to 1, and creates the empty list; packs are not scanned
     * here.
     */
    @Override
    public void init() {
        this.curSkinID = (int) ConfigManager.getLong("skin", "cur_skin", 1);
        this.arrSkinPack = new ArrayList();
    }

    /**
     * Shows the saved skin at start-up. Once the packs are loaded, it installs the list entry for
     * curSkinID if there is one. Before that it builds a pack straight from the ID without
     * scanning. It returns true whatever installSkin returns.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public boolean initSkin() {
        if (this.bLoadSkin) {
            SkinPack curSkin = getSkinFromId(this.curSkinID);
            if (curSkin != null) {
                installSkin(curSkin);
            }
        } else {
            SkinPack pack = new SkinPack();
            // IDs above 1000 name a storage folder and the rest an asset folder: ID 3 gives
            // skin/3/bk.jpg from the assets.
            if (this.curSkinID > 1000) {
                String skinsPath = PathUtils.getDir(14);
                pack.skinID = this.curSkinID;
                pack.strSkinPath = skinsPath + this.curSkinID;
                pack.bSystemSkin = false;
                pack.strBkPath = pack.strSkinPath + "/bk.jpg";
                resetDefaultSkin(pack);
            } else {
                pack.skinID = this.curSkinID;
                pack.bSystemSkin = true;
                pack.strSkinPath = "skin/" + this.curSkinID;
                pack.strBkPath = pack.strSkinPath + "/bk.jpg";
                pack.strSmallPath = pack.strSkinPath + "/small.jpg";
                resetDefaultSkin(pack);
            }
            installSkin(pack);
        }
        return true;
    }

    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public boolean isNeedLoadNetSkin() {
        return true;
    }

    /**
     * Starts a new SkinRunner on the NET executor each call; the previous runner's reference is
     * dropped and nothing here stops it.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public void loadNetSkin() {
        this.skinRunner = new SkinRunner();
        TaskExecutor.execute(ThreadType.NET, this.skinRunner);
    }

    /**
     * Assets are loaded before storage, so user IDs up to 1000 can slot into the sorted built-in
     * list while higher IDs go after it. curSkinPos is then found in the finished list.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public void loadSkinPacks() {
        if (!this.bLoadSkin) {
            loadSysSkin();
            loadUserSkin();
            updateCurSkinPos();
            this.bLoadSkin = true;
        }
    }

    /**
     * Adds a built-in pack for each numeric asset entry and keeps IDs ascending. A new largest ID
     * is appended; a smaller one goes before the first larger pack, so a listing of 3, 1, 2 gives
     * [1, 2, 3]. An ID equal to the current largest finds no larger pack and is not added. A
     * failed listing logs the exception and adds nothing.
     */
    void loadSysSkin() {
        String[] skins;
        try {
            skins = App.getInstance().getApplicationContext().getAssets().list("skin");
        } catch (Exception e) {
            AppLogger.logException(e);
            return;
        }
        int maxid = 0;
        for (String name : skins) {
            // Some asset listings give the files ("1/bk.jpg") instead of the folders: one per folder.
            if (name.indexOf('/') > 0) {
                name = name.endsWith("/bk.jpg") ? name.substring(0, name.indexOf('/')) : "";
            }
            if (StringUtils2.isNumeric(name)) {
                // -1 marks a parse failure, such as a numeric name too large for an int.
                int id = -1;
                try {
                    id = Integer.parseInt(name);
                } catch (NumberFormatException e) {
                    AppLogger.logDebugToFile(Tag, "not skin file");
                }
                if (id != -1) {
                    SkinPack pack = new SkinPack();
                    pack.skinID = id;
                    pack.bSystemSkin = true;
                    pack.strSkinPath = "skin/" + name;
                    pack.strBkPath = pack.strSkinPath + "/bk.jpg";
                    pack.strSmallPath = pack.strSkinPath + "/small.jpg";
                    if (pack.skinID > maxid) {
                        maxid = pack.skinID;
                        this.arrSkinPack.add(pack);
                    } else {
                        for (int i = 0; i < this.arrSkinPack.size(); i++) {
                            if (pack.skinID < ((SkinPack) this.arrSkinPack.get(i)).skinID) {
                                this.arrSkinPack.add(i, pack);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a pack for each numeric folder that holds both bk.jpg and small.jpg. IDs above 1000 are
     * appended in the order FileUtils.getDirs returns them. IDs up to 1000 are inserted before the
     * first pack with a larger ID and left out when there is none.
     */
    void loadUserSkin() {
        int maxid = 1000;
        ArrayList<File> skins = FileUtils.getDirs(PathUtils.getDir(14));
        Iterator iterator = skins.iterator();
        while (iterator.hasNext()) {
            File file = (File) iterator.next();
            String name = file.getName();
            if (StringUtils2.isNumeric(name)) {
                int id = -1;
                try {
                    id = Integer.parseInt(name);
                } catch (NumberFormatException e) {
                    AppLogger.logDebugToFile(Tag, "not skin file");
                }
                if (id != -1) {
                    SkinPack pack = new SkinPack();
                    pack.skinID = id;
                    pack.strSkinPath = file.getAbsolutePath();
                    pack.bSystemSkin = false;
                    pack.strBkPath = file.getAbsolutePath() + "/bk.jpg";
                    if (FileUtils.isExist(pack.strBkPath)) {
                        pack.strSmallPath = file.getAbsolutePath() + "/small.jpg";
                        File customBgFolder = new File(file.getAbsolutePath() + "/custom/");
                        if (customBgFolder.exists() && customBgFolder.isDirectory()) {
                            File[] files = customBgFolder.listFiles();
                            // Only the first file that listFiles returns from custom/ is taken as
                            // the song background stem that addSkin wrote.
                            if (!(files == null || files.length <= 0 || files[0] == null || !file.exists())) {
                                pack.songBgFileName = files[0].getName();
                            }
                        }
                        if (FileUtils.isExist(pack.strSmallPath)) {
                            if (pack.skinID > 1000) {
                                if (pack.skinID > maxid && pack.skinID <= 10000) {
                                    maxid = pack.skinID;
                                }
                                this.arrSkinPack.add(pack);
                            } else {
                                int i = 0;
                                while (true) {
                                    if (i >= this.arrSkinPack.size()) {
                                        break;
                                    } else if (pack.skinID < ((SkinPack) this.arrSkinPack.get(i)).skinID) {
                                        this.arrSkinPack.add(i, pack);
                                        break;
                                    } else {
                                        i++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        this.nextSkinID = maxid + 1;
    }

    @Override
    public void release() {
    }

    /**
     * Writes bmp as JPEG at quality 100; FileOutputStream truncates an existing file, so that file
     * is overwritten. It returns true only when opening, compressing, flushing and closing all
     * succeed.
     */
    boolean saveBitmapToFile(Bitmap bmp, String strFileName) {
        File file = new File(strFileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
        }
        if (fos == null) {
            return false;
        }
        boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            saved = false;
        }
        try {
            fos.close();
            return saved;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Maps the loader status onto loadStatus. Null, FAILED, and SUCCESS with a null list give
     * FAIL. NONE resets to INITIALIZATION, BEGIN leaves the status as it is, and any other value
     * gives SEARCHING.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public void setNetSkinList(ArrayList datas, SkinDefine.LoadDataStatus status) {
        if (status == null) {
            this.loadStatus = SkinDefine.SkinLoadStatus.FAIL;
        } else if (status == SkinDefine.LoadDataStatus.SUCCESS) {
            if (datas == null) {
                this.loadStatus = SkinDefine.SkinLoadStatus.FAIL;
                return;
            }
            this.loadStatus = SkinDefine.SkinLoadStatus.SUCCESS;
            this.netSkinList = datas;
            // Tracks the largest network skin ID across runs: with 5 stored and IDs 3 and 7
            // received, 7 is saved and skin_new_tag is set to false. When nothing is stored, the
            // default -1 is beaten by any ID of 0 or more.
            int lastMaxId = (int) ConfigManager.getLong("skin", "skin_max_id", -1);
            int maxId = lastMaxId;
            Iterator iterator = datas.iterator();
            while (iterator.hasNext()) {
                SkinInfo skinInfo = (SkinInfo) iterator.next();
                if (skinInfo.getSkinId() > maxId) {
                    maxId = skinInfo.getSkinId();
                }
            }
            if (maxId > lastMaxId) {
                ConfigManager.setLong("skin", "skin_max_id", (long) maxId, false);
                ConfigManager.setBoolean("", "skin_new_tag", false, false);
            }
        } else if (status == SkinDefine.LoadDataStatus.FAILED) {
            this.loadStatus = SkinDefine.SkinLoadStatus.FAIL;
        } else if (status == SkinDefine.LoadDataStatus.NONE) {
            this.loadStatus = SkinDefine.SkinLoadStatus.INITIALIZATION;
        } else if (status != SkinDefine.LoadDataStatus.BEGIN) {
            this.loadStatus = SkinDefine.SkinLoadStatus.SEARCHING;
        }
    }

    /**
     * Acts only after a SUCCESS, which guarantees netSkinList is set, and passes each entry's
     * getSkinSize value to LoadManager.stopLoad.
     */
    @Override
    // cn.zenrevik.mod.skinmgr.ISkinManager
    public void stopLoadNetSkinBitmap() {
        if (this.loadStatus == SkinDefine.SkinLoadStatus.SUCCESS) {
            Iterator iterator = this.netSkinList.iterator();
            while (iterator.hasNext()) {
                LoadManager.stopLoad(((SkinInfo) iterator.next()).getSkinSize(), null);
            }
        }
    }

    /**
     * Takes the first index whose skinID equals curSkinID; it runs after adds, deletes, installs
     * and the initial scan, because positions shift.
     */
    void updateCurSkinPos() {
        for (int i = 0; i < this.arrSkinPack.size(); i++) {
            if (((SkinPack) this.arrSkinPack.get(i)).skinID == this.curSkinID) {
                this.curSkinPos = i;
                return;
            }
        }
    }
}
