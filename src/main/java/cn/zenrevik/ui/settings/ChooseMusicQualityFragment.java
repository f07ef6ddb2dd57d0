/*
 * Lets the user pick default audio quality for playing, downloading and WiFi downloading, and
 * default MV download quality, storing each pick as an int in ConfigManager. onCreateView inflates
 * the layout, finds every KwSettingItem and points all of them at one shared click listener. It
 * then reads the four saved values into the current_ fields and calls init to tick the matching
 * item in each group. Each click ticks one item, unticks the rest of its group and writes the new
 * value at once. The MV choice is also kept in a field so onDestroyView can report it.
 */
package cn.zenrevik.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.KwSettingItem;

public class ChooseMusicQualityFragment
  extends BaseFragment
{
  private static final String TAG = "ChooseMusicQualityFragment";
  /**
   * The item fields are package-private and null until onCreateView assigns them; the click
   * listener and init call methods on them without checks, so both depend on onCreateView having
   * run first.
   */
  KwSettingItem mDownloadAskMeItem;
  KwSettingItem mDownloadHighQualityItem;
  KwSettingItem mDownloadLosslessQualityItem;
  KwSettingItem mDownloadMvAskMeItem;
  KwSettingItem mDownloadMvHighQualityItem;
  KwSettingItem mDownloadMvSmoothSoundItem;
  KwSettingItem mDownloadSmoothSoundItem;
  KwSettingItem mDownloadSuperQualityItem;
  KwSettingItem mListenAutoSelectItem;
  KwSettingItem mListenHighQualityItem;
  KwSettingItem mListenSmoothSoundItem;
  /**
   * One listener serves every item and dispatches on the clicked view's id, which is the id each
   * item was found by in onCreateView. After any handled click each group shows exactly one tick,
   * because every case sets every sibling in its group explicitly.
   */
  private View.OnClickListener mOnClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View paramAnonymousView)
    {
      switch (paramAnonymousView.getId())
      {
      case R.id.listen_auto_select:
        ChooseMusicQualityFragment.this.mListenAutoSelectItem.setChoosedIconVisible();
        ChooseMusicQualityFragment.this.mListenSmoothSoundItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mListenHighQualityItem.setChoosedIconInvisible();
        // Stored values for playback are 0 auto select, 1 smooth and 2 high, the same numbers
        // onCreateView reads back and init maps to items.
        ConfigManager.setIntValue("", "music_quality_when_play", 0, false);
        break;
      case R.id.listen_smooth_sound:
        ChooseMusicQualityFragment.this.mListenAutoSelectItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mListenSmoothSoundItem.setChoosedIconVisible();
        ChooseMusicQualityFragment.this.mListenHighQualityItem.setChoosedIconInvisible();
        ConfigManager.setIntValue("", "music_quality_when_play", 1, false);
        break;
      case R.id.listen_high_quality:
        ChooseMusicQualityFragment.this.mListenAutoSelectItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mListenSmoothSoundItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mListenHighQualityItem.setChoosedIconVisible();
        ConfigManager.setIntValue("", "music_quality_when_play", 2, false);
        break;
      case R.id.download_ask_me:
        ChooseMusicQualityFragment.this.mDownloadAskMeItem.setChoosedIconVisible();
        ChooseMusicQualityFragment.this.mDownloadSmoothSoundItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadHighQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadSuperQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadLosslessQualityItem.setChoosedIconInvisible();
        // The download scale runs 0 ask me, 1 smooth, 2 high, 3 super, 4 lossless.
        ConfigManager.setIntValue("", "new_music_quality_when_download", 0, false);
        break;
      case R.id.download_smooth_sound:
        ChooseMusicQualityFragment.this.mDownloadAskMeItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadSmoothSoundItem.setChoosedIconVisible();
        ChooseMusicQualityFragment.this.mDownloadHighQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadSuperQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadLosslessQualityItem.setChoosedIconInvisible();
        ConfigManager.setIntValue("", "new_music_quality_when_download", 1, false);
        break;
      case R.id.download_high_quality:
        ChooseMusicQualityFragment.this.mDownloadAskMeItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadSmoothSoundItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadHighQualityItem.setChoosedIconVisible();
        ChooseMusicQualityFragment.this.mDownloadSuperQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadLosslessQualityItem.setChoosedIconInvisible();
        ConfigManager.setIntValue("", "new_music_quality_when_download", 2, false);
        break;
      case R.id.download_super_quality:
        ChooseMusicQualityFragment.this.mDownloadAskMeItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadSmoothSoundItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadHighQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadSuperQualityItem.setChoosedIconVisible();
        ChooseMusicQualityFragment.this.mDownloadLosslessQualityItem.setChoosedIconInvisible();
        ConfigManager.setIntValue("", "new_music_quality_when_download", 3, false);
        break;
      case R.id.download_lossless_quality:
        ChooseMusicQualityFragment.this.mDownloadAskMeItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadSmoothSoundItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadHighQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadSuperQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadLosslessQualityItem.setChoosedIconVisible();
        ConfigManager.setIntValue("", "new_music_quality_when_download", 4, false);
        break;
      // The WiFi download cases also report the chosen label through EventStatistics before
      // ticking and saving; their scale is 1 to 4, and no case here writes 0.
      case R.id.wifidown_low_quality:
        EventStatistics.sendWifiDownQualityEvent(ChooseMusicQualityFragment.this.getActivity(), "流畅音质");
        ChooseMusicQualityFragment.this.mWifiDownSmoothSoundItem.setChoosedIconVisible();
        ChooseMusicQualityFragment.this.mWifiDownHighQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mWifiDownSuperQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mWifiDownLosslessQualityItem.setChoosedIconInvisible();
        ConfigManager.setIntValue("", "wifi_music_quality_when_wifidown", 1, false);
        break;
      case R.id.wifidown_high_quality:
        EventStatistics.sendWifiDownQualityEvent(ChooseMusicQualityFragment.this.getActivity(), "高品音质");
        ChooseMusicQualityFragment.this.mWifiDownSmoothSoundItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mWifiDownHighQualityItem.setChoosedIconVisible();
        ChooseMusicQualityFragment.this.mWifiDownSuperQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mWifiDownLosslessQualityItem.setChoosedIconInvisible();
        ConfigManager.setIntValue("", "wifi_music_quality_when_wifidown", 2, false);
        break;
      case R.id.wifidown_supper_quality:
        EventStatistics.sendWifiDownQualityEvent(ChooseMusicQualityFragment.this.getActivity(), "超品音质");
        ChooseMusicQualityFragment.this.mWifiDownSmoothSoundItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mWifiDownHighQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mWifiDownSuperQualityItem.setChoosedIconVisible();
        ChooseMusicQualityFragment.this.mWifiDownLosslessQualityItem.setChoosedIconInvisible();
        ConfigManager.setIntValue("", "wifi_music_quality_when_wifidown", 3, false);
        break;
      case R.id.wifidown_lossless_quality:
        EventStatistics.sendWifiDownQualityEvent(ChooseMusicQualityFragment.this.getActivity(), "无损音质");
        ChooseMusicQualityFragment.this.mWifiDownSmoothSoundItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mWifiDownHighQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mWifiDownSuperQualityItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mWifiDownLosslessQualityItem.setChoosedIconVisible();
        ConfigManager.setIntValue("", "wifi_music_quality_when_wifidown", 4, false);
        break;
      // Only the MV cases update a current_ field on click, so onDestroyView reports the last MV
      // choice made on this screen rather than the value loaded at start.
      case R.id.download_mv_ask_me:
        ChooseMusicQualityFragment.this.current_download_mv_quality = 0;
        ChooseMusicQualityFragment.this.mDownloadMvAskMeItem.setChoosedIconVisible();
        ChooseMusicQualityFragment.this.mDownloadMvSmoothSoundItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadMvHighQualityItem.setChoosedIconInvisible();
        ConfigManager.setIntValue("", "new_mv_quality_when_download", 0, false);
        break;
      case R.id.download_mv_smooth_sound:
        ChooseMusicQualityFragment.this.current_download_mv_quality = 1;
        ChooseMusicQualityFragment.this.mDownloadMvAskMeItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadMvSmoothSoundItem.setChoosedIconVisible();
        ChooseMusicQualityFragment.this.mDownloadMvHighQualityItem.setChoosedIconInvisible();
        ConfigManager.setIntValue("", "new_mv_quality_when_download", 1, false);
        break;
      case R.id.download_mv_high_quality:
        ChooseMusicQualityFragment.this.current_download_mv_quality = 2;
        ChooseMusicQualityFragment.this.mDownloadMvAskMeItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadMvSmoothSoundItem.setChoosedIconInvisible();
        ChooseMusicQualityFragment.this.mDownloadMvHighQualityItem.setChoosedIconVisible();
        ConfigManager.setIntValue("", "new_mv_quality_when_download", 2, false);
        break;
      // Clicks from any other id change nothing.
      default:
        break;
      }
    }
  };
  /**
   * Assigned in onCreateView like the fields above; the id wifidown_low_quality is the one bound
   * to mWifiDownSmoothSoundItem.
   */
  KwSettingItem mWifiDownHighQualityItem;
  KwSettingItem mWifiDownLosslessQualityItem;
  KwSettingItem mWifiDownSmoothSoundItem;
  KwSettingItem mWifiDownSuperQualityItem;
  /**
   * Loaded from ConfigManager in onCreateView just before init; clicks do not update these three,
   * so they keep the values read when the view was created.
   */
  private int current_listen_music_quality = 0;
  private int current_download_music_quality = 0;
  private int current_wifidown_music_quality = 0;
  /**
   * Written by the listener on every MV click and read by onDestroyView.
   */
  int current_download_mv_quality = 0;
  
  /**
   * Ticks the saved choice in each group. It only makes icons visible and never hides any, and a
   * value outside a group's range leaves that group with no tick. Example:
   * current_download_music_quality 3 ticks mDownloadSuperQualityItem.
   */
  private void init()
  {
    switch (this.current_listen_music_quality)
    {
    // Values 0 to 2 map to auto select, smooth and high; the default branch covers anything else
    // the stored config might hold.
    case 0:
      this.mListenAutoSelectItem.setChoosedIconVisible();
      break;
    case 1:
      this.mListenSmoothSoundItem.setChoosedIconVisible();
      break;
    case 2:
      this.mListenHighQualityItem.setChoosedIconVisible();
      break;
    default:
      break;
    }
    // Runs whether or not onCreateView hid the download items.
    switch (this.current_download_music_quality)
    {
    case 0:
      this.mDownloadAskMeItem.setChoosedIconVisible();
      break;
    case 1:
      this.mDownloadSmoothSoundItem.setChoosedIconVisible();
      break;
    case 2:
      this.mDownloadHighQualityItem.setChoosedIconVisible();
      break;
    case 3:
      this.mDownloadSuperQualityItem.setChoosedIconVisible();
      break;
    case 4:
      this.mDownloadLosslessQualityItem.setChoosedIconVisible();
      break;
    default:
      break;
    }
    // Values 1 to 4 map to smooth, high, super and lossless.
    switch (this.current_wifidown_music_quality)
    {
    // WiFi download has no "ask me" option, so 0 shows as smooth quality
    case 0:
    case 1:
      this.mWifiDownSmoothSoundItem.setChoosedIconVisible();
      break;
    case 2:
      this.mWifiDownHighQualityItem.setChoosedIconVisible();
      break;
    case 3:
      this.mWifiDownSuperQualityItem.setChoosedIconVisible();
      break;
    case 4:
      this.mWifiDownLosslessQualityItem.setChoosedIconVisible();
      break;
    default:
      break;
    }
    // MV scale: 0 ask me, 1 smooth, 2 high.
    switch (this.current_download_mv_quality)
    {
    case 0:
      this.mDownloadMvAskMeItem.setChoosedIconVisible();
      break;
    case 1:
      this.mDownloadMvSmoothSoundItem.setChoosedIconVisible();
      break;
    case 2:
      this.mDownloadMvHighQualityItem.setChoosedIconVisible();
      break;
    default:
      break;
    }
  }
  
  /**
   * Order matters here: items must be found before listeners are attached, and the config must be
   * read before init, which reads the current_ fields and calls methods on the items.
   */
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // Inflated with attachToRoot false, so the container only supplies layout params and the
    // fragment framework attaches the returned view.
    View localView1 = paramLayoutInflater.inflate(R.layout.choose_music_quality, paramViewGroup, false);
    ((KwTitleBar)localView1.findViewById(R.id.rl_setting_header)).setMainTitle(getString(R.string.setting_choose_music_quality)).setBackListener(new KwTitleBar.OnBackClickListener()
    {
      @Override
      public void onBackStack()
      {
        FragmentControl.getInstance().closeFragment();
      }
    });
    // Each item is found by its layout id and cast to KwSettingItem; an id absent from the layout
    // would leave the field null and fail on the next line.
    this.mListenAutoSelectItem = ((KwSettingItem)localView1.findViewById(R.id.listen_auto_select));
    this.mListenAutoSelectItem.setExternalClickListener(this.mOnClickListener);
    this.mListenSmoothSoundItem = ((KwSettingItem)localView1.findViewById(R.id.listen_smooth_sound));
    this.mListenSmoothSoundItem.setExternalClickListener(this.mOnClickListener);
    this.mListenHighQualityItem = ((KwSettingItem)localView1.findViewById(R.id.listen_high_quality));
    this.mListenHighQualityItem.setExternalClickListener(this.mOnClickListener);
    // Header row of the download group, hidden or shown together with the five download items
    // below.
    View localView2 = localView1.findViewById(R.id.ll_download_choose_title);
    this.mDownloadAskMeItem = ((KwSettingItem)localView1.findViewById(R.id.download_ask_me));
    this.mDownloadAskMeItem.setExternalClickListener(this.mOnClickListener);
    this.mDownloadSmoothSoundItem = ((KwSettingItem)localView1.findViewById(R.id.download_smooth_sound));
    this.mDownloadSmoothSoundItem.setExternalClickListener(this.mOnClickListener);
    this.mDownloadHighQualityItem = ((KwSettingItem)localView1.findViewById(R.id.download_high_quality));
    this.mDownloadHighQualityItem.setExternalClickListener(this.mOnClickListener);
    this.mDownloadSuperQualityItem = ((KwSettingItem)localView1.findViewById(R.id.download_super_quality));
    this.mDownloadSuperQualityItem.setExternalClickListener(this.mOnClickListener);
    this.mDownloadLosslessQualityItem = ((KwSettingItem)localView1.findViewById(R.id.download_lossless_quality));
    this.mDownloadLosslessQualityItem.setExternalClickListener(this.mOnClickListener);
    // When MusicChargeUtils.isVipSwitch() is true, the download header and all five download items
    // are set to View.GONE (8); otherwise they are set to View.VISIBLE (0). Their listeners and
    // ticks are set up either way.
    if (MusicChargeUtils.isVipSwitch())
    {
      localView2.setVisibility(8);
      this.mDownloadAskMeItem.setVisibility(8);
      this.mDownloadSmoothSoundItem.setVisibility(8);
      this.mDownloadHighQualityItem.setVisibility(8);
      this.mDownloadSuperQualityItem.setVisibility(8);
      this.mDownloadLosslessQualityItem.setVisibility(8);
    }
    else
    {
      localView2.setVisibility(0);
      this.mDownloadAskMeItem.setVisibility(0);
      this.mDownloadSmoothSoundItem.setVisibility(0);
      this.mDownloadHighQualityItem.setVisibility(0);
      this.mDownloadSuperQualityItem.setVisibility(0);
      this.mDownloadLosslessQualityItem.setVisibility(0);
    }
    // WiFi and MV items get the same shared listener as the groups above.
    this.mWifiDownSmoothSoundItem = ((KwSettingItem)localView1.findViewById(R.id.wifidown_low_quality));
    this.mWifiDownSmoothSoundItem.setExternalClickListener(this.mOnClickListener);
    this.mWifiDownHighQualityItem = ((KwSettingItem)localView1.findViewById(R.id.wifidown_high_quality));
    this.mWifiDownHighQualityItem.setExternalClickListener(this.mOnClickListener);
    this.mWifiDownSuperQualityItem = ((KwSettingItem)localView1.findViewById(R.id.wifidown_supper_quality));
    this.mWifiDownSuperQualityItem.setExternalClickListener(this.mOnClickListener);
    this.mWifiDownLosslessQualityItem = ((KwSettingItem)localView1.findViewById(R.id.wifidown_lossless_quality));
    this.mWifiDownLosslessQualityItem.setExternalClickListener(this.mOnClickListener);
    this.mDownloadMvAskMeItem = ((KwSettingItem)localView1.findViewById(R.id.download_mv_ask_me));
    this.mDownloadMvAskMeItem.setExternalClickListener(this.mOnClickListener);
    this.mDownloadMvSmoothSoundItem = ((KwSettingItem)localView1.findViewById(R.id.download_mv_smooth_sound));
    this.mDownloadMvSmoothSoundItem.setExternalClickListener(this.mOnClickListener);
    this.mDownloadMvHighQualityItem = ((KwSettingItem)localView1.findViewById(R.id.download_mv_high_quality));
    this.mDownloadMvHighQualityItem.setExternalClickListener(this.mOnClickListener);
    // These two flags choose the default used when nothing is saved: enabled gives 0 (auto select
    // or ask me), disabled gives 1 (smooth).
    boolean bool1 = BitmapSizeUtils.isEnabled(ConfigKey.LISTEN_MUSIC_QUALITY_USER_CHOOSE);
    boolean bool2 = BitmapSizeUtils.isEnabled(ConfigKey.DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE);
    this.current_listen_music_quality = ConfigManager.getIntValue("", "music_quality_when_play", bool1 ? 0 : 1);
    this.current_download_music_quality = ConfigManager.getIntValue("", "new_music_quality_when_download", bool2 ? 0 : 1);
    // WiFi download defaults to 1 and MV download to 0 when nothing is saved.
    this.current_wifidown_music_quality = ConfigManager.getIntValue("", "wifi_music_quality_when_wifidown", 1);
    this.current_download_mv_quality = ConfigManager.getIntValue("", "new_mv_quality_when_download", 0);
    // Example: with no saved values and both flags disabled, the fields are 1, 1, 1 and 0, so init
    // ticks smooth for play, download and WiFi download, and ask me for MV.
    init();
    return localView1;
  }
  
  /**
   * Reports the MV download choice as the view is torn down: 1 sends LOW, 2 sends HIGH, and 0 or
   * any other value sends DIALOG.
   */
  @Override
  public void onDestroyView()
  {
    if (this.current_download_mv_quality == 1) {
      EventStatistics.sendMvDownloadQualityEvent(getActivity(), "LOW");
    } else if (this.current_download_mv_quality == 2) {
      EventStatistics.sendMvDownloadQualityEvent(getActivity(), "HIGH");
    } else {
      EventStatistics.sendMvDownloadQualityEvent(getActivity(), "DIALOG");
    }
    super.onDestroyView();
  }
}
