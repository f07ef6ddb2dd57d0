/*
 * Builds a song with every field tested here set, then checks that it comes back from a v3_music
 * database row and from Java serialization. It also checks identity by rid or by file, independent
 * copies, parsing of the server's resource string, both sort orders and list type names.
 */
package cn.zenrevik.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.MatrixCursor;

import cn.zenrevik.service.DownloadProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A song keeps its fields through the v3_music row and through serialization. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Gives a fresh song on each call, so a test that changes one cannot affect another.
     */
    private static Music song() {
        Music m = new Music();
        m.rid = 42;
        m.name = "name";
        m.artist = "artist";
        m.album = "album";
        m.duration = 215;
        m.hasMv = true;
        // Two entries separated by a semicolon, which the row test reads back as both a low and a
        // high quality MV.
        m.mvQuality = "MP4L;MP4";
        m.downQuality = DownloadProxy.Quality.Q_HIGH;
        m.filePath = "/sdcard/a.mp3";
        m.fileSize = 1234;
        m.createTime = 99;
        // Two resources at different qualities, so the quality list has 2 entries and the best one
        // is LOSSLESS.
        m.addResource(new NetResource(MusicQuality.HIGHQUALITY, 192, MusicFormat.MP3, 5000));
        m.addResource(new NetResource(MusicQuality.LOSSLESS, 1000, MusicFormat.FLAC, 30000));
        return m;
    }

    @Test
    public void databaseRowRoundTrip() {
        // The argument becomes the row's listid column, shown here as 7.
        ContentValues v = song().getMusicContentValues(7);
        assertEquals(7, (int) v.getAsInteger("listid"));
        String[] cols = v.keySet().toArray(new String[0]);
        // A cursor whose columns and single row match the written values stands in for a real
        // query, so getInfoFromDatabase reads exactly what getMusicContentValues wrote.
        MatrixCursor c = new MatrixCursor(cols);
        Object[] row = new Object[cols.length];
        for (int i = 0; i < cols.length; i++) {
            row[i] = v.get(cols[i]);
        }
        c.addRow(row);
        c.moveToFirst();
        Music back = new Music();
        assertTrue(back.getInfoFromDatabase(c));
        assertEquals(42, back.rid);
        assertEquals("name", back.name);
        assertEquals(215, back.duration);
        assertTrue(back.hasMv);
        assertTrue(back.hasLowQualityMv());
        assertTrue(back.hasHighQualityMv());
        assertEquals(DownloadProxy.Quality.Q_HIGH, back.downQuality);
        assertEquals(2, back.getQualityList().size());
        assertTrue(back.hasHighQuality());
        assertTrue(back.hasLossless());
        assertTrue(back.hasFlac());
        // LOSSLESS at 1000 kbps is chosen over HIGHQUALITY at 192, so the best resource is the
        // higher quality.
        assertEquals(MusicQuality.LOSSLESS, back.getBestResource().quality);
        assertEquals(99, back.createTime);
    }

    @Test
    public void serializableRoundTrip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(song());
        out.close();
        // Reading the bytes back gives a new object, so these assertions show that fields and
        // resources were written out and restored.
        Music back = (Music) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(42, back.rid);
        assertEquals("album", back.album);
        assertNotNull(back.getResource(MusicQuality.HIGHQUALITY));
        // FLUENT was never added, so looking it up gives null rather than a default resource.
        assertNull(back.getResource(MusicQuality.FLUENT));
    }

    @Test
    public void sameSongByRidOrByFile() {
        Music a = song();
        Music b = new Music();
        b.rid = 42;
        // b has only rid 42, so the match rests on rid alone.
        assertTrue(a.equalsEx(b));
        // These two songs have no rid and match only by file path, and a path alone is enough for
        // a song to count as a local file.
        Music local1 = new Music();
        local1.filePath = "/x.mp3";
        Music local2 = new Music();
        local2.filePath = "/x.mp3";
        assertTrue(local1.equalsEx(local2));
        assertTrue(local1.isLocalFile());
        assertFalse(a.isLocalFile());
        Music copy = a.copy();
        copy.addResource(new NetResource(MusicQuality.FLUENT, 48, MusicFormat.AAC, 1));
        // Adding to the copy leaves the original with 2 qualities while the copy has 3, so the
        // copy does not share its resource list.
        assertEquals(2, a.getQualityList().size());
        assertEquals(3, copy.getQualityList().size());
    }

    /** The server's minfo: level ff is lossless, a format unknown here is NONE, an item of another level is left out. */
    @Test
    public void minfoGivesTheResources() {
        Music m = new Music();
        // Of the three semicolon-separated items, level x is dropped, giving 2 resources; flac
        // size 30000 becomes LOSSLESS, and s with ogg becomes FLUENT with format NONE.
        m.setFormat("level:ff,bitrate:1000,format:flac,size:30000;level:x,bitrate:1,format:aac,size:1;level:s,bitrate:48,format:ogg,size:900");
        assertEquals(2, m.getQualityList().size());
        assertTrue(m.hasFlac());
        assertEquals(30000, m.getResource(MusicQuality.LOSSLESS).size);
        assertEquals(MusicFormat.NONE, m.getResource(MusicQuality.FLUENT).format);
    }

    @Test
    public void comparators() {
        Music x = new Music();
        x.name = "b";
        x.createTime = 1;
        Music y = new Music();
        y.name = "A";
        y.createTime = 2;
        List<Music> list = new ArrayList<Music>();
        list.add(x);
        list.add(y);
        // "A" sorts before "b" by name, and then the song with createTime 2 sorts before the one
        // with createTime 1, so newer comes first.
        Collections.sort(list, Music.COMPARE_BY_NAME);
        assertEquals("A", list.get(0).name);
        Collections.sort(list, Music.COMPARE_BY_TIME);
        assertEquals(2, list.get(0).createTime);
    }

    @Test
    public void listTypeNames() {
        // Each list type has an internal name and a display name, and only some types belong to
        // the login list types.
        assertEquals("local.all", ListType.LIST_LOCAL_ALL.getName());
        assertEquals("我喜欢听", ListType.LIST_MY_FAVORITE.toString());
        assertTrue(ListType.LOGIN_LIST_TYPES.contains(ListType.LIST_USER_CREATE));
        assertFalse(ListType.LOGIN_LIST_TYPES.contains(ListType.LIST_LOCAL_ALL));
    }
}
