/*
 * Builds each app module lazily on first request and keeps exactly one instance per getter in a
 * static field, so every caller of that getter shares the same object. A getter checks its field,
 * creates or fetches the impl, stores it, and then passes it to addModule. addModule runs init and
 * appends the module to allModules. releaseAll later calls release on every listed module and then
 * disables the list, so it belongs at the very end of the app's use of these modules. The long run
 * of alias getters near the end only delegates, so many different names can return one object.
 * Getters are meant for the main thread and must not be called for a new module once releaseAll
 * has run.
 */
package cn.zenrevik.app.core;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.mod.audioeffect.AudioEffectMgrImpl;
import cn.zenrevik.mod.audioeffect.IAudioEffectMgr;
import cn.zenrevik.mod.bundleapp.BundleAppMgrImpl;
import cn.zenrevik.mod.bundleapp.IBundleAppMgr;
import cn.zenrevik.mod.comment.CommentMgrImpl;
import cn.zenrevik.mod.comment.ICommentMgr;
import cn.zenrevik.mod.crowdfunding.CrowdFundingMgrImpl;
import cn.zenrevik.mod.crowdfunding.ICrowdFundingMgr;
import cn.zenrevik.mod.download.DownloadMgrImpl;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.gamehall.GameDownloadMgrImpl;
import cn.zenrevik.mod.gamehall.GameHallMgrImpl;
import cn.zenrevik.mod.gamehall.IGameDownloadMgr;
import cn.zenrevik.mod.gamehall.IGameHallMgr;
import cn.zenrevik.mod.gamehall.h5sdk.GameH5sdkMgrImpl;
import cn.zenrevik.mod.gamehall.h5sdk.IGameH5sdkMgr;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.listenmusic.IListenMusicMgr;
import cn.zenrevik.mod.listenmusic.ListenMusicMgrImpl;
import cn.zenrevik.mod.local.ILocalMgr;
import cn.zenrevik.mod.local.LocalMgrImpl;
import cn.zenrevik.mod.lyrics.ILyricsMgr;
import cn.zenrevik.mod.lyrics.LyricsMgrImpl;
import cn.zenrevik.mod.mobilead.AdMgrImpl;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.mvcache.IMVCacheMgr;
import cn.zenrevik.mod.mvcache.MVCacheMgrImpl;
import cn.zenrevik.mod.mvcache.db.IMVCacheDownloadMgr;
import cn.zenrevik.mod.mvcache.db.MVCacheDownloadMgrImpl;
import cn.zenrevik.mod.mvdown.IMVDownloadMgr;
import cn.zenrevik.mod.mvdown.MVDownloadMgrImpl;
import cn.zenrevik.mod.notification.INotificationMgr;
import cn.zenrevik.mod.notification.NotificationMgrImpl;
import cn.zenrevik.mod.offlinemusic.IOfflineMusicMgr;
import cn.zenrevik.mod.offlinemusic.OfflineMusicMgrImpl;
import cn.zenrevik.mod.pancontent.IMyProgramMgr;
import cn.zenrevik.mod.pancontent.MyProgramMgrImpl;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControlImpl;
import cn.zenrevik.mod.push.IPushMgr;
import cn.zenrevik.mod.push.PushMgrImpl;
import cn.zenrevik.mod.quku.library.ILibraryMgr;
import cn.zenrevik.mod.quku.library.LibraryMgrImpl;
import cn.zenrevik.mod.quku.recommend.IRecommendMgr;
import cn.zenrevik.mod.quku.recommend.RecommendMgrImpl;
import cn.zenrevik.mod.radio.IRadioMgr;
import cn.zenrevik.mod.radio.RadioMgrImpl;
import cn.zenrevik.mod.ranking.IRankListMgr;
import cn.zenrevik.mod.ranking.IRankListMgrImpl;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl;
import cn.zenrevik.mod.recomapp.IAppRecomMgr;
import cn.zenrevik.mod.search.ISearchMgr;
import cn.zenrevik.mod.search.SearchMgrImpl;
import cn.zenrevik.mod.shield.IShieldMgr;
import cn.zenrevik.mod.shield.ShieldMgrImpl;
import cn.zenrevik.mod.sign.ISignMgr;
import cn.zenrevik.mod.sign.ISignMgrImpl;
import cn.zenrevik.mod.skinmgr.ISkinDownloadMgr;
import cn.zenrevik.mod.skinmgr.ISkinManager;
import cn.zenrevik.mod.skinmgr.SkinDownloadMgrImpl;
import cn.zenrevik.mod.skinmgr.SkinManagerImpl;
import cn.zenrevik.mod.thunderstone.IKtvLocalSongMgr;
import cn.zenrevik.mod.thunderstone.KtvLocalSongMgrImpl;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.mod.userinfo.UserInfoMgrImpl;
import cn.zenrevik.mod.vip.IVipMgr;
import cn.zenrevik.mod.vip.VipMgrImpl;
import cn.zenrevik.mod.welcome.IWelcomeMgr;
import cn.zenrevik.mod.welcome.WelcomeMgrImpl;
import cn.zenrevik.show.mod.chat.ChatMgrImpl;
import cn.zenrevik.show.mod.chat.IChatMgr;
import cn.zenrevik.show.mod.onlinelist.OnlineListMgrImpl;
import cn.zenrevik.show.mod.room.IRoomMgr;
import cn.zenrevik.show.mod.room.RoomMgrImpl;
import cn.zenrevik.show.mod.song.ISongMgr;
import cn.zenrevik.show.mod.song.SongMgrImpl;
import cn.zenrevik.show.mod.userinfo.IUserinfoMgr;
import cn.zenrevik.show.mod.userinfo.UserinfoMgrImpl;
import cn.zenrevik.sing.mod.message.IMsgCenterMgr;
import cn.zenrevik.sing.mod.message.MsgCenterMgrImpl;
import cn.zenrevik.ui.ring.IRingPlayControl;
import cn.zenrevik.ui.ring.RingPlayControlImpl;

