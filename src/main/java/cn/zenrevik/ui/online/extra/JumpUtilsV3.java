/*
 * Static helpers that open library screens or web pages from ids and text. Each library method
 * fills a bean with the given name and description, stores the numeric id as its decimal string,
 * builds the matching fragment with the jump tag and passes it to the FragmentControl singleton's
 * showSubFrag. The artist method first closes an attached artist screen and registers under one
 * fixed tag. The other library methods tag the new fragment with its toString(). The web method
 * either fills query values and opens the in-app web fragment, or hands the URL to the system
 * browser.
 */
package cn.zenrevik.ui.online.extra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.library.LibraryAlbumTabFragment;
import cn.zenrevik.ui.online.library.LibraryArtistTabFragment;
import cn.zenrevik.ui.online.library.LibraryListFragment;
import cn.zenrevik.ui.online.library.LibrarySongListTabFragment;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * 此文件为v3自身跳转处理
 */
public class JumpUtilsV3 {

    /**
     * 进入专辑
     */
    public static void jumpLibraryAlbumFragment(long albumId, String albumName,
                                                String albumDesc, String jumpTag) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setName(albumName);
        albumInfo.setDescription(albumDesc);
        albumInfo.setId(String.valueOf(albumId));
        // The genre is a fixed code, not taken from the caller; the long id becomes its decimal
        // text, so 1024 gives "1024".
        albumInfo.setGenre("13");
        LibraryAlbumTabFragment fragment = LibraryAlbumTabFragment.newInstance(jumpTag, albumInfo);
        FragmentControl.getInstance().showSubFrag(fragment, fragment.toString());
    }

    /**
     * 进入歌手
     */
    public static void jumpLibraryArtistFragment(long artistId, String artistName,
                                                 String artistDesc, String jumpTag) {
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setName(artistName);
        artistInfo.setDescription(artistDesc);
        artistInfo.setId(String.valueOf(artistId));
        FragmentControl fc = FragmentControl.getInstance();
        // A previous artist screen is looked up by the same fixed tag used below. If it exists and
        // is not detached, closeFragmentUp is called on that tag before the new screen is shown
        // under it.
        Fragment f = fc.getFragment("LibraryArtistTabFragment");
        if (f != null && !f.isDetached()) {
            fc.closeFragmentUp("LibraryArtistTabFragment");
        }
        LibraryArtistTabFragment libraryArtistTabFragment = LibraryArtistTabFragment
                .newInstance(jumpTag, false, artistInfo);
        FragmentControl.getInstance().showSubFrag(libraryArtistTabFragment, "LibraryArtistTabFragment");
    }

    /**
     * 进入排行榜
     */
    public static void jumpLibraryListFragment(long listId, String listName,
                                               String listDesc, String jumpTag) {
        BaseQukuItemList baseQukuItemList = new BaseQukuItemList();
        baseQukuItemList.setName(listName);
        baseQukuItemList.setSummary(listDesc);
        baseQukuItemList.setId(String.valueOf(listId));
        // Rank lists carry a fixed digest and put the description into summary; the song list
        // method below does the same with its own fixed digest.
        baseQukuItemList.setDigest("6");
        LibraryListFragment fragment = LibraryListFragment.newInstance(jumpTag, false,
                baseQukuItemList);
        FragmentControl.getInstance().showSubFrag(fragment, fragment.toString());
    }

    /**
     * 进入歌单
     */
    public static void jumpLibrarySonglistFragment(long songListId, String songListName,
                                                   String songListDesc, String jumpTag) {
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setName(songListName);
        songListInfo.setSummary(songListDesc);
        songListInfo.setId(String.valueOf(songListId));
        songListInfo.setDigest("8");
        LibrarySongListTabFragment fragment = LibrarySongListTabFragment.newInstance(jumpTag,
                songListInfo);
        FragmentControl.getInstance().showSubFrag(fragment, fragment.toString());
    }

    public static void jumpWebFragment(boolean hasWebView, String webTitle,
                                       String webUrl, String requestTag) {
        if (hasWebView) {
            if (!TextUtils.isEmpty(webUrl)) {
                // Each replaceFirst inserts a value right after the first "&name=" marker only, so
                // "...&ver=&cid=" becomes "...&ver=<baseName>&cid=<channelId>". A parameter placed
                // right after '?' has no '&' before it and is left as is. Null or empty URLs skip
                // this step but still reach the jump below.
                webUrl = webUrl.replaceFirst("&ver=", "&ver=" + AppEnvironment.baseName);
                webUrl = webUrl.replaceFirst("&cid=", "&cid=" + ScreenUtils.channelId);
                webUrl = webUrl.replaceFirst("&src=", "&src=" + AppEnvironment.apkFileName);
                webUrl = webUrl.replaceFirst("&appuid=", "&appuid=" + AppEnvironment
                        .getUid());
            }
            // Because requestTag is a String, the two chars are appended as text, so tag "home"
            // and title "News" give "home->News".
            JumperUtils.JumpToWebFragment(webUrl, webTitle, requestTag + '-'  + '>' + webTitle);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW); // 系统自带浏览器
            Activity activity = MainActivity.getInstance();
            if (!TextUtils.isEmpty(webUrl) && activity != null && !activity.isFinishing()) {
                if (!webUrl.startsWith("http")) {
                    webUrl = "http://" + webUrl;
                }
                intent.setData(Uri.parse(webUrl));
                activity.startActivity(intent);
            }
        }
    }

}
