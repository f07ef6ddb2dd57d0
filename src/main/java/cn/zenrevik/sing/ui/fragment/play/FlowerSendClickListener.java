package cn.zenrevik.sing.ui.fragment.play;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.sing.log.KSingLog;
import cn.zenrevik.sing.utils.KSingUtils;

class FlowerSendClickListener implements View.OnClickListener {
  final KSingFlowerListFragment fragment;

  FlowerSendClickListener(KSingFlowerListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // 送鲜花
    Bundle bundle = fragment.getArguments();
    long pid = bundle.getLong("id");
    long toUid = bundle.getLong("TOUID");
    // Without a positive work id and receiver uid there is no target for flowers. The tap is
    // ignored and nothing is logged.
    if (pid <= 0 || toUid <= 0) {
      return;
    }
    KSingUtils.showGiveFlowerDialog(fragment.getActivity(), pid, toUid);
    KSingLog.sendLog(LogDef.LogType.K_FLOWER.toString(), null, null);
  }
}