import java.util.LinkedList;

/**
 * 所有模块unit的管理
 */
public final class UserManager {

    /**
     * Holds every module created through a getter, in creation order. releaseAll walks this list
     * and then drops it.
     */
    private static LinkedList<Lifecycle> allModules = new LinkedList<Lifecycle>();

    /**
     * Each of these fields caches one module: null means its getter has not built it yet. Once
     * set, a field is never cleared, not even by releaseAll. Private fields are written only
     * inside their own getter; the package-visible and public ones are described below.
     */
    private static ILyricsMgr lyricsMgr = null;
    private static ISearchMgr searchMgr = null;
    private static IUserInfoMgr userInfoMgr = null;
    private static ISignMgr iSignMgr = null;
    private static IRankListMgr iRankListMgr = null;
    private static IVipMgr vipMgr = null;
    private static ILocalMgr localMgr = null;
    private static IDownloadMgr downloadMgr = null;
    private static IListMgr listMgr = null;
    private static ICloudMgr cloudMgr = null;

    /**
     * These three fields are package-visible, and ringPlayControl below is public. A value stored
     * straight into one of them is returned by its getter without init() and is never listed for
     * release.
     */
    static IPlayControl playControl = null;
    static ISkinManager skinManager = null;
    static ISkinDownloadMgr skinDownloadMgr = null;

    private static ILibraryMgr libraryMgr = null;
    private static IRecommendMgr recommendMgr = null;
    private static IRadioMgr radioMgr = null;
    private static IGameHallMgr gameHallMgr = null;
    private static IGameDownloadMgr gameDownMgr = null;
    private static IAdMgr mobileAdMgr = null;

    private static IGameH5sdkMgr gameH5sdkMgr = null;
    private static IShieldMgr shieldMgr = null;
    private static ICrowdFundingMgr crowdFunding = null;

    private static IWelcomeMgr welcomeMgr = null;
    private static IPushMgr pushMgr = null;

    private static IMVCacheMgr mvCacheMgr = null;
    private static IMVCacheDownloadMgr mvCacheDownMgr = null;

    public static IRingPlayControl ringPlayControl = null;

    private static INotificationMgr notifyMgr = null;
    private static IAudioEffectMgr audioEffectMgr = null;
    private static IListenMusicMgr listenMusicMgr = null;

    private static IKtvLocalSongMgr ktvLocalSongMgr = null;
    private static IBundleAppMgr bundleAppMgr = null;

    private static IMVDownloadMgr mvDownloadMgr = null;

    private static IAppRecomMgr mAppRecomMgr = null;

    private static IMyProgramMgr myProgramMgr = null;

    private static IOfflineMusicMgr offlineMusicMgr = null;

    /**
     * userMgr holds the show package's IUserinfoMgr, while userMgrPrivate holds a second
     * IUserInfoMgr of the same type as userInfoMgr. The two interface names differ only in the
     * case of one letter, so check which one is meant before changing either.
     */
    private static IUserinfoMgr userMgr = null;
    private static IUserInfoMgr userMgrPrivate = null;

