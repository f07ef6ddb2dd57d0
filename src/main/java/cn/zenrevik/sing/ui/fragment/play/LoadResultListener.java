/*
 * Handles a lyric load result. On success it stores the lyric, clears and shows the lyric text,
 * and draws the line for the player's current position. On failure the text view is hidden but
 * keeps its layout space.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.view.View;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.sing.ui.callback.LyricLoadListener;
import cn.zenrevik.sing.utils.lyric.Lyric;

class LoadResultListener implements LyricLoadListener {
   final KSingNowPlayFragment fragment;

    LoadResultListener(KSingNowPlayFragment fragment) {
      this.fragment = fragment;
   }

   public void onLoadResult(boolean state, Lyric lyricNet) {
      if(state) {
          this.fragment.lyricData = lyricNet;
          int offset = UserManager.getPlayControl().getCurrentPos();
          this.fragment.lyricText.setText("");
          this.fragment.lyricText.setVisibility(View.VISIBLE);
          this.fragment.updateLyric(offset);
      } else {
          this.fragment.lyricText.setVisibility(View.INVISIBLE);
      }

   }
}
