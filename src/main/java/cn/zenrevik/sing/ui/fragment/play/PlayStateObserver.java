/*
 * Turns play control events into updates of the now-playing fragment, each callback calling
 * fragment methods in a fixed order. Buffering, volume, mute, PreSart and progress events are
 * ignored.
 */
package cn.zenrevik.sing.ui.fragment.play;

import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.service.PlayDelegate;

class PlayStateObserver extends PlayControlObserverAdapter {
   final KSingNowPlayFragment fragment;

   PlayStateObserver(KSingNowPlayFragment fragment) {
      this.fragment = fragment;
   }

   public void IPlayControlObserver_BeginDownPic() {
      this.fragment.startPictures();
   }

   public void IPlayControlObserver_ChangePlayMode(int playMode) {
      this.fragment.updatePlayModeIcon(true);
   }

   public void IPlayControlObserver_ChangePlayMsg() {
      this.fragment.updateProductInfo();
      this.fragment.updateUserSections();
   }

   public void IPlayControlObserver_Continue() {
      this.fragment.updateProgress(false);
   }

   public void IPlayControlObserver_GetKSingHeadPicResult() {
      this.fragment.updateHeadPic();
   }

   public void IPlayControlObserver_Pause() {
      this.fragment.updateProgress(false);
   }

   /**
    * A new play resets the screen. The loading view shows first, then the action dialog, sections
    * and pending follow request are cleared. Record, title, match, comments and info are reloaded
    * and the sections refilled, and only then is the picture slideshow released and the default
    * background shown.
    */
   public void IPlayControlObserver_Play() {
      this.fragment.setLoadingVisible(true);
      this.fragment.cancelActionDialog();
      this.fragment.clearSections();
      this.fragment.cancelFollowRequest();
      this.fragment.requestSingRecord();
      this.fragment.updateTitle();
      this.fragment.updateMatchInfo();
      this.fragment.loadComments();
      this.fragment.updateProductInfo();
      this.fragment.fillSections();
      this.fragment.releasePicSlideshow();
      this.fragment.showDefaultBackground();
      this.fragment.updateProgress(false);
   }

   public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error) {
      this.fragment.setLoadingVisible(false);
      this.fragment.updateProgress(false);
      this.fragment.setLoadingVisible(false);
   }

   public void IPlayControlObserver_PlayStop(boolean isCompletePlay) {
      this.fragment.setLoadingVisible(false);
      this.fragment.updateProgress(false);
      this.fragment.setLoadingVisible(false);
   }

   public void IPlayControlObserver_PreSart(boolean isReady) {
   }

   public void IPlayControlObserver_Progress(int progress, int duration) {
   }

   /**
    * When playback is ready, pictures start loading and title, info, match and sections are filled
    * again.
    */
   public void IPlayControlObserver_ReadyPlay() {
      this.fragment.loadPictures();
      this.fragment.updateTitle();
      this.fragment.updateProductInfo();
      this.fragment.updateMatchInfo();
      this.fragment.fillSections();
   }

   /**
    * Once real playback starts, the loading view is hidden and pictures are paused before progress
    * is updated.
    */
   public void IPlayControlObserver_RealPlay() {
      this.fragment.setLoadingVisible(false);
      this.fragment.pausePictures();
      this.fragment.updateProgress(false);
   }

   /**
    * Seek is the only event that passes true to updateProgress; pause, continue, stop and failure
    * pass false.
    */
   public void IPlayControlObserver_Seek(int percent) {
      this.fragment.updateProgress(true);
   }

   public void IPlayControlObserver_SetMute(boolean isMute) {
   }

   public void IPlayControlObserver_SetVolumn(int volume) {
   }

   public void IPlayControlObserver_WaitForBuffering() {
   }

   public void IPlayControlObserver_WaitForBufferingFinish() {
   }
}
