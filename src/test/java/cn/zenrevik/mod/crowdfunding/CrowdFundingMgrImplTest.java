package cn.zenrevik.mod.crowdfunding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.base.bean.CrowdFoundingSingerInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrowdFundingMgrImplTest {

    /** M15: once a promoted singer has been played often enough the concert dialog shows, then not again within its interval. */
    @Test
    public void dialogAfterEnoughPlaysThenRested() throws Exception {
        MainScreen.start();
        CrowdFundingMgrImpl mgr = (CrowdFundingMgrImpl) UserManager.getCrowdFundingMgr();
        mgr.setCrowdFoundingInfo(CrowdFoundingInfo.parse("{\"text\":\"live\",\"singers\":[{\"id\":\"1\",\"singerId\":\"77\","
                + "\"message\":\"concert\",\"dialogEnabled\":true,\"dialogMinPlayCount\":2,\"maxShowTimes\":3,"
                + "\"singerDialogInterval\":24,\"globalDialogInterval\":1,\"area\":\"all\",\"jumpUrl\":\"http://h5.tunebox.example/live\"}]}"));
        List<CrowdFoundingSingerInfo> singers = mgr.getCrowdFoundingInfo().getSingers();

        singers.get(0).playCount = 1;
        mgr.showCrowdFundingDialog(singers);
        assertNull(ShadowDialog.getLatestDialog());

        singers.get(0).playCount = 2;
        mgr.showCrowdFundingDialog(singers);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.kuwo_alert_dialog_button1));
        dialog.dismiss();

        ShadowDialog.reset();
        singers.get(0).playCount = 3;
        mgr.showCrowdFundingDialog(singers);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