    private static IRoomMgr roomMgr = null;
    private static IChatMgr chatMgr = null;
    /**
     * This is the only module field typed by its concrete class, which matches what
     * getOnlineListMgr and its aliases return.
     */
    private static OnlineListMgrImpl onlineListMgr = null;
    private static ISongMgr songMgr = null;
    private static ICommentMgr commentMgr = null;
    private static IMsgCenterMgr MsgCenterMgr = null;

    /**
     * Everything here is static; no instance is ever made.
     */
    private UserManager() {
    }

    /**
     * init() runs before the module is listed. A module whose init throws stays assigned to its
     * field but is never released by releaseAll. List order is creation order, and that is also
     * the order of release.
     */
    private static void addModule(Lifecycle m) {
        // If init throws, the exception passes through the getter to its caller. Later calls of
        // that getter then return the object without running init again, because the field is no
        // longer null.
        m.init();
        allModules.add(m);
    }

    /**
     * Every getter below follows the same fetch-or-create pattern. A module's place in allModules,
     * and so in release order, depends on when its getter is first called, not on where the getter
     * sits in this file. For example, if getPlayControl is first called before getLyricsMgr, play
     * control is released first.
     */
    public static IAppRecomMgr getAppRecomMgr() {
        // The null check and the assignment are not synchronized. Keeping every getter on the main
        // thread is what makes each module a single instance.
        KwDebug.mustMainThread();
        if (mAppRecomMgr == null) {
            // The field is assigned before addModule. If init() calls back into this getter, it
            // gets the same instance instead of building a second one. Every getter below follows
            // the same order.
            mAppRecomMgr = new AppRecomMgrImpl();
            addModule((Lifecycle) mAppRecomMgr);
        }
        return mAppRecomMgr;
    }

    /**
     * The first call runs the module's init synchronously, before it returns to the caller; later
     * calls skip init and only return the field.
     */
    public static IAudioEffectMgr getAudioEffectMgr() {
        KwDebug.mustMainThread();
        if (audioEffectMgr == null) {
            audioEffectMgr = new AudioEffectMgrImpl();
            addModule((Lifecycle) audioEffectMgr);
        }
        return audioEffectMgr;
    }

    public static IBundleAppMgr getBundleAppMgr() {
        KwDebug.mustMainThread();
        if (bundleAppMgr == null) {
            bundleAppMgr = new BundleAppMgrImpl();
            addModule((Lifecycle) bundleAppMgr);
        }
        return bundleAppMgr;
    }

    /**
     * ChatMgrImpl comes from the show package, as do RoomMgrImpl, SongMgrImpl, UserinfoMgrImpl and
     * OnlineListMgrImpl. All of them are still listed in the same allModules and are released
     * together with the rest.
     */
    public static IChatMgr getChatMgr() {
        KwDebug.mustMainThread();
        if (chatMgr == null) {
            chatMgr = new ChatMgrImpl();
            addModule((Lifecycle) chatMgr);
        }
        return chatMgr;
    }

    public static ICloudMgr getCloudMgr() {
        KwDebug.mustMainThread();
        if (cloudMgr == null) {
            // The instance comes from CloudMgrImpl.getInstance, not a new object. UserManager inits and
            // lists it only the first time it is fetched here.
            cloudMgr = CloudMgrImpl.getInstance();
            // If getInstance returned null, init inside addModule would throw
            // NullPointerException. The field would then still be null, so the next call would ask
            // getInstance again and nothing would be listed.
            addModule((Lifecycle) cloudMgr);
        }
        return cloudMgr;
    }

    public static ICommentMgr getCommentMgr() {
        KwDebug.mustMainThread();
        if (commentMgr == null) {
            commentMgr = new CommentMgrImpl();
            addModule((Lifecycle) commentMgr);
        }
        return commentMgr;
    }

    public static ICrowdFundingMgr getCrowdFundingMgr() {
        KwDebug.mustMainThread();
        if (crowdFunding == null) {
            crowdFunding = new CrowdFundingMgrImpl();
            addModule((Lifecycle) crowdFunding);
        }
        return crowdFunding;
    }

    /**
     * Only getDownloadManager is an alias for this getter; getWifiDownMgr and getWifiDownloadMgr
     * return the list module instead.
     */
    public static IDownloadMgr getDownloadMgr() {
        KwDebug.mustMainThread();
        if (downloadMgr == null) {
            downloadMgr = new DownloadMgrImpl();
            addModule((Lifecycle) downloadMgr);
        }
        return downloadMgr;
    }

    /**
     * getGameManager, getGameMgr and getGameController all return this download module, not the
     * game hall module.
     */
    public static IGameDownloadMgr getGameDownloadMgr() {
        KwDebug.mustMainThread();
        if (gameDownMgr == null) {
            gameDownMgr = new GameDownloadMgrImpl();
            addModule((Lifecycle) gameDownMgr);
        }
        return gameDownMgr;
    }

