/*
 * Links the now-playing seek bar to the player. Progress changes refresh the time text from the
 * player's real position, and releasing the thumb seeks to the same fraction of the duration.
 */
package cn.zenrevik.sing.ui.fragment.play;

import android.widget.SeekBar;

import cn.zenrevik.app.core.UserManager;

/**
 * 进度条的拖放，快进与快退。
 */
class NowPlaySeekListener implements SeekBar.OnSeekBarChangeListener {
  final KSingNowPlayFragment nowPlayFragment;

  NowPlaySeekListener(KSingNowPlayFragment nowPlayFragment) {
    this.nowPlayFragment = nowPlayFragment;
  }

  @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == null) {
            return;
        }
        // The time text comes from the player rather than from progress, so during a drag it keeps
        // showing the playback position until release.
        int currentPos = UserManager.getPlayer().getCurrentPos();
        int duration = UserManager.getPlayer().getDuration();
        nowPlayFragment.updateTimeText(currentPos, duration);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int duration = UserManager.getPlayer().getDuration();
        if (duration > 0) {
            // Example: progress 250 of max 1000 with a duration of 200000 seeks to 50000. A zero
            // duration skips the seek entirely.
            UserManager.getPlayer()
                    .seek((int) (seekBar.getProgress() * 1.0 / seekBar.getMax() * duration));
        }
    }
}
