package cn.zenrevik.sing.logic;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import cn.zenrevik.base.codec.AudioCodecContext;
import cn.zenrevik.base.codec.Decoder;
import cn.zenrevik.sing.service.constants.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * The sound arithmetic of a karaoke take: the volume curve of the volume bars, the loudness level
 * the score is built from, and the saving of a production, where the recorded voice (16-bit mono
 * PCM at 44.1 kHz) is mixed with the accompaniment and encoded as AAC.
 * <p>
 * Saving runs in four steps, each reported to the ProcessListener as (step, frame, numFrames):
 * 0 decodes the accompaniment to stereo PCM at 44.1 kHz, 1 mixes the voice into it with the song
 * effect, 2 encodes the mix, 3 moves the result into place.
 */
public class AudioLogic {

    /**
     * Progress of process(): frame of numFrames within step 0 to 3.
     */
    public interface ProcessListener {
        void onProcess(int step, int frame, int numFrames);
    }

    /** Storage is full. */
    public static final int ERROR_NO_SPACE = -94;
    /** The production's folder cannot be created. */
    public static final int ERROR_NO_STORAGE = -95;
    /** The recording is missing or empty. */
    public static final int ERROR_NO_RECORD = -98;
    /** The accompaniment cannot be decoded. */
    public static final int ERROR_DECODE = -1;
    /** The mixer cannot be set up. */
    public static final int ERROR_MIXER = -2;
    /** The AAC encoder failed. */
    public static final int ERROR_ENCODE = -3;
    /** Reading or writing a file failed. */
    public static final int ERROR_IO = -4;

    static final int SAMPLE_RATE = Constants.RECORDER_SAMPLE_RATE;
    static final int OUT_CHANNELS = 2;
    static final String AAC_MIME = "audio/mp4a-latm";
    /** Voice frames mixed per block. */
    static final int BLOCK_FRAMES = 4096;
    static final long CODEC_TIMEOUT_US = 10000;

    private float musicVolume = 1.0f;
    private float singerVolume = 1.0f;
    private int syncTime;
    private int songEffect;
    private ProcessListener processListener;

    private double levelSum;
    private int levelCount;

    /**
     * Gain for a volume bar position (0 to 100): the middle, 50, is the sound as recorded or
     * downloaded, 0 is silence and 100 twice as loud. For example 25 gives 0.5.
     */
    public static float calculateValume(int progress) {
        if (progress <= 0) {
            return 0f;
        }
        return progress / 50.0f;
    }

    /**
     * Loudness of one block of samples on the 0 to 100 scale of the lyric words' envelopes:
     * 100 + the level in dB below full scale, so full scale is 100, -40 dB is 60 and silence 0.
     * The level also counts toward the next computeMean.
     */
    public double computeSingle(short[] samples) {
        double level = 0;
        if (samples != null && samples.length > 0) {
            double sum = 0;
            for (short s : samples) {
                sum += (double) s * s;
            }
            double rms = Math.sqrt(sum / samples.length);
            if (rms > 0) {
                level = 20 * Math.log10(rms / 32768.0) + 100;
            }
            if (level < 0) {
                level = 0;
            } else if (level > 100) {
                level = 100;
            }
        }
        levelSum += level;
        levelCount++;
        return level;
    }

