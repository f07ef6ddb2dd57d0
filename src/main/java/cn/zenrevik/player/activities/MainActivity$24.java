/*
 * Click callback for a splash ad that dispatches on the ad type string and opens the matching
 * content. Board ads open a library song-list page and H5 ads open a web page. Show ads open
 * either the show screen or a show library page, and MV ads start an MV after a short delay. Radio
 * ads start a station, and song ads go through the charge check. For radio and song ads it also
 * opens the playing page when the first-show flag is false. An unmatched type does nothing.
 */
package cn.zenrevik.player.activities;

import android.text.TextUtils;

import cn.zenrevik.base.bean.AdClickInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.RootInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.welcome.WelComeConstants;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.quku.BaseQukuFragment.SENCE;
import cn.zenrevik.ui.quku.LibraryContentFragment;
import cn.zenrevik.ui.show.ShowLibFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.List;

class MainActivity$24 extends WifiLimitHelper.onClickConnnetNetworkListener {
    final MainActivity activity;
    final String btnAdType;
    final AdClickInfo adClickInfo;

    MainActivity$24(MainActivity activity, String adType, AdClickInfo adClickInfo) {
        this.activity = activity;
        this.btnAdType = adType;
        this.adClickInfo = adClickInfo;
    }

    @Override
    public void onClickConnnet() {
        // btnAdType must be non-null because equals is called on it; each branch compares it with
        // one constant.
        if (this.btnAdType.equals(WelComeConstants.AD_BOARD)) {
            SongListInfo mBoardInfo = this.adClickInfo.getSongListInfo();
            // Without song-list data the board click does nothing.
            if (mBoardInfo != null) {
                String tag = LibraryContentFragment.class.getName() + "1";
                ValueHolder valueHolder = BaseQukuFragment.getValueHolder(BaseQukuFragment.SENCE.SENCE_SONGLIST, mBoardInfo, null, "开屏广告");
                LibraryContentFragment libFrag = new LibraryContentFragment();
                // A fresh RootInfo carries the value holder as extras, which is how the fragment
                // receives the scene and song-list data.
                libFrag.currentRootInfo = new RootInfo();
                libFrag.currentRootInfo.setExtras(valueHolder);
                FragmentControl.getInstance().showSubFrag(libFrag, tag);
            }
        } else if (this.btnAdType.equals(WelComeConstants.AD_H5)) {
            String webTitle = this.adClickInfo.getWebTitle();
            String webUrl = this.adClickInfo.getWebUrl();
            // Both title and URL must be non-empty; if either is missing, nothing opens.
            if (!(TextUtils.isEmpty(webTitle) || TextUtils.isEmpty(webUrl))) {
                JumperUtils.JumpToWebFragment(webUrl, webTitle, "开屏广告->" + webTitle);
            }
        } else if (this.btnAdType.equals(WelComeConstants.AD_SHOW)) {
            String showType = this.adClickInfo.getType();
            String tagId = this.adClickInfo.getId();
            String tagName = this.adClickInfo.getName();
            if (!TextUtils.isEmpty(showType)) {
                // Type "0" opens the show screen directly. Any other non-empty type also needs a
                // non-empty tag id, or nothing happens.
                if ("0".equals(showType)) {
                    JumperUtils.JumpToShow();
                } else if (!TextUtils.isEmpty(tagId)) {
                    ShowLibFragment showLibFragment = new ShowLibFragment();
                    ShowItem showItem = new ShowItem();
                    showItem.name = tagName;
                    // The tag id, not the show type, is stored in showtype.
                    showItem.showtype = tagId;
                    showLibFragment.setType(showItem);
                    // Shown as a main fragment, whereas the board page above is shown as a sub
                    // fragment.
                    FragmentControl.getInstance().showMainFrag(showLibFragment, ShowLibFragment.class.getName());
                }
            }
        } else if (this.btnAdType.equals(WelComeConstants.AD_MV)) {
            // With no network, the toast below is shown. With a network but no MV, nothing
            // happens.
            if (NetworkStateUtil.isAvailable()) {
                Music mMv = this.adClickInfo.getMv();
                if (mMv != null) {
                    // Playback starts 500 ms later through ObserverManager's async runner; both
                    // returns skip the no-network toast.
                    ObserverManager.getInstance().asyncRun(500, new MainActivity$24$1(this, mMv));
                    return;
                }
                return;
            }
            ToastUtils2.show(this.activity.getResources().getString(R.string.l_no_network));
        } else if (this.btnAdType.equals(WelComeConstants.AD_RADIO)) {
            RadioInfo mRadio = this.adClickInfo.getRadio();
            if (mRadio != null) {
                UserManager.getRadioMgr().playRadio(mRadio.getRadioId(), mRadio.getName(), "开屏广告->" + mRadio.getName());
                // The default is true, so the playing page opens only when the flag has been
                // stored as false.
                if (!ConfigManager.getBoolValue("nowplay", "nowplay_firstshow", true)) {
                    MiniPlayController.openPlayingFragment();
                }
            }
        } else if (this.btnAdType.equals(WelComeConstants.AD_SONG)) {
            LogMgr.d("MainActivity", "adPlayType:" + WelComeConstants.AD_SONG);
            Music mMusic = this.adClickInfo.getMusic();
            if (mMusic != null) {
                List<Music> filterList = new ArrayList(1);
                filterList.add(mMusic);
                // There is no direct play call here; the song goes only to the single-listen
                // check.
                MusicChargeManager.getInstance().checkSingleListenMusic(mMusic, filterList);
                if (!ConfigManager.getBoolValue("nowplay", "nowplay_firstshow", true)) {
                    MiniPlayController.openPlayingFragment();
                }
            }
        }
    }
}
