/*
 * Builds small MP3 files in a temporary folder, with a tag and junk bytes ahead of frames whose
 * gain field counts up from 100. It checks that CheapSoundFile.create reads each frame's rate,
 * gain and seek offset, that WriteFile copies a range of frames alone, and that a file with no
 * frames is refused with an IOException.
 */
package cn.zenrevik.ui.ringedit.uilib;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Frame reading and cutting of the ring editor's MP3 reader. */
public class CheapSoundFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** MPEG-1 layer III, 128 kbit/s, 44.1 kHz, stereo: 417 bytes a frame. */
    private static byte[] frame(int gain) {
        byte[] f = new byte[417];
        // Bytes 0 to 3 are the header the Javadoc describes, with the padding bit clear, so the
        // frame is 417 bytes rather than 418.
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFB;
        f[2] = (byte) 0x90;
        f[3] = 0;
        // global_gain of granule 0, channel 0: header, main_data_begin, private bits, scfsi, then
        // 21 bits into the granule.
        int pos = 32 + 9 + 3 + 8 + 21;
        // pos is 73, so the gain fills bits 73 to 80, counted from the top bit of byte 0, most
        // significant bit first; gain 100 (01100100) sets bits 74, 75 and 78, all in byte 9.
        for (int b = 0; b < 8; b++) {
            if (((gain >> (7 - b)) & 1) != 0) {
                int bit = pos + b;
                f[bit >> 3] |= (byte) (1 << (7 - (bit & 7)));
            }
        }
        return f;
    }

    private File writeSong(int frames) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // an ID3v2 tag with a 20 byte body, then three bytes that are no frame
        bos.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20 });
        // The size bytes 0,0,0,20 give a 20 byte body; with the 10 byte header and the three junk
        // bytes, the first frame starts at byte 33.
        bos.write(new byte[20]);
        bos.write(new byte[] { 1, 2, 3 });
        for (int i = 0; i < frames; i++) {
            bos.write(frame(100 + i));
        }
        File file = folder.newFile("song.mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bos.toByteArray());
        out.close();
        return file;
    }

    @Test
    public void readsFramesAndGains() throws IOException {
        CheapSoundFile sound = CheapSoundFile.create(writeSong(100).getPath(), null);
        assertEquals(100, sound.getNumFrames());
        assertEquals(44100, sound.getSampleRate());
        assertEquals(1152, sound.getSamplesPerFrame());
        assertEquals(100, sound.getFrameGains()[0]);
        assertEquals(199, sound.getFrameGains()[99]);
        // Frame 0 is asserted at seek offset 0 and frame 1 at its byte position, 33 + 417 = 450.
        assertEquals(0, sound.getSeekableFrameOffset(0));
        assertEquals(33 + 417, sound.getSeekableFrameOffset(1));
    }

    @Test
    public void cutIsAPlayableRangeOfFrames() throws IOException {
        CheapSoundFile sound = CheapSoundFile.create(writeSong(100).getPath(), null);
        File cut = new File(folder.getRoot(), "cut.mp3");
        sound.WriteFile(cut, 10, 20);
        // Only frames 10 to 29 are written, without the tag or the junk: 20 × 417 = 8340 bytes,
        // and the first gain is frame 10's, 110.
        assertEquals(20 * 417, cut.length());
        CheapSoundFile again = CheapSoundFile.create(cut.getPath(), null);
        assertEquals(20, again.getNumFrames());
        assertEquals(110, again.getFrameGains()[0]);
    }

    @Test(expected = IOException.class)
    public void fileWithoutFramesIsRefused() throws IOException {
        File file = folder.newFile("text.mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write("no sound here".getBytes());
        out.close();
        CheapSoundFile.create(file.getPath(), null);
    }
}
