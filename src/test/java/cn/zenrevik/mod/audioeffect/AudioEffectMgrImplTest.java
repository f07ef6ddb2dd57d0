/*
 * Opens the sound effect screen from the main activity against a stub server. It picks an
 * equaliser preset by its shown name and waits until the play service's player holds it. It checks
 * that the index is saved, then moves the first band's slider. That must change the player's band
 * level and save the last grid position, the custom preset, as the user's choice.
 */
package cn.zenrevik.mod.audioeffect;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;
import cn.zenrevik.ui.audioeffect.AudioEffectFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * On the sound effect screen an equaliser preset reaches the player of the play service and
 * is kept; moving a band's slider makes the custom preset.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEffectMgrImplTest {

    /**
     * Started fresh before each test and stopped after it.
     */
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
    public void presetReachesPlayerAndIsKept() throws Exception {
        StartSupport.startMain();
        JumperUtils.JumpToAudioEffect();
        assertTrue(waitFor(() -> MainScreen.onTop(AudioEffectFragment.class)));
        View page = FragmentControl.getInstance().getTopFragment().getView();
        assertEquals("均衡器", ((TextView) page.findViewById(R.id.audio_effect_nav_equalizer)).getText().toString());
        assertEquals("重低音", ((TextView) page.findViewById(R.id.audio_effect_nav_boost)).getText().toString());

        GridView presets = (GridView) page.findViewById(R.id.audio_effect_eq_list);
        // Stays -1 if no preset has that shown name. With no break, the last match wins.
        int index = -1;
        for (int i = 0; i < presets.getCount(); i++) {
            if ("舞曲".equals(((EqualizerItem) presets.getItemAtPosition(i)).showName)) {
                index = i;
            }
        }
        presets.performItemClick(null, index, index);
        // The player's item carries its own name, which differs from the name shown in the grid.
        assertTrue(waitFor(() -> BaseAudioPlayer.mEQItem != null && "Dance".equals(BaseAudioPlayer.mEQItem.name)));
        assertEquals(index, UserManager.getAudioEffectMgr().readUserEQIndex());

        // the first band's slider, over its frequency, edits a copy that becomes the custom preset
        View band = page.findViewById(R.id.audio_effect_eq_seekbar1);
        assertEquals(View.VISIBLE, band.getVisibility());
        // The first band is visible and labelled with its frequency before its slider is moved.
        assertEquals("60Hz", ((TextView) band.findViewById(R.id.freq)).getText().toString());
        ((SeekBar) band.findViewById(R.id.seekBar)).setProgress(27);
        // Slider progress 27 has to become a level of 1200 on the player's first band.
        assertTrue(waitFor(() -> BaseAudioPlayer.mEQItem.getEQBand(0).level == 1200));
        // The custom preset is the last item in the grid, so its index is the count minus one.
        assertEquals(presets.getCount() - 1, UserManager.getAudioEffectMgr().readUserEQIndex());
    }
}
