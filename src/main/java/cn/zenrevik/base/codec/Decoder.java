/*
 * Decodes one audio file by feeding a MediaExtractor into a MediaCodec. load picks the first audio
 * track and starts the codec. readSamples pumps compressed samples in and copies decoded samples
 * out through pending, and seekTo and release reset that pump. The end comes in stages: inputDone
 * when the extractor runs dry, outputDone when the codec flags end of stream, and finished when
 * nothing decoded is left. Until load succeeds, readSamples returns 0 and seekTo does nothing.
 */
package cn.zenrevik.base.codec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Decodes an audio file to 16-bit PCM (interleaved channels) with the platform's decoders.
 * Made by {@link AudioCodecContext#findCodecByFormat}.
 */
public class Decoder {

    /**
     * Each dequeue waits at most 10 ms (10000 µs), so one pass of the read loop never blocks long.
     */
    private static final long TIMEOUT_US = 10000;

    private MediaExtractor extractor;
    private MediaCodec codec;
    private int sampleRate;
    private int channels;
    private int bitrate;
    /**
     * The presentation time of the newest buffer moved into pending, or the seek target.
     */
    private long positionUs;
    private boolean inputDone;
    private boolean finished;
    private boolean outputDone;
    /** Decoded samples not yet handed out. */
    private ShortBuffer pending = ShortBuffer.allocate(0);

    Decoder() {
    }

    /** Opens the file's first audio track: 0 on success, -1 when it cannot be decoded. */
    public int load(String path) {
        release();
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    // A track format without a bit rate key reports 0.
                    bitrate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
                    codec = MediaCodec.createDecoderByType(mime);
                    codec.configure(format, null, null, 0);
                    codec.start();
                    return 0;
                }
            }
        } catch (Exception e) {
            // not decodable
        }
        // Reached when no track is audio or a step threw; frees what was opened before answering
        // -1.
        release();
        return -1;
    }

    public int getSamplerate() {
        return sampleRate;
    }

    public int getChannelNum() {
        return channels;
    }

    public int getBitrate() {
        return bitrate;
    }

    /** The position of the samples handed out so far, in ms. */
    public int getCurrentPosition() {
        return (int) (positionUs / 1000);
    }

    public boolean isFinished() {
        return finished;
    }

    public void seekTo(int ms) {
        if (extractor == null) {
            return;
        }
        // Lands on the closest sync sample, which may differ from ms; the flush and the empty
        // pending drop output decoded from the old place.
        extractor.seekTo(ms * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        codec.flush();
        pending = ShortBuffer.allocate(0);
        inputDone = false;
        finished = false;
        outputDone = false;
        positionUs = ms * 1000L;
    }

    /** Fills samples with decoded PCM; returns how many were written (0 at the end). */
    public int readSamples(short[] samples) {
        if (codec == null) {
            finished = true;
            return 0;
        }
        int written = 0;
        // Each pass drains pending first, then offers one input buffer, then takes at most one
        // output buffer, so a call returns fewer samples than asked only once finished is set.
        while (written < samples.length && !finished) {
            if (pending.hasRemaining()) {
                int n = Math.min(pending.remaining(), samples.length - written);
                pending.get(samples, written, n);
                written += n;
                continue;
            }
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buf = codec.getInputBuffer(in);
                    int size = extractor.readSampleData(buf, 0);
                    // A negative size means the extractor has no more samples, so one empty buffer
                    // flagged end of stream is queued and input stops.
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out >= 0) {
                ByteBuffer buf = codec.getOutputBuffer(out);
                buf.position(info.offset);
                buf.limit(info.offset + info.size);
                // info.size counts bytes at two per sample, so a 4608-byte buffer gives 2304
                // samples.
                short[] pcm = new short[info.size / 2];
                buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
                pending = ShortBuffer.wrap(pcm);
                positionUs = info.presentationTimeUs;
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                    // A final buffer that still carries samples leaves finished unset until
                    // pending drains and a later dequeue finds nothing.
                    if (pcm.length == 0) {
                        finished = true;
                    }
                }
            } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat f = codec.getOutputFormat();
                sampleRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            } else if (outputDone && !pending.hasRemaining()) {
                finished = true;
            }
        }
        return written;
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        pending = ShortBuffer.allocate(0);
        inputDone = false;
        finished = false;
        outputDone = false;
        positionUs = 0;
    }
}
