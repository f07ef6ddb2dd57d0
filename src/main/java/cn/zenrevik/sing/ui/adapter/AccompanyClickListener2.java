/*
 * Handles the sing button: a click hands the accompaniment captured at bind time and the main
 * activity instance to SingUtils.playOrDownloadAccompany.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.util.SingUtils;

class AccompanyClickListener2 implements View.OnClickListener {
  final AccompanyAdapter2 adapter;
  final KSingAccompany accompany;
  
  AccompanyClickListener2(AccompanyAdapter2 adapter, KSingAccompany accompany) {
    this.adapter = adapter;
    this.accompany = accompany;    
  }
  
  @Override
  public void onClick(View v) {
    SingUtils.playOrDownloadAccompany(accompany, MainActivity.getInstance());
  }

}
