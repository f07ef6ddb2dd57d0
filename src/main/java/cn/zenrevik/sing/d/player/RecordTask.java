/*
 * Runnable for the record thread; it runs the recorder's recordLoop.
 */
package cn.zenrevik.sing.d.player;

class RecordTask implements Runnable {
	final AudioRecorder recorder;

	RecordTask(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		recorder.recordLoop();
	}
}
