/*
 * Streams samples from the recorder's reader into a file on its own thread until the recorder's
 * recording flag turns false. Each sample is written as a 16-bit value, high byte first. The
 * recorder owns the reader and buffer; this task only reads them.
 */
package cn.zenrevik.base.utils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PcmFileWriter implements Runnable {
    final AudioRecorder recorder;
    final File outputFile;

    PcmFileWriter(AudioRecorder recorder, File pcmFile) {
        this.recorder = recorder;
        this.outputFile = pcmFile;
    }

    @Override
    public void run() {
        DataOutputStream outputStream = null;

        try {
            outputStream = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(outputFile)));
            // The flag is rechecked only between reads, so one read in progress finishes and is
            // written before the loop exits.
            while (recorder.recording) {
                int readSize = recorder.reader.read(recorder.buffer, 0,
                        recorder.buffer.length);
                // A count of zero or below writes nothing, and the loop simply reads again.
                for (int i = 0; i < readSize; i++) {
                    outputStream.writeShort(recorder.buffer[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flush and close sit in nested finally blocks, so close still runs when flush throws.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
