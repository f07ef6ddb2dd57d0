package cn.zenrevik.mod.audioeffect;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P11: an equaliser preset chosen in the app reaches the player of the play service and is kept. */
@RunWith(RobolectricTestRunner.class)
public class AudioEffectMgrImplTest {

    @Test
    public void presetReachesPlayerAndIsKept() throws Exception {
        PlayServiceBinding.connect();
        IAudioEffectMgr effects = UserManager.getAudioEffectMgr();
        List presets = effects.getAllEQinfo();
        assertTrue(presets.size() > 2);
        int index = -1;
        for (int i = 0; i < presets.size(); i++) {
            if ("Dance".equals(((EqualizerItem) presets.get(i)).name)) {
                index = i;
            }
        }
        assertTrue(effects.usingEqualizer(index));
        assertTrue(waitFor(() -> BaseAudioPlayer.mEQItem != null && "Dance".equals(BaseAudioPlayer.mEQItem.name)));
        effects.saveUserEqIndex(index);
        assertEquals(index, effects.readUserEQIndex());

        assertFalse(effects.usingEqualizer(presets.size()));
        assertEquals("Dance", BaseAudioPlayer.mEQItem.name);
    }
}