    /**
     * The rounded mean of the levels computeSingle gave since the last call, the score of a lyric
     * line; 0 when none came. The sum starts again afterwards.
     */
    public int computeMean() {
        int mean = levelCount == 0 ? 0 : (int) Math.round(levelSum / levelCount);
        levelSum = 0;
        levelCount = 0;
        return mean;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public void setSingerVolume(float singerVolume) {
        this.singerVolume = singerVolume;
    }

    /**
     * Shift of the voice against the accompaniment in milliseconds: negative moves the voice
     * earlier, positive later.
     */
    public void setSyncTime(int syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * The effect mode of AudioPostprocessMixer (ORIGINAL_EFFECT to CONCERT_EFFECT).
     */
    public void setSongEffect(int songEffect) {
        this.songEffect = songEffect;
    }

    public void setProcessListener(ProcessListener processListener) {
        this.processListener = processListener;
    }

    /**
     * Mixes the voice in recordPath with the accompaniment in accompanyPath and writes the
     * production to outPath as AAC. The production is as long as the shifted voice. Returns 0, or
     * one of the ERROR_ codes.
     */
    public int process(String accompanyPath, String recordPath, String outPath) {
        File record = new File(recordPath);
        if (!record.exists() || record.length() == 0) {
            return ERROR_NO_RECORD;
        }
        File out = new File(outPath);
        File dir = out.getAbsoluteFile().getParentFile();
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return ERROR_NO_STORAGE;
        }
        long voiceFrames = record.length() / 2;
        long shift = (long) syncTime * SAMPLE_RATE / 1000;
        long outFrames = Math.max(0, voiceFrames + shift);
        // The mix is twice the voice's size (stereo), the encoded file far less.
        if (dir.getUsableSpace() < outFrames * OUT_CHANNELS * 2 + record.length()) {
            return ERROR_NO_SPACE;
        }
        File mix = new File(dir, out.getName() + ".pcm");
        File encoded = new File(dir, out.getName() + ".tmp");
        try {
            int result = decodeAccompany(accompanyPath, mix, outFrames);
            if (result == 0) {
                result = mixVoice(record, mix, shift, outFrames);
            }
            if (result == 0) {
                result = encode(mix, encoded);
            }
            if (result == 0) {
                notifyProcess(3, 1, 1);
                if (out.exists()) {
                    out.delete();
                }
                if (!encoded.renameTo(out)) {
                    result = ERROR_IO;
                }
            }
            return result;
        } catch (IOException e) {
            return ERROR_IO;
        } finally {
            mix.delete();
            encoded.delete();
        }
    }

    private void notifyProcess(int step, long frame, long numFrames) {
        if (processListener != null) {
            processListener.onProcess(step, (int) Math.min(frame, Integer.MAX_VALUE),
                    (int) Math.max(1, Math.min(numFrames, Integer.MAX_VALUE)));
        }
    }

    /**
     * Step 0: writes outFrames stereo frames of the accompaniment at 44.1 kHz to pcm, padded with
     * silence when the accompaniment is shorter.
     */
    private int decodeAccompany(String accompanyPath, File pcm, long outFrames) throws IOException {
        Decoder decoder = AudioCodecContext.findCodecByFormat("aac");
        if (decoder == null || accompanyPath == null || decoder.load(accompanyPath) != 0) {
            if (decoder != null) {
                decoder.release();
            }
            return ERROR_DECODE;
        }
        LibSamplerateNative resampler = null;
        OutputStream os = new FileOutputStream(pcm);
        try {
            int channels = Math.max(1, decoder.getChannelNum());
            int rate = decoder.getSamplerate();
            short[] samples = new short[BLOCK_FRAMES * channels];
            short[] resampled = samples;
            if (rate != SAMPLE_RATE && rate > 0) {
                resampler = new LibSamplerateNative();
                if (!resampler.init(rate, SAMPLE_RATE, channels, 2)) {
                    return ERROR_DECODE;
                }
                resampled = new short[(int) Math.ceil(samples.length * (double) SAMPLE_RATE / rate) + 2 * channels];
            }
            byte[] bytes = new byte[resampled.length / channels * OUT_CHANNELS * 2];
            long written = 0;
            while (written < outFrames && !decoder.isFinished()) {
                int len = decoder.readSamples(samples);
                if (len <= 0) {
                    continue;
                }
                short[] block = samples;
                if (resampler != null) {
                    // The resampler answers in bytes of output; two per sample.
                    len = resampler.resample(samples, len, resampled, resampled.length) / 2;
                    block = resampled;
                    if (len <= 0) {
                        continue;
                    }
                }
                int frames = (int) Math.min(len / channels, outFrames - written);
                toStereoBytes(block, frames, channels, bytes);
                os.write(bytes, 0, frames * OUT_CHANNELS * 2);
                written += frames;
                notifyProcess(0, written, outFrames);
            }
            // Silence after the end of the accompaniment.
            java.util.Arrays.fill(bytes, (byte) 0);
            while (written < outFrames) {
                int frames = (int) Math.min(bytes.length / (OUT_CHANNELS * 2), outFrames - written);
                os.write(bytes, 0, frames * OUT_CHANNELS * 2);
                written += frames;
            }
            notifyProcess(0, outFrames, outFrames);
            return 0;
        } finally {
            os.close();
            decoder.release();
            if (resampler != null) {
                resampler.release();
            }
        }
    }

    /**
     * Writes frames of interleaved samples as little-endian 16-bit stereo: mono is copied to both
     * channels, more than two channels keep the first two.
     */
    static void toStereoBytes(short[] samples, int frames, int channels, byte[] out) {
        for (int i = 0; i < frames; i++) {
            short left = samples[i * channels];
            short right = channels > 1 ? samples[i * channels + 1] : left;
            int o = i * 4;
            out[o] = (byte) left;
            out[o + 1] = (byte) (left >> 8);
            out[o + 2] = (byte) right;
            out[o + 3] = (byte) (right >> 8);
        }
    }

    /**
     * Step 1: mixes the voice into the accompaniment in pcm, in place. The voice starts shift
     * frames into the production; a negative shift drops that much of its start.
     */
    private int mixVoice(File record, File pcm, long shift, long outFrames) throws IOException {
        AudioPostprocessMixer mixer = new AudioPostprocessMixer();
        if (mixer.initialize(SAMPLE_RATE, OUT_CHANNELS) != 0) {
            mixer.release();
            return ERROR_MIXER;
        }
        mixer.setReverbParam(songEffect);
        InputStream voice = new FileInputStream(record);
        RandomAccessFile mix = new RandomAccessFile(pcm, "rw");
        try {
            if (shift < 0) {
                skipFully(voice, -shift * 2);
            }
            long frame = Math.max(0, shift);
            byte[] voiceBytes = new byte[BLOCK_FRAMES * 2];
            byte[] accBytes = new byte[BLOCK_FRAMES * OUT_CHANNELS * 2];
            short[] acc = new short[BLOCK_FRAMES * OUT_CHANNELS];
            while (frame < outFrames) {
                int want = (int) Math.min(BLOCK_FRAMES, outFrames - frame);
                int got = readFully(voice, voiceBytes, want * 2);
                if (got < 2) {
                    break;
                }
                int frames = got / 2;
                mix.seek(frame * OUT_CHANNELS * 2);
                mix.readFully(accBytes, 0, frames * OUT_CHANNELS * 2);
                for (int i = 0; i < frames * OUT_CHANNELS; i++) {
                    acc[i] = (short) ((accBytes[2 * i] & 0xff) | (accBytes[2 * i + 1] << 8));
                }
                if (mixer.processAndMix(songEffect, singerVolume, voiceBytes, 0, frames * 2, 0, musicVolume,
                        acc, 0, frames * OUT_CHANNELS, frames * OUT_CHANNELS) < 0) {
                    return ERROR_MIXER;
                }
                for (int i = 0; i < frames * OUT_CHANNELS; i++) {
                    accBytes[2 * i] = (byte) acc[i];
                    accBytes[2 * i + 1] = (byte) (acc[i] >> 8);
                }
                mix.seek(frame * OUT_CHANNELS * 2);
                mix.write(accBytes, 0, frames * OUT_CHANNELS * 2);
                frame += frames;
                notifyProcess(1, frame, outFrames);
            }
            return 0;
        } finally {
            voice.close();
            mix.close();
            mixer.release();
        }
    }

    private static void skipFully(InputStream in, long bytes) throws IOException {
        while (bytes > 0) {
            long skipped = in.skip(bytes);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            bytes -= skipped;
        }
    }

    private static int readFully(InputStream in, byte[] buf, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(buf, total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    /**
     * Step 2: encodes the stereo PCM as AAC-LC at RECORDER_BIT_RATE, each frame with its ADTS
     * header, so the file plays and uploads as it is.
     */
    private int encode(File pcm, File aac) throws IOException {
        MediaCodec codec = null;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(AAC_MIME, SAMPLE_RATE, OUT_CHANNELS);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, Constants.RECORDER_BIT_RATE);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, BLOCK_FRAMES * OUT_CHANNELS * 2);
            codec = MediaCodec.createEncoderByType(AAC_MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            if (codec != null) {
                codec.release();
            }
            return ERROR_ENCODE;
        }
        long total = pcm.length();
        InputStream in = new FileInputStream(pcm);
        OutputStream out = new FileOutputStream(aac);
        try {
            byte[] chunk = new byte[BLOCK_FRAMES * OUT_CHANNELS * 2];
            long fed = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!outputDone) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(CODEC_TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(index);
                        buffer.clear();
                        int n = readFully(in, chunk, Math.min(chunk.length, buffer.remaining()));
                        long timeUs = fed / (OUT_CHANNELS * 2) * 1000000L / SAMPLE_RATE;
                        if (n <= 0) {
                            codec.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, n);
                            codec.queueInputBuffer(index, 0, n, timeUs, 0);
                            fed += n;
                            notifyProcess(2, fed, total);
                        }
                    }
                }
                int index = codec.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
                if (index >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(index);
                        byte[] packet = new byte[info.size + 7];
                        writeAdtsHeader(packet, packet.length);
                        buffer.position(info.offset);
                        buffer.get(packet, 7, info.size);
                        out.write(packet);
                    }
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            return 0;
        } catch (IllegalStateException e) {
            return ERROR_ENCODE;
        } finally {
            in.close();
            out.close();
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
        }
    }

    /**
     * ADTS header of an AAC-LC frame, 44.1 kHz stereo, packetLength bytes including the header.
     */
    static void writeAdtsHeader(byte[] packet, int packetLength) {
        int profile = 2; // AAC LC
        int freqIndex = 4; // 44.1 kHz
        int channelConfig = OUT_CHANNELS;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIndex << 2) + (channelConfig >> 2));
        packet[3] = (byte) (((channelConfig & 3) << 6) + (packetLength >> 11));
        packet[4] = (byte) ((packetLength & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
