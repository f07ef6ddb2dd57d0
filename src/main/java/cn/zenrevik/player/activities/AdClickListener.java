/*
 * Handles a click on a splash ad as the onClickConnnet callback of a WifiLimitHelper listener. It
 * compares adType against the WelComeConstants ad kinds in turn and opens the matching target from
 * adClickInfo: a song-list page, a web page, a show page, a delayed MV playback, a radio stream or
 * a single song. Only the first matching kind runs, and each branch does nothing when the data it
 * needs is null or empty. The activity supplies the resources for the no-network toast and,
 * through AdMvPlayRunner, the context for MV playback.
 */
package cn.zenrevik.player.activities;

import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.bean.AdClickInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.quku.LibraryContentFragment;
import cn.zenrevik.ui.show.ShowLibFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.List;

class AdClickListener extends WifiLimitHelper.onClickConnnetNetworkListener
{

    @Override
    public void onClickConnnet()
    {
        // equals is called on adType, so it must be non-null; an unknown type matches no branch
        // and the click does nothing.
        if (adType.equals(WelComeConstants.AD_BOARD))
        {
            SongListInfo songlistinfo = adClickInfo.getSongListInfo();
            // A board ad without song-list info is ignored.
            if (songlistinfo != null)
            {
                // The fragment tag is the class name plus "1", e.g.
                // "cn.zenrevik.ui.quku.LibraryContentFragment1".
                String fragmentTag = (new StringBuilder()).append(LibraryContentFragment.class.getName()).append("1").toString();
                // The song list is wrapped in a ValueHolder for the song-list scene with a fixed
                // source label, then reaches the fragment through the extras of a fresh RootInfo
                // before it is shown.
                ValueHolder valueholder = BaseQukuFragment.getValueHolder(BaseQukuFragment.SENCE.SENCE_SONGLIST, songlistinfo, null, "\u5F00\u5C4F\u5E7F\u544A");
                LibraryContentFragment librarycontentfragment = new LibraryContentFragment();
                librarycontentfragment.currentRootInfo = new RootInfo();
                librarycontentfragment.currentRootInfo.setExtras(valueholder);
                FragmentControl.getInstance().showSubFrag(librarycontentfragment, fragmentTag);
            }
        } else
        if (adType.equals(WelComeConstants.AD_H5))
        {
            String h5Title = adClickInfo.getH5Title();
            String h5Url = adClickInfo.getH5Url();
            // Both title and URL must be non-empty; the third argument is the same fixed label
            // followed by "->" and the title.
            if (!TextUtils.isEmpty(h5Title) && !TextUtils.isEmpty(h5Url))
            {
                JumperUtils.JumpToWebFragment(h5Url, h5Title, (new StringBuilder()).append("\u5F00\u5C4F\u5E7F\u544A->").append(h5Title).toString());
            }
        } else
        if (adType.equals(WelComeConstants.AD_SHOW))
        {
            String showId = adClickInfo.getShowId();
            String showType = adClickInfo.getShowType();
            String showName = adClickInfo.getShowName();
            // An empty showId ends the branch. "0" opens the show home, and any other id needs a
            // non-empty showType, or nothing happens.
            if (!TextUtils.isEmpty(showId))
            {
                if ("0".equals(showId))
                {
                    JumperUtils.JumpToShow();
                } else
                if (!TextUtils.isEmpty(showType))
                {
                    ShowLibFragment showlibfragment = new ShowLibFragment();
                    ShowItem showitem = new ShowItem();
                    showitem.name = showName;
                    showitem.showtype = showType;
                    // The fragment is set up only from the ShowItem's name and type, then shown as
                    // a main fragment keyed by its class name.
                    showlibfragment.setType(showitem);
                    FragmentControl.getInstance().showMainFrag(showlibfragment, ShowLibFragment.class.getName());
                }
            }
        } else
        if (adType.equals(WelComeConstants.AD_MV))
        {
            // With no network, a toast built from the activity's resources is shown and nothing
            // plays.
            if (!NetworkStateUtil.isAvailable())
            {
                ToastUtils2.show(activity.getResources().getString(R.string.l_no_network));
            } else
            {
                Music music = adClickInfo.getMvMusic();
                if (music != null)
                {
                    // Playback is posted 500 ms later through AdMvPlayRunner, which reads this
                    // listener's activity when it runs.
                    ObserverManager.getInstance().runDelayed(500, new AdMvPlayRunner(this, music));
                }
            }
        } else
        if (adType.equals(WelComeConstants.AD_RADIO))
        {
            RadioInfo radioinfo = adClickInfo.getRadioInfo();
            if (radioinfo != null)
            {
                // The source label is the fixed prefix, "->" and the radio name.
                UserManager.getRadioMgr().playRadio(radioinfo.getRadioId(), radioinfo.getName(), (new StringBuilder()).append("\u5F00\u5C4F\u5E7F\u544A->").append(radioinfo.getName()).toString());
                // The playing screen opens only when nowplay_firstshow is false; its default of
                // true means a missing setting skips it.
                if (!ConfigManager.getBoolValue("nowplay", "nowplay_firstshow", true))
                {
                    MiniPlayController.openPlayingFragment();
                }
            }
        } else
        if (adType.equals(WelComeConstants.AD_SONG))
        {
            AppLogger.logDebugToFile("MainActivity", (new StringBuilder()).append("adPlayType:").append(WelComeConstants.AD_SONG).toString());
            Music music1 = adClickInfo.getSongMusic();
            if (music1 != null)
            {
                // The song is put into a one-element list, and the song and the list are passed
                // together to checkSingleListenMusic.
                List arraylist = new ArrayList(1);
                arraylist.add(music1);
                MusicChargeManager.getInstance().checkSingleListenMusic(music1, arraylist);
                if (!ConfigManager.getBoolValue("nowplay", "nowplay_firstshow", true))
                {
                    MiniPlayController.openPlayingFragment();
                }
            }
        }
    }

    /**
     * All three are set once in the constructor; adType picks the branch and adClickInfo supplies
     * its data.
     */
    final String adType;
    final AdClickInfo adClickInfo;
    final MainActivity activity;

    AdClickListener(MainActivity mainActivity, String type, AdClickInfo adclickinfo)
    {
        super();
        activity = mainActivity;
        adType = type;
        adClickInfo = adclickinfo;
    }
}
