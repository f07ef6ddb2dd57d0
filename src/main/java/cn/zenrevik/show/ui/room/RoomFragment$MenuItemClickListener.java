/*
 * Dispatches room menu picks by item id. Id 0 opens the singer owner's profile with a back request
 * to the show MainActivity, ids 1 and 2 open owner- and room-based pages when online, id 3 asks
 * before creating a singer shortcut, and id 4 switches between audio and video playback. The menu
 * is hidden after each pick, except the offline early returns.
 */
package cn.zenrevik.show.ui.room;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.ui.common.KwDialog;

class RoomFragment$MenuItemClickListener implements AdapterView.OnItemClickListener {
   final RoomFragment roomFragment;

   RoomFragment$MenuItemClickListener(RoomFragment fragment) {
      this.roomFragment = fragment;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Without both a singer and room info nothing happens, not even hiding the menu.
      if(this.roomFragment.mCurrentSinger != null && this.roomFragment.mCurrentRoomInfo != null) {
         // Switches on the adapter row id, not the position; ids outside 0 to 4 only hide the
         // menu.
         switch((int)id) {
         case 0:
            // Two different MainActivity classes are involved: the show one is the back target,
            // and the player one hosts the profile page.
            NaviRequest backRequest = Navigator.request(MainActivity.class).setTarget(NaviTarget.NAVI_SHOW_BACK_FROM_PROFILE);
            Navigator.request(cn.zenrevik.player.activities.MainActivity.class).putParam("type1", "11").putParam("uid", this.roomFragment.mCurrentSinger.getOwnerid()).setTarget(NaviTarget.NAVI_MAIN_PROFILE).setBack(backRequest).go(this.roomFragment.getActivity());
            break;
         case 1:
            // Offline, a toast is shown and the method returns before hideMenu, so the menu stays
            // open; case 2 does the same.
            if(!NetworkStateUtil.isAvailable()) {
               XCToastUtils.showToast(this.roomFragment.getActivity(), "没有联网，暂时不能使用哦");
               return;
            }

            XCJumperUtils.jumpToZhouXFragment(this.roomFragment.mCurrentSinger.getOwnerid());
            break;
         case 2:
            if(!NetworkStateUtil.isAvailable()) {
               XCToastUtils.showToast(this.roomFragment.getActivity(), "没有联网，暂时不能使用哦");
               return;
            }

            XCJumperUtils.jumpToCurrentPressentFragment(String.valueOf(this.roomFragment.mCurrentSinger.getId()));
            break;
         case 3:
            this.roomFragment.shortcutDialog = new KwDialog(this.roomFragment.getActivity(), -1);
            this.roomFragment.shortcutDialog.setTitle(R.string.videoview_error_title);
            this.roomFragment.shortcutDialog.setMessage(R.string.alert_shortcut);
            // Confirming runs RoomFragment$MenuItemClickListener$1, and the cancel button gets a
            // null listener.
            this.roomFragment.shortcutDialog.setOkBtn(R.string.confirm_title, new RoomFragment$MenuItemClickListener$1(this));
            this.roomFragment.shortcutDialog.setCancelBtn(R.string.alert_cancel, null);
            this.roomFragment.shortcutDialog.setCloseBtnVisible(false);
            this.roomFragment.shortcutDialog.show();
            break;
         case 4:
            // Ignored while the room's livestatus is "1". Mode 1 shows the looping audio panel and
            // calls playAudio; any other mode stops the animation, hides the panel and calls
            // playVideo.
            if(!"1".equals(this.roomFragment.mCurrentRoomInfo.getLivestatus())) {
               if(this.roomFragment.currentMode == 1) {
                  this.roomFragment.contentView.findViewById(R.id.rl_audio_mode).setVisibility(View.VISIBLE);
                  this.roomFragment.ivAudioMode = (ImageView)this.roomFragment.contentView.findViewById(R.id.iv_audio_mode);
                  this.roomFragment.ivAudioMode.setImageResource(R.drawable.show_audio_mode);
                  this.roomFragment.audioAnim = (AnimationDrawable)this.roomFragment.ivAudioMode.getDrawable();
                  this.roomFragment.audioAnim.setOneShot(false);
                  this.roomFragment.audioAnim.start();
                  this.roomFragment.playAudio();
               } else {
                  if(this.roomFragment.audioAnim != null) {
                     this.roomFragment.audioAnim.stop();
                  }

                  this.roomFragment.contentView.findViewById(R.id.rl_audio_mode).setVisibility(View.GONE);
                  this.roomFragment.playVideo();
               }
            }
         }

         this.roomFragment.menu.hideMenu();
      }

   }
}
