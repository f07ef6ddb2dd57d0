package cn.zenrevik.ui.audioeffect;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

/**
 * Two-tab header (equalizer, boost); highlights the chosen tab and forwards clicks to the
 * listeners from setListener.
 */
public class AudioEffectTab
{
  View.OnClickListener boostListener = null;
  View.OnClickListener equalizerListener = null;
  int normalTextColor = 0;
  int selectTextColor = 0;

  public void initTab(View paramView, int paramInt)
  {
    View localView1 = paramView.findViewById(R.id.audio_effect_nav_equalizer_layout);
    final TextView localTextView1 = (TextView)localView1.findViewById(R.id.audio_effect_nav_equalizer);
    final View localView2 = localView1.findViewById(R.id.audio_effect_nav_equalizer_img);
    View localView3 = paramView.findViewById(R.id.audio_effect_nav_boost_layout);
    final TextView localTextView2 = (TextView)localView3.findViewById(R.id.audio_effect_nav_boost);
    final View localView4 = localView3.findViewById(R.id.audio_effect_nav_boost_img);
    // Colours are read once here and used by the click handlers below.
    this.normalTextColor = paramView.getResources().getColor(R.color.kw_common_cl_white);
    this.selectTextColor = paramView.getResources().getColor(R.color.kw_common_cl_dark_blue_unknown3);
    localView1.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        // Highlight is switched before the listener runs; a null listener only changes the
        // highlight.
        localTextView2.setTextColor(AudioEffectTab.this.normalTextColor);
        localView4.setSelected(false);
        localTextView1.setTextColor(AudioEffectTab.this.selectTextColor);
        localView2.setSelected(true);
        if (AudioEffectTab.this.equalizerListener != null)
          AudioEffectTab.this.equalizerListener.onClick(paramAnonymousView);
      }
    });
    localView3.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        localTextView1.setTextColor(AudioEffectTab.this.normalTextColor);
        localView2.setSelected(false);
        localTextView2.setTextColor(AudioEffectTab.this.selectTextColor);
        localView4.setSelected(true);
        if (AudioEffectTab.this.boostListener != null)
          AudioEffectTab.this.boostListener.onClick(paramAnonymousView);
      }
    });
    // 0 selects the equalizer tab and 1 the boost tab; any other value leaves both unhighlighted,
    // though clicks still work.
    switch (paramInt)
    {
    default:
      return;
    case 0:
      localTextView2.setTextColor(this.normalTextColor);
      localView4.setSelected(false);
      localTextView1.setTextColor(this.selectTextColor);
      localView2.setSelected(true);
      return;
    case 1:
    }
    localTextView1.setTextColor(this.normalTextColor);
    localView2.setSelected(false);
    localTextView2.setTextColor(this.selectTextColor);
    localView4.setSelected(true);
  }

  /**
   * Listeners are read at click time, so setting them after initTab still takes effect.
   */
  public void setListener(View.OnClickListener paramOnClickListener1, View.OnClickListener paramOnClickListener2)
  {
    this.equalizerListener = paramOnClickListener1;
    this.boostListener = paramOnClickListener2;
  }
}
