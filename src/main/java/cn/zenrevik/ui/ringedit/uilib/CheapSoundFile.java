/*
 * Indexes an MP3 file once and then serves frame data from memory. create checks the path and
 * calls readFile, which skips a leading ID3v2 tag and scans for layer III frame headers. It fills
 * three parallel arrays (offset, length, gain) that grow together. frameLength validates a header
 * and gives the frame size, sampleRate and frameGain read fields from the frame bytes, and
 * readBits pulls out the side-information bits. WriteFile later reopens the same file and copies
 * the stored byte ranges, so the file has to stay unchanged between reading and writing.
 */
package cn.zenrevik.ui.ringedit.uilib;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an MP3 file frame by frame without decoding it. Each frame keeps its byte offset, its
 * length and a gain taken from the global_gain fields of its side information, which is enough to
 * draw a waveform. A range of frames is cut out by copying their bytes unchanged, so the result
 * is again a playable MP3 file.
 */
public class CheapSoundFile {

    /**
     * Called while the file is read; returning false stops reading.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    /**
     * Layer III bitrate tables in kbps, indexed by the header's four-bit bitrate index; indexes 0
     * and 15 hold 0, which frameLength rejects.
     */
    private static final int[] BITRATES_MPEG1_L3 = {
            0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };
    private static final int[] BITRATES_MPEG2_L3 = {
            0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0 };
    /**
     * Sample rates indexed by the header's two-bit rate index; index 3 gives 0, which frameLength
     * rejects.
     */
    private static final int[] SAMPLERATES_MPEG1 = { 44100, 48000, 32000, 0 };
    private static final int[] SAMPLERATES_MPEG2 = { 22050, 24000, 16000, 0 };
    private static final int[] SAMPLERATES_MPEG25 = { 11025, 12000, 8000, 0 };

    private File mInputFile;
    /**
     * Set from the file's length in readFile; getSeekableFrameOffset returns it for any frame at
     * or past the end.
     */
    private int mFileSize;
    /**
     * Only the first mNumFrames entries of the three arrays below are valid, since their capacity
     * doubles ahead of use.
     */
    private int mNumFrames;
    private int[] mFrameOffsets;
    private int[] mFrameLens;
    private int[] mFrameGains;
    /**
     * Both come from the first frame found: 1152 samples per frame for MPEG-1 and 576 for MPEG-2
     * and 2.5.
     */
    private int mSampleRate;
    private int mSamplesPerFrame;

    private CheapSoundFile() {
    }

