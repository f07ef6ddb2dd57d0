/*
 * Passes each chunk of raw audio bytes from the player to the fragment's score tracker, and drops
 * the chunk when no tracker is set.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.sing.d.player.AudioDataListener;

class SingAudioDataListener implements AudioDataListener {
    final KSingSingFragment fragment;

    SingAudioDataListener(KSingSingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAudioData(byte[] audioData) {
        if (this.fragment.scoreTracker != null) {
            this.fragment.scoreTracker.onAudioData(audioData);
        }
    }
}
