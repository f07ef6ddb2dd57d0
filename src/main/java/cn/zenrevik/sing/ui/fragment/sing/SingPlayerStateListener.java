/*
 * Reacts only when the player reaches the Stop state: the fragment's timer is stopped first, and
 * then the singing result is submitted. Other states are ignored.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.sing.d.player.PlayState;
import cn.zenrevik.sing.d.player.StateListener;

class SingPlayerStateListener implements StateListener {
    final KSingSingFragment fragment;

    SingPlayerStateListener(KSingSingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(PlayState state) {
        if (state == PlayState.Stop) {
            this.fragment.stopTimer();
            this.fragment.submitResult();
        }
    }
}
