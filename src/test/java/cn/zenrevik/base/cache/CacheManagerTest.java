/*
 * Works against the shared cache singleton, giving each test its own category so leftover entries
 * from other tests cannot change the results. Expiry is driven by backdating the entry file's
 * modification time.
 */
package cn.zenrevik.base.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Entries by category and key, kept in files, expiring unit * count seconds after writing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheManagerTest {

    /**
     * This is the process-wide instance, so entries stay between tests in the same run.
     */
    private final CacheManager cache = CacheManager.getInstance();

    /** Makes the entry look written seconds ago. */
    private void age(String category, String key, long seconds) {
        // getFile returns the path of the file that holds the entry.
        File f = new File(cache.getFile(category, key));
        // Backdating the file is enough to age the entry, which shows that expiry is judged by the
        // file's modification time.
        assertTrue(f.setLastModified(System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void writeReadDelete() {
        // Unit 3600 times count 1 gives a lifetime of one hour.
        assertTrue(cache.cache("T_CACHE", 3600, 1, "k", "value"));
        assertTrue(cache.exists("T_CACHE", "k"));
        assertEquals("value", cache.read("T_CACHE", "k"));
        // The same entry can be read as text or as bytes.
        assertArrayEquals("value".getBytes(), cache.readBytes("T_CACHE", "k"));
        assertFalse(cache.isOutOfTime("T_CACHE", "k"));
        cache.delete("T_CACHE", "k");
        assertFalse(cache.exists("T_CACHE", "k"));
        assertNull(cache.read("T_CACHE", "k"));
    }

    @Test
    public void categoriesAreSeparate() {
        cache.cache("A_CACHE", 60, 1, "k", "a");
        cache.cache("B_CACHE", 60, 1, "k", "b");
        assertEquals("a", cache.read("A_CACHE", "k"));
        assertEquals("b", cache.read("B_CACHE", "k"));
        // Cleaning one category leaves entries with the same key in other categories untouched.
        cache.cleanCategory("A_CACHE");
        assertNull(cache.read("A_CACHE", "k"));
        assertEquals("b", cache.read("B_CACHE", "k"));
    }

    @Test
    public void entriesExpireAfterUnitTimesCount() {
        // 60 times 2 gives 120 seconds, so an entry 119 seconds old is still valid and one 121
        // seconds old has expired.
        cache.cache("E_CACHE", 60, 2, "k", "v");
        age("E_CACHE", "k", 119);
        assertFalse(cache.isOutOfTime("E_CACHE", "k"));
        age("E_CACHE", "k", 121);
        assertTrue(cache.isOutOfTime("E_CACHE", "k"));
        // an expired entry is still readable until cleaned
        assertEquals("v", cache.read("E_CACHE", "k"));
        cache.cache("E_CACHE", 60, 2, "fresh", "f");
        // Only the expired entry is removed; "fresh" was just written and survives.
        cache.cleanOutOfDate();
        assertFalse(cache.exists("E_CACHE", "k"));
        assertTrue(cache.exists("E_CACHE", "fresh"));
    }

    @Test
    public void rewritingRenewsTheEntry() {
        // A lifetime of 1 times 1 seconds, aged 10 seconds, is already expired.
        cache.cache("R_CACHE", 1, 1, "k", "old");
        age("R_CACHE", "k", 10);
        assertTrue(cache.isOutOfTime("R_CACHE", "k"));
        // Writing the same key again resets both its lifetime and its modification time, so the
        // new hour-long entry is current again.
        cache.cache("R_CACHE", 3600, 1, "k", "new");
        assertFalse(cache.isOutOfTime("R_CACHE", "k"));
        assertEquals("new", cache.read("R_CACHE", "k"));
    }

    @Test
    public void filesMoveIntoTheCache() throws Exception {
        File src = File.createTempFile("pic", ".jpg");
        java.nio.file.Files.write(src.toPath(), new byte[]{1, 2, 3});
        // 86400 times 7 gives a week. The source file is moved in rather than copied, which is why
        // it no longer exists afterwards, and a URL can serve as the key.
        assertTrue(cache.cacheFile("F_CACHE", 86400, 7, "http://pic.example/1.jpg", src.getAbsolutePath()));
        assertFalse(src.exists());
        String path = cache.getFile("F_CACHE", "http://pic.example/1.jpg");
        assertNotNull(path);
        assertArrayEquals(new byte[]{1, 2, 3}, cache.readBytes("F_CACHE", "http://pic.example/1.jpg"));
    }
}
