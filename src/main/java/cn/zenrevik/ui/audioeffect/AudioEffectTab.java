/*
 * Manages a two-tab header (equalizer and boost): clicking a tab restyles both tabs, marking the
 * chosen one with the selected text colour and image state, and then forwards the click to the
 * listener given by setListener.
 */
package cn.zenrevik.ui.audioeffect;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

public class AudioEffectTab
{
  View.OnClickListener boostListener = null;
  View.OnClickListener equalizerListener = null;
  int normalTextColor = 0;
  int selectTextColor = 0;

  /**
   * Colours are read from resources on each call. The click handlers read the listener fields when
   * clicked, so setListener may be called after this method.
   */
  public void initTab(View view, int selectedTab)
  {
    View equalizerLayout = view.findViewById(R.id.audio_effect_nav_equalizer_layout);
    final TextView equalizerText = (TextView)equalizerLayout.findViewById(R.id.audio_effect_nav_equalizer);
    final View equalizerImg = equalizerLayout.findViewById(R.id.audio_effect_nav_equalizer_img);
    View boostLayout = view.findViewById(R.id.audio_effect_nav_boost_layout);
    final TextView boostText = (TextView)boostLayout.findViewById(R.id.audio_effect_nav_boost);
    final View boostImg = boostLayout.findViewById(R.id.audio_effect_nav_boost_img);
    this.normalTextColor = view.getResources().getColor(R.color.kw_common_cl_white);
    this.selectTextColor = view.getResources().getColor(R.color.kw_common_cl_dark_blue_unknown3);
    equalizerLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        boostText.setTextColor(AudioEffectTab.this.normalTextColor);
        boostImg.setSelected(false);
        equalizerText.setTextColor(AudioEffectTab.this.selectTextColor);
        equalizerImg.setSelected(true);
        if (AudioEffectTab.this.equalizerListener != null)
          AudioEffectTab.this.equalizerListener.onClick(v);
      }
    });
    boostLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        equalizerText.setTextColor(AudioEffectTab.this.normalTextColor);
        equalizerImg.setSelected(false);
        boostText.setTextColor(AudioEffectTab.this.selectTextColor);
        boostImg.setSelected(true);
        if (AudioEffectTab.this.boostListener != null)
          AudioEffectTab.this.boostListener.onClick(v);
      }
    });
    // 0 styles the equalizer tab as selected, 1 styles boost as selected, and any other value
    // leaves the tab styling unchanged.
    switch (selectedTab)
    {
    default:
      return;
    case 0:
      boostText.setTextColor(this.normalTextColor);
      boostImg.setSelected(false);
      equalizerText.setTextColor(this.selectTextColor);
      equalizerImg.setSelected(true);
      return;
    // Case 1 falls out of the switch, and the code after it applies the boost styling.
    case 1:
    }
    equalizerText.setTextColor(this.normalTextColor);
    equalizerImg.setSelected(false);
    boostText.setTextColor(this.selectTextColor);
    boostImg.setSelected(true);
  }

  /**
   * Either listener may be null; its tab is then restyled on click without forwarding the click.
   */
  public void setListener(View.OnClickListener equalizerListener, View.OnClickListener boostListener)
  {
    this.equalizerListener = equalizerListener;
    this.boostListener = boostListener;
  }
}
