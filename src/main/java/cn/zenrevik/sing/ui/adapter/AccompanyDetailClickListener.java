package cn.zenrevik.sing.ui.adapter;

import cn.zenrevik.player.activities.MainActivity;
import android.view.View;

import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;

class AccompanyDetailClickListener implements View.OnClickListener {
  final AccompanyAdapter2 adapter;
  final KSingAccompany accompany;
  
  AccompanyDetailClickListener(AccompanyAdapter2 adapter, KSingAccompany accompany) {
    this.adapter = adapter;
    this.accompany = accompany;    
  }
  
  @Override
  public void onClick(View v) {
    // The adapter state must be a KSingRequestTask, or the cast fails. The sing page opens from
    // the main activity.
    KSingRequestTask request = (KSingRequestTask) adapter.getAdapterState();
    KSingNavigator.openSingActivity(MainActivity.getInstance(), accompany);
  }

}