    public static IGameH5sdkMgr getGameH5sdkMgr() {
        KwDebug.mustMainThread();
        if (gameH5sdkMgr == null) {
            gameH5sdkMgr = new GameH5sdkMgrImpl();
            addModule((Lifecycle) gameH5sdkMgr);
        }
        return gameH5sdkMgr;
    }

    /**
     * getGameHallManager, getDialogManager and getUIMgr also return this instance.
     */
    public static IGameHallMgr getGameHallMgr() {
        KwDebug.mustMainThread();
        if (gameHallMgr == null) {
            gameHallMgr = new GameHallMgrImpl();
            addModule((Lifecycle) gameHallMgr);
        }
        return gameHallMgr;
    }

    public static ISignMgr getISignMgr() {
        KwDebug.mustMainThread();
        if (iSignMgr == null) {
            iSignMgr = new ISignMgrImpl();
            addModule((Lifecycle) iSignMgr);
        }
        return iSignMgr;
    }

    public static IKtvLocalSongMgr getKtvLocalSongMgr() {
        KwDebug.mustMainThread();
        if (ktvLocalSongMgr == null) {
            ktvLocalSongMgr = new KtvLocalSongMgrImpl();
            addModule((Lifecycle) ktvLocalSongMgr);
        }
        return ktvLocalSongMgr;
    }

    public static ILibraryMgr getLibraryMgr() {
        KwDebug.mustMainThread();
        if (libraryMgr == null) {
            libraryMgr = new LibraryMgrImpl();
            addModule((Lifecycle) libraryMgr);
        }
        return libraryMgr;
    }

    /**
     * Five alias getters, from getListManager through getWifiDownloadMgr, return this same
     * instance.
     */
    public static IListMgr getListMgr() {
        KwDebug.mustMainThread();
        if (listMgr == null) {
            // As with getCloudMgr, ListMgrImpl supplies the instance. It is initialised and listed
            // here once, on first access.
            listMgr = ListMgrImpl.getInstance();
            addModule((Lifecycle) listMgr);
        }
        return listMgr;
    }

    public static IListenMusicMgr getListenMusicMgr() {
        KwDebug.mustMainThread();
        if (listenMusicMgr == null) {
            listenMusicMgr = new ListenMusicMgrImpl();
            addModule((Lifecycle) listenMusicMgr);
        }
        return listenMusicMgr;
    }

    public static ILocalMgr getLocalMgr() {
        KwDebug.mustMainThread();
        if (localMgr == null) {
            localMgr = new LocalMgrImpl();
            addModule((Lifecycle) localMgr);
        }
        return localMgr;
    }

    /**
     * getLyricsManager, getLyricManager, getLyricsSetting and getBackgroundManager all return this
     * module.
     */
    public static ILyricsMgr getLyricsMgr() {
        KwDebug.mustMainThread();
        if (lyricsMgr == null) {
            lyricsMgr = new LyricsMgrImpl();
            addModule((Lifecycle) lyricsMgr);
        }
        return lyricsMgr;
    }

    public static IMVDownloadMgr getMVDownloadMgr() {
        KwDebug.mustMainThread();
        if (mvDownloadMgr == null) {
            mvDownloadMgr = new MVDownloadMgrImpl();
            addModule((Lifecycle) mvDownloadMgr);
        }
        return mvDownloadMgr;
    }

    /**
     * Fifteen alias getters return this one AdMgrImpl, more than for any other module here. State
     * changed through any of those names is therefore seen by all of them.
     */
    public static IAdMgr getMobileAdMgr() {
        KwDebug.mustMainThread();
        if (mobileAdMgr == null) {
            mobileAdMgr = new AdMgrImpl();
            addModule((Lifecycle) mobileAdMgr);
        }
        return mobileAdMgr;
    }

    public static IMsgCenterMgr getMsgCenterMgr() {
        KwDebug.mustMainThread();
        if (MsgCenterMgr == null) {
            MsgCenterMgr = new MsgCenterMgrImpl();
            // No cast is needed because IMsgCenterMgr is itself a subtype of Lifecycle. In the
            // other getters the cast throws ClassCastException if the impl is not a module, and by
            // then the field has already been set.
            addModule(MsgCenterMgr);
        }
        return MsgCenterMgr;
    }

    public static IMVCacheDownloadMgr getMvCacheDownMgr() {
        KwDebug.mustMainThread();
        if (mvCacheDownMgr == null) {
            mvCacheDownMgr = new MVCacheDownloadMgrImpl();
            addModule((Lifecycle) mvCacheDownMgr);
        }
        return mvCacheDownMgr;
    }

