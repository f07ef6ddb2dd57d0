/*
 * Click handler for the send-flower button in the flower list user row. It reads the work id
 * ("id") and the recipient ("TOUID") that newInstance stored, then starts the send task and logs a
 * K_FLOWER feature event.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.util.SingUtils;

class FlowerSendClickListener implements View.OnClickListener {
   final KSingFlowerListFragment fragment;

   FlowerSendClickListener(KSingFlowerListFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View v) {
      Bundle bundle = this.fragment.getArguments();
      long workId = bundle.getLong("id");
      long giveSingerId = bundle.getLong("TOUID");
      // Missing keys read as 0, so both ids must be positive or the click does nothing.
      if(workId > 0L && giveSingerId > 0L) {
         SingUtils.startLoadTask(this.fragment.getActivity(), workId, giveSingerId);
         FeatureLogger.logFeature(LogEvent.K_FLOWER.toString(), null, null);
      }
   }
}
