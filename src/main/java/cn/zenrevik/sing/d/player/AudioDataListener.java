/*
 * Callback that receives a block of audio data as raw bytes.
 */
package cn.zenrevik.sing.d.player;

public interface AudioDataListener {
	public void onAudioData(byte[] audioData);
}