    /**
     * Opens and reads the whole file. Throws when the file is missing or holds no MP3 frame.
     */
    public static CheapSoundFile create(String fileName, ProgressListener progressListener)
            throws FileNotFoundException, IOException {
        File f = new File(fileName);
        if (!f.exists()) {
            throw new FileNotFoundException(fileName);
        }
        CheapSoundFile soundFile = new CheapSoundFile();
        soundFile.readFile(f, progressListener);
        if (soundFile.mNumFrames == 0) {
            throw new IOException("no mp3 frames in " + fileName);
        }
        return soundFile;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    public int[] getFrameGains() {
        return mFrameGains;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    /**
     * Byte offset in the file where the given frame starts; 0 before the first frame and the file
     * size after the last.
     */
    public int getSeekableFrameOffset(int frame) {
        if (frame <= 0) {
            return 0;
        } else if (frame >= mNumFrames) {
            return mFileSize;
        } else {
            return mFrameOffsets[frame];
        }
    }

    /**
     * Copies numFrames frames from startFrame on into outputFile.
     */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        // A negative start shortens the count by the same amount, e.g. startFrame -3 with
        // numFrames 10 copies frames 0 to 6.
        if (startFrame < 0) {
            numFrames += startFrame;
            startFrame = 0;
        }
        // Clamped so the loop never indexes past the last stored frame.
        if (startFrame + numFrames > mNumFrames) {
            numFrames = mNumFrames - startFrame;
        }
        outputFile.createNewFile();
        InputStream in = new BufferedInputStream(new FileInputStream(mInputFile));
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            byte[] buffer = new byte[4096];
            // pos tracks how far the input stream has advanced, so a frame's offset minus pos is
            // the gap to skip: zero when frames are adjacent, positive over bytes that were not
            // frames, such as an ID3 tag.
            long pos = 0;
            for (int i = startFrame; i < startFrame + numFrames; i++) {
                long skip = mFrameOffsets[i] - pos;
                while (skip > 0) {
                    // skip may advance fewer bytes than asked, hence the loop; a zero or negative
                    // result means the file ended before the stored offset.
                    long skipped = in.skip(skip);
                    if (skipped <= 0) {
                        throw new IOException("unexpected end of " + mInputFile);
                    }
                    skip -= skipped;
                    pos += skipped;
                }
                int len = mFrameLens[i];
                // The buffer grows to the largest frame seen and is then reused.
                if (len > buffer.length) {
                    buffer = new byte[len];
                }
                readFully(in, buffer, 0, len);
                pos += len;
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void readFile(File inputFile, ProgressListener progressListener) throws IOException {
        mInputFile = inputFile;
        mFileSize = (int) inputFile.length();
        int capacity = 1024;
        mFrameOffsets = new int[capacity];
        mFrameLens = new int[capacity];
        mFrameGains = new int[capacity];
        mNumFrames = 0;

        InputStream in = new BufferedInputStream(new FileInputStream(inputFile));
        try {
            byte[] frame = new byte[4096];
            int pos = 0;
            // An ID3v2 tag at the start is skipped as a whole.
            in.mark(10);
            if (readFully(in, frame, 0, 10) == 10 && frame[0] == 'I' && frame[1] == 'D' && frame[2] == '3') {
                // The ID3v2 size is four bytes of seven bits each, e.g. 00 00 02 01 gives 2*128+1
                // = 257 bytes after the 10-byte header.
                int tagSize = ((frame[6] & 0x7f) << 21) | ((frame[7] & 0x7f) << 14)
                        | ((frame[8] & 0x7f) << 7) | (frame[9] & 0x7f);
                // Bit 4 of the flags byte marks a footer, which adds another 10 bytes.
                tagSize += ((frame[5] & 0x10) != 0) ? 10 : 0;
                skipFully(in, tagSize);
                // From here on pos always holds the file offset of frame[0], the first of the four
                // header bytes in the buffer.
                pos = 10 + tagSize;
            } else {
                in.reset();
            }
            // Fewer than four bytes left means no frame at all; mNumFrames stays 0 and create
            // throws.
            if (readFully(in, frame, 0, 4) < 4) {
                return;
            }

            double lastReported = 0;
            while (true) {
                int frameLen = frameLength(frame);
                if (frameLen <= 0) {
                    // Not a frame header: move on by one byte.
                    frame[0] = frame[1];
                    frame[1] = frame[2];
                    frame[2] = frame[3];
                    int b = in.read();
                    if (b < 0) {
                        break;
                    }
                    frame[3] = (byte) b;
                    pos++;
                    continue;
                }
                // The buffer only grows; the four header bytes are copied across because
                // frameLength and frameGain read them from the same array.
                if (frameLen > frame.length) {
                    byte[] bigger = new byte[frameLen];
                    System.arraycopy(frame, 0, bigger, 0, 4);
                    frame = bigger;
                }
                // A frame cut off by the end of the file is dropped, not stored.
                if (readFully(in, frame, 4, frameLen - 4) < frameLen - 4) {
                    break;
                }
                if (mNumFrames == 0) {
                    mSampleRate = sampleRate(frame);
                    mSamplesPerFrame = ((frame[1] >> 3) & 3) == 3 ? 1152 : 576;
                }
                // Capacity doubles from 1024, so n frames cost about log2(n/1024) copies of each
                // of the three arrays.
                if (mNumFrames == capacity) {
                    capacity *= 2;
                    mFrameOffsets = grow(mFrameOffsets, capacity);
                    mFrameLens = grow(mFrameLens, capacity);
                    mFrameGains = grow(mFrameGains, capacity);
                }
                mFrameOffsets[mNumFrames] = pos;
                mFrameLens[mNumFrames] = frameLen;
                mFrameGains[mNumFrames] = frameGain(frame);
                mNumFrames++;
                pos += frameLen;

                // Reports at most once per percent of the file size; a false answer ends the scan
                // and keeps the frames read so far.
                if (progressListener != null && mFileSize > 0) {
                    double fraction = pos * 1.0 / mFileSize;
                    if (fraction - lastReported >= 0.01) {
                        lastReported = fraction;
                        if (!progressListener.reportProgress(fraction)) {
                            break;
                        }
                    }
                }
                // The next header is read straight after the frame, which makes pos point at
                // frame[0] again.
                if (readFully(in, frame, 0, 4) < 4) {
                    break;
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Length in bytes of the MPEG audio layer III frame whose header starts the buffer, or 0 when
     * the four bytes are no such header.
     */
    private static int frameLength(byte[] h) {
        // The first 11 bits must all be set (frame sync).
        if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0) {
            return 0;
        }
        // Shifting a negative byte sign-extends it, but each mask keeps only bits from the
        // original byte. Version 3 is MPEG-1, 2 is MPEG-2, 0 is MPEG-2.5 and 1 is reserved; layer
        // value 1 means layer III.
        int version = (h[1] >> 3) & 3;
        int layer = (h[1] >> 1) & 3;
        if (version == 1 || layer != 1) {
            return 0;
        }
        int bitrateIndex = (h[2] >> 4) & 15;
        int sampleRate = sampleRate(h);
        int padding = (h[2] >> 1) & 1;
        int bitrate = (version == 3 ? BITRATES_MPEG1_L3 : BITRATES_MPEG2_L3)[bitrateIndex];
        if (bitrate == 0 || sampleRate == 0) {
            return 0;
        }
        // Example: header FF FB 90 00 is MPEG-1 layer III with bitrate index 9 (128 kbps), rate
        // index 0 (44100 Hz) and no padding, so 144000*128/44100 = 417 bytes.
        int len = (version == 3 ? 144000 : 72000) * bitrate / sampleRate + padding;
        boolean mono = ((h[3] >> 6) & 3) == 3;
        int sideInfo = version == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17);
        // A protection bit of 0 means a 2-byte CRC follows the header.
        int crc = (h[1] & 1) == 0 ? 2 : 0;
        // A frame too short for header, CRC and side information is refused, which keeps
        // frameGain's bit reads inside the frame.
        if (len < 4 + crc + sideInfo) {
            return 0;
        }
        return len;
    }

    private static int sampleRate(byte[] h) {
        int version = (h[1] >> 3) & 3;
        int index = (h[2] >> 2) & 3;
        if (version == 3) {
            return SAMPLERATES_MPEG1[index];
        } else if (version == 2) {
            return SAMPLERATES_MPEG2[index];
        } else {
            return SAMPLERATES_MPEG25[index];
        }
    }

    /**
     * Largest global_gain over the granules and channels of the frame's side information.
     */
    private static int frameGain(byte[] frame) {
        int version = (frame[1] >> 3) & 3;
        boolean mono = ((frame[3] >> 6) & 3) == 3;
        int channels = mono ? 1 : 2;
        // Side information starts after the 4-byte header, or after 6 bytes with a CRC, counted
        // here in bits.
        int sideInfoStart = ((frame[1] & 1) == 0 ? 6 : 4) * 8;
        int gain = 0;
        if (version == 3) {
            // main_data_begin 9, private bits, scfsi 4 per channel; then 59 bits per granule and
            // channel, global_gain at bit 21 of them.
            int base = sideInfoStart + 9 + (mono ? 5 : 3) + 4 * channels;
            // Example for MPEG-1 stereo without CRC: base = 32+9+3+8 = 52, so the gain of granule
            // 0, channel 0 is bits 73 to 80. Each gain is 8 bits, so the result lies in 0..255.
            for (int gr = 0; gr < 2; gr++) {
                for (int ch = 0; ch < channels; ch++) {
                    gain = Math.max(gain, readBits(frame, base + (gr * channels + ch) * 59 + 21, 8));
                }
            }
        } else {
            // main_data_begin 8, private bits; one granule of 63 bits per channel.
            int base = sideInfoStart + 8 + (mono ? 1 : 2);
            // Example for MPEG-2 stereo without CRC: base = 32+8+2 = 42, and the channel 1 gain
            // starts at bit 42+63+21 = 126.
            for (int ch = 0; ch < channels; ch++) {
                gain = Math.max(gain, readBits(frame, base + ch * 63 + 21, 8));
            }
        }
        return gain;
    }

    private static int readBits(byte[] data, int bitPos, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int bit = bitPos + i;
            // Bits are read most significant first; e.g. bitPos 10 takes bit 5, counted from the
            // low end, of data[1].
            value = (value << 1) | ((data[bit >> 3] >> (7 - (bit & 7))) & 1);
        }
        return value;
    }

    private static int[] grow(int[] array, int capacity) {
        int[] bigger = new int[capacity];
        // Copies the whole old array, whose length is always the previous capacity.
        System.arraycopy(array, 0, bigger, 0, array.length);
        return bigger;
    }

    /**
     * Returns fewer than len bytes only when the stream ends; callers compare the count with what
     * they asked for.
     */
    private static int readFully(InputStream in, byte[] buffer, int offset, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(buffer, offset + total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    /**
     * Stops without an error as soon as skip makes no progress.
     */
    private static void skipFully(InputStream in, long len) throws IOException {
        while (len > 0) {
            long n = in.skip(len);
            if (n <= 0) {
                return;
            }
            len -= n;
        }
    }
}
