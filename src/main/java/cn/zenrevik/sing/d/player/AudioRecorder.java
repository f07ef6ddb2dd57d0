/*
 * Captures 44.1 kHz mono 16-bit microphone audio on a worker thread. It denoises the audio,
 * appends it to the shared temp record file and keeps up to two players in step with the capture.
 * prepare must run first: it sizes the buffer, opens the AudioRecord and clears the temp file.
 * start then launches RecordTask, which runs recordLoop until the state is neither Active nor
 * Pause. pause parks the loop on lock, and start wakes it and restarts the players at the stored
 * position. saveRecording copies the temp file to a given path and deletes it.
 */
package cn.zenrevik.sing.d.player;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.sing.logic.AudioDenoise;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 话筒采集声音
 * 
 */
public class AudioRecorder extends RecorderBase {
	private PlayerBase primaryListener;

	private PlayerBase secondaryListener;

	private int frameSize;
	
	/**
	 * False until the second small read; recordLoop resets it on every run.
	 */
	private boolean warmedUp;

	private int frameCount;
	
	private int bufferSize;

	private Thread recordThread;

	private AudioRecord audioRecord;
	
	/**
	 * Monitor the paused loop waits on. notifyRecordLock wakes it from both start and release.
	 */
	private Object lock = new Object();

	/**
	 * Position in ms that the players seek to on resume. setStartPosition sets it and release
	 * resets it to 0.
	 */
	private int position = 0;

	/**
	 * Provides the temporary record file.
	 */
	private AudioFiles files = new AudioFiles();

	@Override
	public int start() {
		// Returns -100 when already active, -1 when there is no usable recorder, and otherwise the
		// buffer size in bytes.
		if (state == PlayState.Active)
			return -100;

		if (audioRecord == null)
			return -1;

		if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
			setState(PlayState.Active, false);
			return -1;
		}

		// An existing thread means the loop is parked in Pause. In that case start only wakes it
		// and does not create a second thread.
		boolean resume = true;
		if (recordThread == null) {
			recordThread = new Thread(new RecordTask(this));
			recordThread.setName("ThreadAudioRecord");
			resume = false;
		}

		// Recording starts before the state becomes Active and the loop is woken, so the first
		// read after a resume finds the recorder running.
		audioRecord.startRecording();

		setState(PlayState.Active, true);
		if(resume) {
			notifyRecordLock();
		} else {
			recordThread.start();
			super.start();
		}