    public static IMVCacheMgr getMvCacheMgr() {
        KwDebug.mustMainThread();
        if (mvCacheMgr == null) {
            mvCacheMgr = new MVCacheMgrImpl();
            addModule((Lifecycle) mvCacheMgr);
        }
        return mvCacheMgr;
    }

    public static IMyProgramMgr getMyProgramMgr() {
        KwDebug.mustMainThread();
        if (myProgramMgr == null) {
            myProgramMgr = new MyProgramMgrImpl();
            addModule((Lifecycle) myProgramMgr);
        }
        return myProgramMgr;
    }

    public static INotificationMgr getNotificationMgr() {
        KwDebug.mustMainThread();
        if (notifyMgr == null) {
            notifyMgr = new NotificationMgrImpl();
            addModule((Lifecycle) notifyMgr);
        }
        return notifyMgr;
    }

    public static IOfflineMusicMgr getOfflineMusicMgr() {
        KwDebug.mustMainThread();
        if (offlineMusicMgr == null) {
            offlineMusicMgr = new OfflineMusicMgrImpl();
            addModule((Lifecycle) offlineMusicMgr);
        }
        return offlineMusicMgr;
    }

    /**
     * Unlike the other getters, this one returns the concrete OnlineListMgrImpl type.
     */
    public static OnlineListMgrImpl getOnlineListMgr() {
        KwDebug.mustMainThread();
        if (onlineListMgr == null) {
            onlineListMgr = new OnlineListMgrImpl();
            addModule((Lifecycle) onlineListMgr);
        }
        return onlineListMgr;
    }

    /**
     * playControl is package-visible, so a class in this package that resets it to null makes the
     * next call build and list a second PlayControlImpl. The first instance stays in allModules
     * and is still released by releaseAll.
     */
    public static IPlayControl getPlayControl() {
        KwDebug.mustMainThread();
        if (playControl == null) {
            playControl = new PlayControlImpl();
            addModule((Lifecycle) playControl);
        }
        return playControl;
    }

    public static IPushMgr getPushMgr() {
        KwDebug.mustMainThread();
        if (pushMgr == null) {
            pushMgr = new PushMgrImpl();
            addModule((Lifecycle) pushMgr);
        }
        return pushMgr;
    }

    public static IRadioMgr getRadioMgr() {
        KwDebug.mustMainThread();
        if (radioMgr == null) {
            radioMgr = new RadioMgrImpl();
            addModule((Lifecycle) radioMgr);
        }
        return radioMgr;
    }

    public static IRankListMgr getRankListMgr() {
        KwDebug.mustMainThread();
        if (iRankListMgr == null) {
            iRankListMgr = new IRankListMgrImpl();
            addModule((Lifecycle) iRankListMgr);
        }
        return iRankListMgr;
    }

    public static IRecommendMgr getRecommendMgr() {
        KwDebug.mustMainThread();
        if (recommendMgr == null) {
            recommendMgr = new RecommendMgrImpl();
            addModule((Lifecycle) recommendMgr);
        }
        return recommendMgr;
    }

    public static IRingPlayControl getRingPlayControl() {
        KwDebug.mustMainThread();
        // Because ringPlayControl is public, code in any package can reset it to null. The next
        // call then builds and lists a new RingPlayControlImpl next to the earlier one, and
        // releaseAll releases both.
        if (ringPlayControl == null) {
            ringPlayControl = new RingPlayControlImpl();
            addModule((Lifecycle) ringPlayControl);
        }
        return ringPlayControl;
    }

    /**
     * Seven alias getters, from getRoomManager through getShowFavMgr, all return this one room
     * module.
     */
    public static IRoomMgr getRoomMgr() {
        KwDebug.mustMainThread();
        if (roomMgr == null) {
            roomMgr = new RoomMgrImpl();
            addModule((Lifecycle) roomMgr);
        }
        return roomMgr;
    }

    /**
     * getSearchManager, getSearchControl and getRequestManager also return this instance.
     */
    public static ISearchMgr getSearchMgr() {
        KwDebug.mustMainThread();
        if (searchMgr == null) {
            searchMgr = new SearchMgrImpl();
            addModule((Lifecycle) searchMgr);
        }
        return searchMgr;
    }

    public static IShieldMgr getShieldMgr() {
        KwDebug.mustMainThread();
        if (shieldMgr == null) {
            shieldMgr = new ShieldMgrImpl();
            addModule((Lifecycle) shieldMgr);
        }
        return shieldMgr;
    }

