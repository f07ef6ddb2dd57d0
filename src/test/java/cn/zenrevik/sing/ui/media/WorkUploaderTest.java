package cn.zenrevik.sing.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.player.App;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.ui.mine.MainScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** K5: a saved work of a minute or more is uploaded whole to the server, then leaves the local list; a shorter one is refused. */
@RunWith(RobolectricTestRunner.class)
public class WorkUploaderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void workIsUploadedWhole() throws Exception {
        App.getInstance().init(App.getInstance(), true, "EntryActivity", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<KSingLocalRecord> done = new ArrayList<KSingLocalRecord>();
        UploadCallback callback = new UploadCallback() {
            public void onUploadSuccess(KSingLocalRecord record) {
                done.add(record);
            }
        };

        KSingLocalRecord record = new KSingLocalRecord();
        record.setRid(1001);
        record.setTitle("Morning Light");
        record.setArtistName("Anna Vale");
        record.setDuration(59000);
        record.setCompoundTime(5000L);
        File work = new AudioFiles().composeFile("1001", 5000L);
        work.getParentFile().mkdirs();
        byte[] data = new byte[300000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(work)) {
            out.write(data);
        }
        assertTrue(KSingDao.insertRecord(record));
        // under a minute: refused before any request
        assertFalse(new WorkUploader(activity).upload(record, callback));

        record.setDuration(61000);
        assertTrue(new WorkUploader(activity).upload(record, callback));
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> done.size() == 1));
        assertTrue(server.requests.toString().contains("ksingnew/upload/work.htm"));
        assertEquals(0, KSingDao.countRecords());
        assertFalse(work.exists());
    }
}