		return bufferSize;
	}

	final void recordLoop() {
		FileOutputStream pcmstm = null;
		AudioDenoise denoise = null;
		try {
			int ret = 0;
			// Reset so that every run of the loop repeats the two small warm-up reads.
			warmedUp = false;
			frameCount = 0;
			
			final File file = files.recordTempFile();
			// Append mode keeps data from earlier runs since the last prepare, which deletes the
			// file.
			pcmstm = new FileOutputStream(file, true);

			denoise = new AudioDenoise(44100, 2, 1, -10);
			byte[] denoised = new byte[bufferSize];
			
			long timestamp = System.currentTimeMillis();
			// The loop keeps running while paused by blocking in the wait below. It ends when the
			// state is neither Active nor Pause, or when release sets audioRecord to null.
			while ((state == PlayState.Active || state == PlayState.Pause) && audioRecord != null) {
				if (state == PlayState.Pause) {
					synchronized (lock) {
						lock.wait();
						if (state != PlayState.Active) // may be STOP or PAUSE
							break;

						// On resume, both players start and then seek to the stored position, so
						// playback lines up with where capture continues.
						if (primaryListener != null) {
							primaryListener.start();
							primaryListener.seekTo(position); 
						}
						if (secondaryListener != null) {
							secondaryListener.start();
							secondaryListener.seekTo(position);
						}
					}
				}
				
				// After read returns one of these two error codes, each pass reads a small frame
				// for the frame listener and skips the file and dispatch. The loop leaves this
				// branch only when a read returns something else.
				if (ret == AudioRecord.ERROR_INVALID_OPERATION
				 || ret == AudioRecord.ERROR_BAD_VALUE) {
					ret = audioRecord.read(denoised, 0, frameSize);
					if (frameListener != null)
						frameListener.onFrame(denoised, ret, timestamp);
					continue;
				}
				
				// the first two reads use the small frame size; the players start on the first one
				if (!warmedUp) {
					ret = audioRecord.read(denoised, 0, frameSize);
					
					if (frameListener != null)
						frameListener.onFrame(denoised, ret, timestamp);
					
					if (frameCount == 0) {
						if (primaryListener != null) {
							primaryListener.seekTo(0);
							primaryListener.start();
						}
						if (secondaryListener != null) {
							secondaryListener.seekTo(0);
							secondaryListener.start();
						}
					} else if (frameCount == 1) {
						warmedUp = true;
					}
					frameCount++;
					continue;
				}
				
				// Full reads use bufferSize, which prepare rounded to whole denoise frames, so
				// preprocess receives complete frames.
				ret = audioRecord.read(denoised, 0, bufferSize);

				if (frameListener != null)
					frameListener.onFrame(denoised, ret, timestamp);
				// A negative result skips the file write and dispatch. If it is one of the two
				// codes checked above, the following passes take that error branch.
				if (ret < 0)
					continue;
				
				if (denoise != null)
					denoise.preprocess(denoised, 0, bufferSize);
				pcmstm.write(denoised, 0, ret);

				dispatchFrame(denoised);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (denoise != null)
				denoise.release();
			
			if (pcmstm != null) {
				try {
					pcmstm.flush();
					pcmstm.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Wakes a loop parked in Pause. wait and notifyAll need the same monitor, which is why this
	 * block synchronizes on lock.
	 */
	private void notifyRecordLock() {
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (IllegalMonitorStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int prepare(PlayerBase player, PlayerBase comparePlayer) {
		// Any earlier recorder is released first, which also wakes a parked loop.
		release();

		if (state == PlayState.Active)
			return -100;

		try {
			// Returns the buffer size on success, ERROR_BAD_VALUE when the format is refused, 0
			// when the recorder fails to initialize, and -2 on an exception.
			bufferSize = AudioRecord.getMinBufferSize(44100,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

			if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
				return AudioRecord.ERROR_BAD_VALUE;
			}
			
			// frameSize keeps the platform minimum for warm-up and error reads, and bufferSize is
			// rounded up. For example, with a minimum of 3584 and a frame of 882 bytes, 3584 % 882
			// = 56, so bufferSize becomes 3584 + 826 = 4410.
			frameSize = bufferSize;
			// round the buffer up to a whole number of denoise frames
			int bytesPerFrame = AudioDenoise.getBytesPerFrame(44100, 2, 1);
			// A minimum smaller than one frame is raised to exactly one frame.
			if (bufferSize <= bytesPerFrame)
				bufferSize = bytesPerFrame;
			else if (bufferSize % bytesPerFrame != 0)
				bufferSize += bytesPerFrame - bufferSize % bytesPerFrame;

			audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
					44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				return 0;
			}

			// The listeners are stored only after the recorder initializes. The temp file is
			// deleted so the next recording starts empty.
			primaryListener = player;
			secondaryListener = comparePlayer;
			files.recordTempFile().delete();
		} catch (Exception e) {
			return -2;
		}

		return bufferSize;
	}

	@Override
	public void setStartPosition(int position) {
		this.position = position;
	}

	@Override
	public void setSecondaryPlayer(PlayerBase player) {
		this.secondaryListener = player;
	}

	@Override
	public void saveRecording(String path) {
		if (TextUtils.isEmpty(path))
			return;

		try {
			File file = new File(path);
			if (file != null && file.exists()) {
				file.delete();
			}

			File tempfile = files.recordTempFile();
			// An existing target was deleted first. The temp file is removed after the copy, so a
			// second save with no new recording has no temp file to copy.
			FileUtils.copyFile(tempfile.getAbsolutePath(), path, true);

			if (tempfile.exists()) {
				tempfile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pause() {
		// When not active, only the state changes. When active, the recorder also stops, and the
		// loop parks on its next pass.
		if (state != PlayState.Active) {
			setState(PlayState.Pause, false);
		} else if (audioRecord != null) {
			setState(PlayState.Pause, true);
			audioRecord.stop();
		}
	}

	@Override
	public void stop() {
		if (state != null && state != PlayState.Stop
				&& audioRecord != null) {
			setState(PlayState.Stop, true);
			release();
		}
	}

	@Override
	public void release() {
		// Frees the recorder if there is one. The finally block then sets Pause and wakes the
		// loop, so a parked loop sees a non-Active state and exits. Clearing recordThread makes
		// the next start create a new thread.
		try {
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			setState(PlayState.Pause, true);
			notifyRecordLock();
			recordThread = null;
			position = 0;
		}
	}
}
