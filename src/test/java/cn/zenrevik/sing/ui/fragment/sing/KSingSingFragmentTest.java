package cn.zenrevik.sing.ui.fragment.sing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.ui.activity.KSingSingActivity;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.mine.MainScreen;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.StubServer;

/** K3: the sing screen downloads the accompaniment and lyrics, then records the microphone while scoring. */
@RunWith(RobolectricTestRunner.class)
public class KSingSingFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    @Test
    public void accompanimentIsDownloadedThenRecorded() throws Exception {
        KSingSingFragment fragment = SingScreen.sing(server);
        assertTrue(fragment.recorder != null);
        assertTrue(server.requests.toString().contains("type=convert_url&rid=1001"));
        assertTrue(server.requests.toString().contains("/ksong/1001.wav"));
        assertTrue(server.requests.toString().contains("type=lyric"));
    }
}
