/*
 * Holds the bought song ids in memory, loaded once from a text file in the app's files directory
 * when the singleton is first created. addMusicId changes only memory, so saveFile must be called
 * to keep new ids across a restart. The file holds one decimal id per line. Every instance method
 * except those called by the constructor is synchronized on the singleton.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.player.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The song ids the user has bought, kept in a file of the app so they survive a restart.
 */
public class ConsumptionQueryUtil {

    private static final String FILE_NAME = "consumption.dat";
    /**
     * The instance is created lazily under getInstance's class lock. The first call therefore
     * reads the file on the caller's thread.
     */
    private static ConsumptionQueryUtil instance;

    private final Set<Long> boughtIds = new HashSet<Long>();

    private ConsumptionQueryUtil() {
        loadFile();
    }

    public static synchronized ConsumptionQueryUtil getInstance() {
        if (instance == null) {
            instance = new ConsumptionQueryUtil();
        }
        return instance;
    }

    public synchronized boolean hasBought(long rid) {
        return boughtIds.contains(rid);
    }

    public synchronized void addMusicId(long rid) {
        // Adding an id that is already present changes nothing, because the set ignores
        // duplicates.
        boughtIds.add(rid);
    }

    public synchronized void saveFile() {
        FileWriter writer = null;
        try {
            // The whole file is rewritten from the current set, in HashSet iteration order. I/O
            // errors are swallowed, so a failed write can leave a partial file.
            writer = new FileWriter(getFile());
            for (Long id : boughtIds) {
                writer.write(String.valueOf(id));
                writer.write('\n');
            }
        } catch (IOException e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void loadFile() {
        File file = getFile();
        if (!file.exists()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    // Blank or non-numeric lines are skipped one by one. A read error keeps
                    // whatever ids were loaded before it.
                    boughtIds.add(Long.parseLong(line.trim()));
                } catch (NumberFormatException e) {
                }
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The path is built on each call from the App instance's context, so App must exist before the
     * first getInstance.
     */
    private File getFile() {
        return new File(App.getInstance().getApplicationContext().getFilesDir(), FILE_NAME);
    }
}
