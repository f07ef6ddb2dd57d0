/*
 * Appends timestamped, levelled lines to one log file and rotates it by size. Each level method
 * goes to the synchronized write, which does four things in order: it rotates when the file is
 * past MAX_SIZE, opens an appending writer if none is open, writes the line, and flushes if
 * flushing is on. The writer and the flush flag are shared state guarded by the instance lock.
 * rotate closes the writer, so the next write reopens a fresh file at the original path.
 */
package cn.zenrevik.base.log2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log file writer of AppLogger: lines "time LEVEL [tag] text" appended to a file that is
 * rotated at 1 MB, keeping fileCount files (path, path.1, ...). With flushing on, every line is
 * flushed at once.
 */
public class NowPlayParams {

    private static final long MAX_SIZE = 1024 * 1024;

    private final File file;
    private final int fileCount;
    private BufferedWriter writer;
    private boolean flush = true;

    private NowPlayParams(String path, int fileCount) {
        this.file = new File(path);
        // A count below 1 is raised to 1, which keeps no backups: the file is simply deleted on
        // rotation.
        this.fileCount = Math.max(1, fileCount);
    }

    public static NowPlayParams create(String path, int fileCount) {
        return new NowPlayParams(path, fileCount);
    }

    /**
     * Turning flushing back on also pushes out any lines buffered while it was off.
     */
    public synchronized void enableFlush() {
        flush = true;
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized void disableFlush() {
        flush = false;
    }

    public void trace(String tag, String text) {
        write("TRACE", tag, text);
    }

    public void debug(String tag, String text) {
        write("DEBUG", tag, text);
    }

    public void info(String tag, String text) {
        write("INFO", tag, text);
    }

    public void warn(String tag, String text) {
        write("WARN", tag, text);
    }

    public void error(String tag, String text) {
        write("ERROR", tag, text);
    }

    /**
     * The whole stack trace, over several lines, becomes the text of a single entry.
     */
    public void error(String tag, Throwable t) {
        java.io.StringWriter sw = new java.io.StringWriter();
        t.printStackTrace(new java.io.PrintWriter(sw));
        write("ERROR", tag, sw.toString());
    }

    public void fatal(String tag, String text) {
        write("FATAL", tag, text);
    }

    private void rotate() throws IOException {
        if (writer != null) {
            writer.close();
            writer = null;
        }
        // Shifts from the oldest slot down so nothing is overwritten before it has moved. With
        // fileCount 3, path.1 goes to path.2, then path goes to path.1, and the old path.2 is
        // deleted.
        for (int i = fileCount - 1; i >= 1; i--) {
            File from = i == 1 ? file : new File(file.getPath() + "." + (i - 1));
            File to = new File(file.getPath() + "." + i);
            if (from.exists()) {
                to.delete();
                from.renameTo(to);
            }
        }
        if (fileCount == 1) {
            file.delete();
        }
    }

    private synchronized void write(String level, String tag, String text) {
        try {
            // length counts only bytes already on disk, so with flushing off the file can pass 1
            // MB by whatever is still buffered before it rotates.
            if (file.length() > MAX_SIZE) {
                rotate();
            }
            if (writer == null) {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                writer = new BufferedWriter(new FileWriter(file, true));
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + level + " [" + tag + "] " + text + "\n");
            if (flush) {
                writer.flush();
            }
        } catch (IOException e) {
            // Any I/O failure drops the writer and loses this line; the next call tries to open
            // the file again.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
            writer = null;
        }
    }
}
