package cn.zenrevik.sing.ui.fragment.play;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Set only while logged out. A tap opens login with LOGIN_KSING.
 */
class FlowerLoginClickListener implements View.OnClickListener {
   final KSingFlowerListFragment fragment;

   FlowerLoginClickListener(KSingFlowerListFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Any click opens login with LOGIN_KSING. The clicked view is ignored.
    */
   public void onClick(View v) {
      JumperUtils.JumpToLogin(UserInfo.LOGIN_KSING);
   }
}