    public static ISkinDownloadMgr getSkinDownloadMgr() {
        KwDebug.mustMainThread();
        if (skinDownloadMgr == null) {
            skinDownloadMgr = new SkinDownloadMgrImpl();
            addModule((Lifecycle) skinDownloadMgr);
        }
        return skinDownloadMgr;
    }

    public static ISkinManager getSkinManager() {
        KwDebug.mustMainThread();
        if (skinManager == null) {
            skinManager = new SkinManagerImpl();
            addModule((Lifecycle) skinManager);
        }
        return skinManager;
    }

    public static ISongMgr getSongMgr() {
        KwDebug.mustMainThread();
        if (songMgr == null) {
            songMgr = new SongMgrImpl();
            addModule((Lifecycle) songMgr);
        }
        return songMgr;
    }

    /**
     * getVipManager, getUserInfoManager, getUserManager, getLoginManager and getUserInfo all
     * return this instance. getVipManager therefore gives this module and not the one from
     * getVipMgr.
     */
    public static IUserInfoMgr getUserInfoMgr() {
        KwDebug.mustMainThread();
        if (userInfoMgr == null) {
            userInfoMgr = new UserInfoMgrImpl();
            addModule((Lifecycle) userInfoMgr);
        }
        return userInfoMgr;
    }

    public static IUserinfoMgr getUserMgr() {
        KwDebug.mustMainThread();
        if (userMgr == null) {
            // This is UserinfoMgrImpl from the show package, a different class from the
            // UserInfoMgrImpl used by getUserInfoMgr and getUserPrivateMgr.
            userMgr = new UserinfoMgrImpl();
            addModule((Lifecycle) userMgr);
        }
        return userMgr;
    }

    public static IUserInfoMgr getUserPrivateMgr() {
        KwDebug.mustMainThread();
        if (userMgrPrivate == null) {
            // This is a separate UserInfoMgrImpl from the one in getUserInfoMgr. Each instance is
            // initialised and released on its own.
            userMgrPrivate = new UserInfoMgrImpl();
            addModule((Lifecycle) userMgrPrivate);
        }
        return userMgrPrivate;
    }

    /**
     * No alias getter returns VipMgrImpl; this getter is the only way to reach it.
     */
    public static IVipMgr getVipMgr() {
        KwDebug.mustMainThread();
        if (vipMgr == null) {
            vipMgr = new VipMgrImpl();
            addModule((Lifecycle) vipMgr);
        }
        return vipMgr;
    }

    public static IWelcomeMgr getWelcomeMgr() {
        KwDebug.mustMainThread();
        if (welcomeMgr == null) {
            welcomeMgr = new WelcomeMgrImpl();
            addModule((Lifecycle) welcomeMgr);
        }
        return welcomeMgr;
    }

    // ---------------------------------------------------------------- other names of the getters

    public static IPlayControl getPlayer() {
        // These aliases do no checks of their own. The main-thread call and lazy creation happen
        // inside getPlayControl, so getPlayer, getPlayManager and getPlayerMgr all return the same
        // object.
        return getPlayControl();
    }

    public static IPlayControl getPlayManager() {
        return getPlayControl();
    }

    public static IPlayControl getPlayerMgr() {
        return getPlayControl();
    }

    /**
     * getListManager, getMusicListManager, getPlayList, getWifiDownMgr and getWifiDownloadMgr all
     * reach the single list instance built in getListMgr.
     */
    public static IListMgr getListManager() {
        return getListMgr();
    }

    public static IListMgr getMusicListManager() {
        return getListMgr();
    }

    public static IListMgr getPlayList() {
        return getListMgr();
    }

    public static IListMgr getWifiDownMgr() {
        return getListMgr();
    }

    public static IListMgr getWifiDownloadMgr() {
        return getListMgr();
    }

    public static ILocalMgr getLocalManager() {
        return getLocalMgr();
    }

    public static ILocalMgr getLocalMusicManager() {
        return getLocalMgr();
    }

    public static ILyricsMgr getLyricsManager() {
        return getLyricsMgr();
    }

    public static ILyricsMgr getLyricManager() {
        return getLyricsMgr();
    }

    public static ILyricsMgr getLyricsSetting() {
        return getLyricsMgr();
    }

    /**
     * Despite its name, this returns the lyrics module.
     */
    public static ILyricsMgr getBackgroundManager() {
        return getLyricsMgr();
    }

    public static ISkinManager getSkinMgr() {
        return getSkinManager();
    }

    /**
     * This returns the same skin manager as getSkinManager and getSkinMgr.
     */
    public static ISkinManager getBkImageManager() {
        return getSkinManager();
    }

