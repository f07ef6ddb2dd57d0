/*
 * Plays decoded AAC audio mixed with a raw PCM file through one AudioTrack. prepare stores the raw
 * path, sizes the buffer and creates the track. start launches PlayTask, whose thread runs
 * decodeAndPlay until the state leaves Active or another thread replaces it. Each pass reads
 * decoded samples and resamples them to 44.1 kHz when needed. It then reads the matching span of
 * raw bytes, mixes the two and writes decodeBuffer to the track. Seeks and the offset are stored
 * under the object lock and applied at the top of the next pass. Positions reach the listener
 * through handler posts.
 */
package cn.zenrevik.sing.d.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import cn.zenrevik.base.codec.AudioCodecContext;
import cn.zenrevik.base.codec.Decoder;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.sing.d.settings.ChannelConfig;
import cn.zenrevik.sing.logic.AudioPostprocessMixer;
import cn.zenrevik.sing.logic.LibSamplerateNative;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DecodePlayer extends PlayerBase {
	/**
	 * Decoder position in ms, updated each pass and by notifyPosition. It is the seek point when
	 * only seekPending is set.
	 */
	private long currentPosition;
	public AudioTrack audioTrack;
	private int duration;

	/**
	 * Track buffer size, four times the platform minimum. The first prepare sets it, and later
	 * calls reuse it.
	 */
	private int bufferBytes = 0;
	/**
	 * Volatile so the loop sees pause or stop clear it. A loop whose thread no longer matches
	 * exits.
	 */
	private volatile Thread playThread;
	protected AudioDataListener callback;
	String sourcePath;
	String decodePath;
	private int sampleOffset;

	/** unit: bytes */
	private int bytePosition = 0;

	/** unit: ms */
	private int offsetMs = 0;

	private int channelCount = 2;

	/**
	 * Tells the loop to re-seek to currentPosition; start and setOffset set it.
	 */
	private boolean seekPending = false;
	private volatile float volume = 1.0F;
	private volatile float gain = 1.0F;
	/**
	 * Pending seek in ms, or -1 when there is none. While a seek is pending, position
	 * notifications are held back.
	 */
	private volatile int seekTarget = -1;
	
	private AudioPostprocessMixer mixer = new AudioPostprocessMixer();
	private final String logTag = "DecodeRawPlayer";
	
	@Override
	public synchronized int start() {
		// Returns -1 when already active or on failure, and 0 otherwise.
		if (state == PlayState.Active) {
			return -1;
		}

		try {
			// A track released by stop or releaseTrack is recreated with the prepared buffer size.
			if (audioTrack == null) {
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						44100, AudioFormat.CHANNEL_OUT_STEREO,
						AudioFormat.ENCODING_PCM_16BIT, bufferBytes,
						AudioTrack.MODE_STREAM);
			}
			if (audioTrack == null) {
				return -1;
			}

			audioTrack.play();
			// Forces a re-seek to currentPosition, so a resumed play continues where it paused.
			seekPending = true;

			notifyState(PlayState.Active);

			if (playThread == null) {
				playThread = new Thread(new PlayTask(this));
				playThread.setName("ThreadAudioTrack");
			}
			playThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

	public DecodePlayer(int reverbGrade) {
		super();
		mixer.initialize(44100, channelCount);
		mixer.setReverbParam(reverbGrade);
	}

	/**
	 * With sampleSize 1, a second is 88200 bytes: 88200 bytes give 500 * 88200 / 44100 = 1000 ms,
	 * and with sampleSize 2 they give 500 ms.
	 */
	public int bytesToMs(int bytes, int sampleSize) {
		return (int) (500L * bytes / (44100 * sampleSize));
	}

	/**
	 * Inverse of bytesToMs. 1000 ms gives 88200 bytes with sampleSize 1 and 176400 bytes with
	 * sampleSize 2; the long math avoids int overflow.
	 */
	public int msToBytes(int ms, int sampleSize) {
		return (int) (ms * 44100L * sampleSize / 500L);
	}

	public void setVolume(float vol) {
		volume = vol;
	}
	
	public void setReverb(int reverbGrade) {
		mixer.setReverbParam(reverbGrade);
	}
	
	final void decodeAndPlay(String path, String filename) {
		RandomAccessFile br = null;
		LibSamplerateNative resampler = null;
		Decoder decoder = null;
		try {
			// samples holds a quarter of the track buffer, counted in shorts. decodeBufferBytes is
			// the raw read size in bytes. For example, bufferBytes 16000 gives 4000 shorts and
			// 8000 bytes.
			short[] samples = new short[bufferBytes/4];
			int decodeBufferBytes = bufferBytes / 4 * 2;

			// Returning here still runs the finally block, so the thread field is cleared.
			decoder = AudioCodecContext.findCodecByFormat("aac");
			if(decoder == null) {
				return;
			}
			if (decoder.load(filename) == 0) {
				AppLogger.logWarn(logTag, 
						"DecodeRawPlayer sampleRate:" + decoder.getSamplerate() + ",,channelNumber: "
								+ decoder.getChannelNum() + ",,bitRate:" + decoder.getBitrate());

				br = new RandomAccessFile(new File(path), "r");
				long fileLen = br.length();

				// Publishes the decoded channel count globally; the seek and mix steps below read
				// it.
				ChannelConfig.channelCount = decoder.getChannelNum();
				
				short[] resampleBuffer = null;
				int outLen = 0;
				
				// Upsampling needs a larger output buffer. From 22050 Hz the ratio is 2, so 4000
				// samples give an 8100-short buffer and a 16200-byte raw buffer. Downsampling
				// keeps samples.length.
				if (decoder.getSamplerate() != 44100) {
					double ff = 44100.0 / decoder.getSamplerate();
					
					if (ff > 1) {
						ff = ff * samples.length + 100;
					} else {
						ff = samples.length;
					}
					
					outLen = (int) ff;
					if (outLen > samples.length) {
						decodeBufferBytes = outLen * 2;
					}
					
					resampleBuffer = new short[outLen];
					resampler = new LibSamplerateNative();
					resampler.init(decoder.getSamplerate(), 44100, ChannelConfig.channelCount, 2);
				}
				
				byte[] audioBuffer = new byte[decodeBufferBytes];
				
				while (state == PlayState.Active && playThread == Thread.currentThread()) {
					synchronized (this) {
						// Converts the seek to a raw byte position shifted by the offset. For
						// example, seek 5000 with offsetMs 200 gives 441000 - 17640 = 423360. A
						// negative offset adds the shift instead of subtracting it.
						if (seekPending || seekTarget > -1) {
							int seekMs = (seekTarget > -1 ? seekTarget
									: (int) currentPosition);

							int offset = msToBytes(offsetMs < 0 ? -offsetMs
									: offsetMs, 1);
							int msBytes = msToBytes(seekMs, 1);
							
							if (offsetMs < 0) {
								msBytes = msBytes + offset;
							} else {
								msBytes = msBytes - offset;
							}
							
							// Rounds up to a multiple of 4, so 423361 becomes 423364.
							if (msBytes % 4 != 0)
								msBytes = (msBytes / 4 + 1) * 4;
							
							bytePosition = msBytes;

							sampleOffset = msToBytes(seekMs, ChannelConfig.channelCount);

							// A raw position before the file start moves the seek to offsetMs, where
							// the raw file starts, so the two stay in step.
							if (bytePosition < 0) {
								seekMs = offsetMs;
								bytePosition = 0;
							}

							// A seek past the end of the raw file completes playback instead of
							// seeking.
							if (bytePosition >= fileLen) {
								bytePosition = 0;
								notifyState(PlayState.Complete);
								break;
							}
							br.seek(bytePosition);
							
							// The decoder is moved only while it still has data.
							if (!decoder.isFinished()) {
								decoder.seekTo(seekMs);
							}
							
							// Drops audio queued from the old position.
							audioTrack.flush();

							seekPending = false;
							seekTarget = -1;
						}
					}
					
					if (decoder.isFinished()) {
						bytePosition = 0;
						currentPosition = 0;
						notifyState(PlayState.Complete);
						break;
					}
					
					int len = decoder.readSamples(samples);
					
					// decodeLen starts as twice the decoded count. With resampling, it takes the
					// resampler's return value and len becomes half of it.
					int decodeLen = len*2;
					short[] decodeBuffer = samples;
					
					if (decoder.getSamplerate() != 44100) {
						decodeLen = resampler.resample(samples, len, resampleBuffer, resampleBuffer.length);
						decodeBuffer = resampleBuffer;
						len = decodeLen/2;
					}
					
					// Stereo decoded audio halves the raw read. For example, len 4000 gives 8000,
					// and then 4000 raw bytes are read.
					if (ChannelConfig.channelCount == 2) {
						decodeLen /= 2;
					}
					
					int read = br.read(audioBuffer, 0, decodeLen);
					
					// End of the raw file completes playback and rewinds both positions to 0.
					if (read == -1) {
						bytePosition = 0;
						currentPosition = 0;
						notifyState(PlayState.Complete);
						break;
					} else if (audioTrack == null) {
						break;
					}

					// The raw bytes go in with volume and the decoded shorts with gain;
					// decodeBuffer is what the track receives.
					mixer.processAndMix(1, volume, audioBuffer, 0, read, ChannelConfig.channelCount, gain, decodeBuffer, 0, len, channelCount);

					audioTrack.write(decodeBuffer, 0, read);

					// bytePosition tracks the raw file and position is its ms equivalent, while
					// currentPosition follows the decoder.
					bytePosition += read;
					position = bytesToMs(bytePosition, 1);
					currentPosition = decoder.getCurrentPosition();
					
					// Skipped while a new seek is pending, so the listener is not sent the stale
					// position.
					if (seekTarget == -1) 
						notifyPosition(currentPosition);
				}
				AppLogger.logWarn(logTag, "ThreadAudioTrack close");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (decoder != null) {
				decoder.release();
			}
			if(resampler != null) {
				resampler.release();
			}
			
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Only the thread that is still registered clears the field, so a loop that ends late
			// does not drop a newer thread.
			if (playThread == Thread.currentThread())
				clearThread();
		}
	}

	private void clearThread() {
		playThread = null;
	}
	
	@Override
	protected void notifyPosition(long position) {
		currentPosition = position;
		if (positionListener != null) {
			handler.post(new ProgressTask(this, position));
		}
	}

	public void releaseTrack() {
		if (audioTrack != null) {
			audioTrack.release();
			audioTrack = null;
		}
		// Kept over a stop, so a player prepared and started again still mixes.
		if (mixer != null)
			mixer.release();
	}
	
	public void setCallback(AudioDataListener callback) {
		this.callback = callback;
	}

	/**
	 * Sets the path of the file the decoder loads.
	 * 
	 * @param decodePath
	 */
	public void setDecodePath(String decodePath) {
		this.decodePath = decodePath;
	}

	@Override
	public int pause() {
		if (audioTrack != null && state == PlayState.Active) {
			audioTrack.pause();
			// Lets start() create a new thread. The old loop exits once state is no longer Active or
			// a newer thread has replaced it.
			clearThread();
			AppLogger.logDebugToFile(logTag, "pausePlay");
			notifyState(PlayState.Pause);
			return 0;
		}
		return -1;
	}

	public int prepare(String path) {
		// Returns 0 unchanged when paused or complete, and returns a negative minimum-size error
		// as is. Exceptions are swallowed and also give 0.
		if (state == PlayState.Pause || state == PlayState.Complete) {
			return 0;
		}
		try {
			sourcePath = path;

			if (bufferBytes <= 0) {
				bufferBytes = 4 * AudioTrack.getMinBufferSize(44100,
						AudioFormat.CHANNEL_OUT_STEREO,
						AudioFormat.ENCODING_PCM_16BIT);
			}

			if (bufferBytes < 0) {
				return bufferBytes;
			}

			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, bufferBytes,
					AudioTrack.MODE_STREAM);

			bytePosition = 0;
			// Duration from the raw file size: 882000 bytes give 10000 ms.
			duration = bytesToMs((int) FileUtils.getFileSize(path), 1);

			AppLogger.logWarn(logTag, "audioTrack.getSampleRate():" + audioTrack.getSampleRate()
					        + "       audioTrack.getChannelCount():" + audioTrack.getChannelCount());
		} catch (Exception e) {
		}

		return 0;
	}

	@Override
	public void seekTo(int millis) {
		if (audioTrack != null) {
			synchronized (this) {
				// Rounds down to 100 ms, so 1234 becomes 1200. Nothing happens before a track
				// exists.
				seekTarget = millis / 100 * 100;
			}
		}
	}

	public void setGain(float gain) {
		this.gain = gain;
	}
	
	public void setOffset(int offset) {
		synchronized (this) {
			// Changing the offset forces a re-seek at currentPosition, so the raw file shifts
			// right away.
			offsetMs = offset;
			seekPending = true;
		}
	}

	public int getDuration() {
		return duration;
	}

	public void stop() {
		AppLogger.logWarn(logTag, "stopPlay");
		if (audioTrack != null && state != null
				&& state != PlayState.Stop) {
			Thread thread = playThread;
			// Clearing the field is what ends the loop, because the loop compares playThread with
			// its own thread.
			clearThread();

			audioTrack.flush();
			audioTrack.stop();
			// The loop ends after its current buffer; the track is freed once it has.
			if (thread != null) {
				try {
					thread.join();
				} catch (InterruptedException e) {
				}
			}
			audioTrack.release();
			audioTrack = null;
			
			notifyState(PlayState.Stop);
		}
	}
}
