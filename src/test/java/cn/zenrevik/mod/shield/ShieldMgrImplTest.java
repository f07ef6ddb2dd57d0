package cn.zenrevik.mod.shield;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.player.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shield switches: showAd="1" shows a side-menu entry, anything else hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ShieldMgrImplTest {

    @Test
    public void switchesShowOrHideEntries() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
                + "<CebianlanDtAd showAd=\"1\"/><CebianlanTjAd showAd=\"0\"/></root>";
        ShieldInfo info = ShieldMgrImpl.parse(xml.getBytes("utf-8"));
        assertNotNull(info);
        assertFalse(info.isGameHidden());
        assertTrue(info.isRecommendHidden());
    }
}