    public static ISkinDownloadMgr getSkinDownloadManager() {
        return getSkinDownloadMgr();
    }

    public static ISkinDownloadMgr getSkinDownloader() {
        return getSkinDownloadMgr();
    }

    public static IDownloadMgr getDownloadManager() {
        return getDownloadMgr();
    }

    /**
     * These three names return the game download module; for the game hall module, use
     * getGameHallMgr or its aliases.
     */
    public static IGameDownloadMgr getGameManager() {
        return getGameDownloadMgr();
    }

    public static IGameDownloadMgr getGameMgr() {
        return getGameDownloadMgr();
    }

    public static IGameDownloadMgr getGameController() {
        return getGameDownloadMgr();
    }

    public static IGameHallMgr getGameHallManager() {
        return getGameHallMgr();
    }

    /**
     * getDialogManager and getUIMgr both return the game hall module.
     */
    public static IGameHallMgr getDialogManager() {
        return getGameHallMgr();
    }

    public static IGameHallMgr getUIMgr() {
        return getGameHallMgr();
    }

    /**
     * This and the fourteen getters after it, through getPayInfoManager, all return
     * getMobileAdMgr's instance.
     */
    public static IAdMgr getAdMgr() {
        return getMobileAdMgr();
    }

    public static IAdMgr getAdManager() {
        return getMobileAdMgr();
    }

    public static IAdMgr getClickStatMgr() {
        return getMobileAdMgr();
    }

    public static IAdMgr getClickStatisticsMgr() {
        return getMobileAdMgr();
    }

    public static IAdMgr getGameStatMgr() {
        return getMobileAdMgr();
    }

    public static IAdMgr getGameStatManager() {
        return getMobileAdMgr();
    }

    public static IAdMgr getGameStatisticsMgr() {
        return getMobileAdMgr();
    }

    public static IAdMgr getStatController() {
        return getMobileAdMgr();
    }

    public static IAdMgr getStatisticsMgr() {
        return getMobileAdMgr();
    }

    public static IAdMgr getStatsMgr() {
        return getMobileAdMgr();
    }

    public static IAdMgr getCommonManager() {
        return getMobileAdMgr();
    }

    public static IAdMgr getVivoManager() {
        return getMobileAdMgr();
    }

    public static IAdMgr getVivoMgr() {
        return getMobileAdMgr();
    }

    public static IAdMgr getVivoRecommendMgr() {
        return getMobileAdMgr();
    }

    public static IAdMgr getPayInfoManager() {
        return getMobileAdMgr();
    }

    public static IBundleAppMgr getBundleManager() {
        return getBundleAppMgr();
    }

    public static ICommentMgr getCommentManager() {
        return getCommentMgr();
    }

    public static ICommentMgr getCommentService() {
        return getCommentMgr();
    }

    /**
     * From here through getShowFavMgr, every alias returns the one room module.
     */
    public static IRoomMgr getRoomManager() {
        return getRoomMgr();
    }

    public static IRoomMgr getRoomInfo() {
        return getRoomMgr();
    }

    public static IRoomMgr getGiftManager() {
        return getRoomMgr();
    }

    public static IRoomMgr getGiftMgr() {
        return getRoomMgr();
    }

    public static IRoomMgr getGiftModule() {
        return getRoomMgr();
    }

    public static IRoomMgr getFavMgr() {
        return getRoomMgr();
    }

    public static IRoomMgr getShowFavMgr() {
        return getRoomMgr();
    }

    public static IListenMusicMgr getHistoryManager() {
        return getListenMusicMgr();
    }

    public static IListenMusicMgr getListenHistoryMgr() {
        return getListenMusicMgr();
    }

    public static IKtvLocalSongMgr getKtvMgr() {
        return getKtvLocalSongMgr();
    }

    public static IMVCacheMgr getMvCacheManager() {
        return getMvCacheMgr();
    }

    public static IMVCacheMgr getMvMgr() {
        return getMvCacheMgr();
    }

    public static IMVCacheMgr getMvRecordManager() {
        return getMvCacheMgr();
    }

    /**
     * This differs from getMVDownloadMgr only in letter case and returns the same
     * MVDownloadMgrImpl. It is a separate module from the one returned by getMvCacheMgr and
     * getMvDownMgr's neighbours.
     */
    public static IMVDownloadMgr getMvDownloadMgr() {
        return getMVDownloadMgr();
    }

    public static IMyProgramMgr getMyProgramManager() {
        return getMyProgramMgr();
    }

    public static IMyProgramMgr getProgramManager() {
        return getMyProgramMgr();
    }

    public static IMyProgramMgr getProgramMgr() {
        return getMyProgramMgr();
    }

