/*
 * Screen for editing audio effects, with an equalizer panel (a preset grid and up to ten vertical
 * band sliders) and a bass-boost panel with one strength slider; AudioEffectTab switches between
 * the panels. Picking a preset copies it into eqItemTemp and applies that copy, and resetEqBands
 * redraws the sliders from eqItem. The first slider move after a pick switches the grid selection
 * to the last preset slot and logs a customization. Every later move writes the band level into
 * eqItemTemp, applies it and adds it as a user equalizer. Settings are saved to file when the
 * fragment pauses.
 */
package cn.zenrevik.ui.audioeffect;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.audioeffect.EQBand;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.audioeffect.IAudioEffectMgr;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.List;

public class AudioEffectFragment extends BaseFragment
  implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener
{
  private static final String TAG = "AudioEffectFragment";
  private AudioEffectTab tab = null;
  GridView eqList = null;
  EqualizerAdapter eqAdapter = null;
  /**
   * Preset whose levels the sliders show; resetEqBands reloads it from the manager whenever it is
   * null.
   */
  EqualizerItem eqItem = null;
  /**
   * Editable copy that slider moves change and that is passed to the manager, so the preset object
   * itself is not changed.
   */
  EqualizerItem eqItemTemp = null;
  View eqView = null;
  View eqSetView = null;
  View exView = null;
  /**
   * Set by the first slider move after a preset pick and cleared by each pick, so the switch to
   * the last preset slot happens once per pick.
   */
  boolean modifyEQ = false;
  private KwTitleBar mTitleBar;
  private View.OnClickListener tabEqListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      AudioEffectFragment.this.showEQView(true);
    }
  };
  private View.OnClickListener tabBoostListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      AudioEffectFragment.this.showEQView(false);
    }
  };

  /**
   * Builds the adapter only once, from the manager's preset list. A saved index past the end of
   * the list falls back to 0.
   */
  private void initEq(View view)
  {
    if (this.eqAdapter == null)
    {
      List presets = UserManager.getAudioEffectMgr().getAllEQinfo();
      this.eqAdapter = new EqualizerAdapter();
      this.eqAdapter.setEqList(presets);
    }
    int i = UserManager.getAudioEffectMgr().readUserEQIndex();
    if (i >= this.eqAdapter.getCount())
      i = 0;
    this.eqAdapter.setSelectIndex(i);
    this.eqList = ((GridView)view.findViewById(R.id.audio_effect_eq_list));
    this.eqList.setAdapter(this.eqAdapter);
    this.eqList.setOnItemClickListener(this);
    this.eqList.setSelection(i);
  }

  private void initEx(View view)
  {
    SeekBar bassBoostBar = (SeekBar)view.findViewById(R.id.bassBoost_seekBar);
    // While the bar is pressed, the parent is asked not to intercept touches, so a scrolling
    // container cannot take the drag. Returning false lets the SeekBar still handle the event.
    bassBoostBar.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
          if ((v != null) && (v.getParent() != null))
            v.getParent().requestDisallowInterceptTouchEvent(true);
          break;
        case MotionEvent.ACTION_UP:
          if ((v != null) && (v.getParent() != null))
            v.getParent().requestDisallowInterceptTouchEvent(false);
          break;
        default:
          break;
        }
        return false;
      }
    });
    bassBoostBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // Every progress change is forwarded as the boost strength, including changes that were
        // not made by the user.
        UserManager.getAudioEffectMgr().setStrength(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });
  }

  /**
   * Divides by 1000. If the result's magnitude is over 1000, it divides again and appends "K".
   * Both divisions truncate: 14,000,000 gives 14000, then "14K"; 3,500,000 gives "3K"; 900,000
   * gives "900".
   */
  private String intFreqToString(int freq)
  {
    int i = freq / 1000;
    if (Math.abs(i) > 1000)
      return String.valueOf(i / 1000) + "K";
    return String.valueOf(i);
  }

  /**
   * When eqItem is null, it loads the user's equalizer and saved index from the manager and
   * returns early if none exists. It then sets one slider for each band of eqItem.
   */
  private void resetEqBands(View view)
  {
    if (view != null)
    {
      if (this.eqItem == null)
      {
        IAudioEffectMgr mgr = UserManager.getAudioEffectMgr();
        this.eqItem = mgr.getUserEQInfo();
        if (this.eqAdapter != null)
        {
          this.eqAdapter.setSelectIndex(mgr.readUserEQIndex());
          this.eqAdapter.notifyDataSetChanged();
        }
        if (this.eqItem == null)
          return;
        this.eqItemTemp = null;
        AppLogger.logDebugToFile("AudioEffectFragment", this.eqItem.createJSONString());
      }
      // More than 10 bands would index past seekBarIds and throw ArrayIndexOutOfBoundsException.
      short k = this.eqItem.getNumberOfBands();
      int[] seekBarIds = { R.id.audio_effect_eq_seekbar1, R.id.audio_effect_eq_seekbar2, R.id.audio_effect_eq_seekbar3,
          R.id.audio_effect_eq_seekbar4, R.id.audio_effect_eq_seekbar5, R.id.audio_effect_eq_seekbar6,
          R.id.audio_effect_eq_seekbar7, R.id.audio_effect_eq_seekbar8, R.id.audio_effect_eq_seekbar9,
          R.id.audio_effect_eq_seekbar10 };
      for (short i = 0; i < k; i++)
      {
        View bandView = view.findViewById(seekBarIds[i]);
        EQBand band = (EQBand)this.eqItem.eqBands.get(i);
        if ((bandView != null) && (band != null))
        {
          VerticalSeekBar seekBar = (VerticalSeekBar)bandView.findViewById(R.id.seekBar);
          // The band index is stored as the tag, so the shared onProgressChanged knows which band
          // moved.
          seekBar.setTag(Integer.valueOf(i));
          TextView freqText = (TextView)bandView.findViewById(R.id.freq);
          // The listener is detached while progress is set, so the change made here does not count
          // as a user edit.
          seekBar.setOnSeekBarChangeListener(null);
          // progress 0..30 is centred on level 0, one step per 100 of level
          seekBar.setMax(30);
          // Example: level -500 gives progress -5 + 15 = 10, and level 1500 gives 30. Division
          // truncates toward zero, so -550 also gives 10.
          seekBar.setProgressAndThumb(band.level / 100 + 15);
          seekBar.setOnSeekBarChangeListener(this);
          bandView.setVisibility(View.VISIBLE);
          freqText.setText(intFreqToString(band.centerFreq) + "Hz");
        }
      }
    }
  }

  /**
   * Inverse of the mapping in resetEqBands: progress 10 gives level (10 - 15) * 100 = -500. It
   * does nothing if there is no copy or the band index is past its band list.
   */
  private void setUserEQBand(int band, int progress)
  {
    if ((this.eqItemTemp != null) && (this.eqItemTemp.eqBands != null) && (band < this.eqItemTemp.eqBands.size()))
    {
      ((EQBand)this.eqItemTemp.eqBands.get(band)).level = ((short)((progress - 15) * 100));
    }
  }

  /**
   * Shows exactly one of the two panels; a panel not found in the layout is skipped.
   */
  final void showEQView(boolean showEq)
  {
    if (this.eqView != null)
      this.eqView.setVisibility(showEq ? View.VISIBLE : View.GONE);
    if (this.exView != null)
      this.exView.setVisibility(showEq ? View.GONE : View.VISIBLE);
  }

  @Override
  public void Pause()
  {
    // Equalizer state is written to file before the base class pauses.
    UserManager.getAudioEffectMgr().saveEQToFile();
    super.Pause();
  }

  @Override
  public void Resume()
  {
    super.Resume();
    FragmentControl.getInstance().setTouchModeNONE();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  /**
   * On each view creation it resets modifyEQ, wires the title bar's back action and selects tab 0
   * (equalizer). It clears eqItem so resetEqBands reloads it. On the first creation the adapter
   * does not exist yet during resetEqBands, so the grid selection comes from initEq, which runs
   * afterwards.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    AppLogger.logDebugToFile("AudioEffectFragment", "onCreateView");
    super.onCreateView(inflater, container, savedInstanceState);
    this.modifyEQ = false;
    View view = inflater.inflate(R.layout.audio_effect, null);
    this.eqView = view.findViewById(R.id.audio_effect_eq);
    this.exView = view.findViewById(R.id.audio_effect_ex);
    this.eqSetView = this.eqView.findViewById(R.id.audio_effect_eq_setting);
    this.mTitleBar = ((KwTitleBar)view.findViewById(R.id.mine_header));
    this.mTitleBar.setMainTitle(R.string.audio_effect_title).setBackListener(new KwTitleBar.OnBackClickListener()
    {
      @Override
      public void onBackStack()
      {
        FragmentControl.getInstance().closeFragment();
      }
    });
    // The tab object is kept across view recreations but is bound again to each new view.
    if (this.tab == null)
      this.tab = new AudioEffectTab();
    this.tab.initTab(view, 0);
    this.tab.setListener(this.tabEqListener, this.tabBoostListener);
    this.eqItem = null;
    resetEqBands(this.eqSetView);
    initEq(this.eqView);
    initEx(this.exView);
    return view;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    this.eqAdapter.setSelectIndex(position);
    // The adapter returns null only when it has no list, and in that case a selection event with
    // no name is logged.
    EqualizerUIItem item = (EqualizerUIItem)this.eqAdapter.getItem(position);
    if (item == null)
    {
      EventStatistics.onEqualizerSelected(getActivity(), null);
      return;
    }
    this.eqItemTemp = null;
    this.eqItem = item;
    if (this.eqItemTemp == null)
    {
      // A fresh copy is applied and saved with its grid position, so later slider edits never
      // change the preset in the list.
      this.eqItemTemp = EqualizerItem.copy(this.eqItem);
      UserManager.getAudioEffectMgr().usingEqualizer(this.eqItemTemp);
      UserManager.getAudioEffectMgr().saveUserEqIndex(position);
    }
    // Clearing the flag makes the next slider move switch the selection to the last slot again.
    this.modifyEQ = false;
    resetEqBands(this.eqSetView);
    this.eqAdapter.notifyDataSetChanged();
    EventStatistics.onEqualizerSelected(getActivity(), item.showName);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
    default:
      return false;
    // MENU is consumed here, and every other key is passed on.
    case KeyEvent.KEYCODE_MENU:
    }
    return true;
  }

  /**
   * Only sliders tagged in resetEqBands reach this method, and their tags are band indexes 0 to 9;
   * tags up to 10 are accepted and any other value is ignored.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    Integer band = (Integer)seekBar.getTag();
    // A copy is made here in case no preset was picked on this screen, so edits start from the
    // user's loaded equalizer.
    if (this.eqItemTemp == null)
      this.eqItemTemp = EqualizerItem.copy(this.eqItem);
    switch (band)
    {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
    case 9:
    case 10:
      setUserEQBand(band, seekBar.getProgress());
      if (!this.modifyEQ)
      {
        this.modifyEQ = true;
        // The selection moves to the last preset index. Example: with 8 presets, index 7 is saved
        // and scrolled to. If that index is not inside the adapter's list, 0 is used. With no
        // preset list, 0 is only shown and nothing is saved.
        List presets = UserManager.getAudioEffectMgr().getAllEQinfo();
        int k;
        if (presets != null)
        {
          k = presets.size() - 1;
          if ((this.eqAdapter != null) && (k >= this.eqAdapter.getCount()))
            k = 0;
          UserManager.getAudioEffectMgr().saveUserEqIndex(k);
        }
        else
        {
          k = 0;
        }
        if ((this.eqList != null) && (this.eqAdapter != null))
        {
          this.eqAdapter.setSelectIndex(k);
          this.eqAdapter.notifyDataSetChanged();
          this.eqList.smoothScrollToPosition(k);
        }
        EventStatistics.onEqualizerCustomized(getActivity());
      }
      // The edited copy is applied and added as a user equalizer on every progress event, not only
      // when the drag ends.
      UserManager.getAudioEffectMgr().usingEqualizer(this.eqItemTemp);
      UserManager.getAudioEffectMgr().addUserNewEqualizer(this.eqItemTemp);
      break;
    default:
      break;
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