    public static IOfflineMusicMgr getOfflineManager() {
        return getOfflineMusicMgr();
    }

    public static IOfflineMusicMgr getOfflineMusicManager() {
        return getOfflineMusicMgr();
    }

    /**
     * getOnlineListManager and getWatchMgr keep the concrete OnlineListMgrImpl return type.
     */
    public static OnlineListMgrImpl getOnlineListManager() {
        return getOnlineListMgr();
    }

    public static OnlineListMgrImpl getWatchMgr() {
        return getOnlineListMgr();
    }

    public static ILibraryMgr getQukuMgr() {
        return getLibraryMgr();
    }

    public static IRankListMgr getRankMgr() {
        return getRankListMgr();
    }

    public static ISearchMgr getSearchManager() {
        return getSearchMgr();
    }

    public static ISearchMgr getSearchControl() {
        return getSearchMgr();
    }

    public static ISearchMgr getRequestManager() {
        return getSearchMgr();
    }

    public static ISignMgr getSignManager() {
        return getISignMgr();
    }

    public static ISongMgr getSelectSongModule() {
        return getSongMgr();
    }

    public static INotificationMgr getDownloadNotifyMgr() {
        return getNotificationMgr();
    }

    public static INotificationMgr getPlayNotifyManager() {
        return getNotificationMgr();
    }

    public static IRadioMgr getRadioManager() {
        return getRadioMgr();
    }

    /**
     * This returns getUserInfoMgr's instance, not VipMgrImpl.
     */
    public static IUserInfoMgr getVipManager() {
        return getUserInfoMgr();
    }

    public static IUserInfoMgr getUserInfoManager() {
        return getUserInfoMgr();
    }

    /**
     * getUserManager returns the IUserInfoMgr module, whereas getUserModule just below returns the
     * show package's IUserinfoMgr module.
     */
    public static IUserInfoMgr getUserManager() {
        return getUserInfoMgr();
    }

    public static IUserinfoMgr getUserModule() {
        return getUserMgr();
    }

    public static IUserInfoMgr getLoginManager() {
        return getUserInfoMgr();
    }

    public static IUserInfoMgr getUserInfo() {
        return getUserInfoMgr();
    }

    /**
     * This is the only alias for getUserPrivateMgr, and it returns the second UserInfoMgrImpl
     * rather than the one from getUserInfoMgr.
     */
    public static IUserInfoMgr getSecondaryInstance() {
        return getUserPrivateMgr();
    }

    /**
     * This and the eight getters after it, plus getUserModule, return the show package's module
     * from getUserMgr.
     */
    public static IUserinfoMgr getShowManager() {
        return getUserMgr();
    }

    public static IUserinfoMgr getShowUserInfoMgr() {
        return getUserMgr();
    }

    public static IUserinfoMgr getShowUserMgr() {
        return getUserMgr();
    }

    public static IUserinfoMgr getUserPageInfoMgr() {
        return getUserMgr();
    }

    public static IUserinfoMgr getUserPageManager() {
        return getUserMgr();
    }

    public static IUserinfoMgr getUserPageMgr() {
        return getUserMgr();
    }

    public static IUserinfoMgr getUserCenterMgr() {
        return getUserMgr();
    }

    public static IUserinfoMgr getXcUserInfoMgr() {
        return getUserMgr();
    }

    public static IUserinfoMgr getCurrentUserMgr() {
        return getUserMgr();
    }

    /**
     * 全部释放
     */
    public static void releaseAll() {
        // The size is recorded so each pass can check that release() added no module. A getter
        // that creates a module during release would grow the list mid-loop, and the LinkedList
        // iterator would then throw ConcurrentModificationException on its next step.
        int oldSize = allModules.size();
        // A second call to releaseAll throws NullPointerException when it reads the list's size,
        // because the list is null after the first call.
        for (Lifecycle mod : allModules) {
            try {
                mod.release();
            } catch (Throwable e) {
                // The caught error is handed to the assertion rather than rethrown, so one failing
                // release does not stop the remaining modules from being released.
                KwDebug.classicAssert(false, e);
            }
            // Fires when a release() call added a module to the list. Release may free only the
            // module's own resources and must not reach other modules through UserManager.
            KwDebug.classicAssert(allModules.size() == oldSize,
                    "模块release函数里只能释放自己占用的资源，不允许访问其它模块" + mod.toString());
        }

        allModules.clear();
        // From here on allModules is null, so any getter whose field is still null would throw
        // NullPointerException inside addModule. The fields are not reset, so getters of modules
        // that already exist keep returning the released instances. No new module may be fetched
        // after releaseAll.
        allModules = null;
    }

}
