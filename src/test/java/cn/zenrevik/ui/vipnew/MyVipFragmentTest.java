/*
 * Signs in an account without VIP and checks the My VIP page. It shows the user name and the
 * open-VIP tip, hides renewal, and shows the empty-list text on both purchase-record pages. The
 * open button then leads to WebPayFragment. shows() walks a view tree to find visible text,
 * because the record pages fill their content asynchronously.
 */
package cn.zenrevik.ui.vipnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.web.WebPayFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyVipFragmentTest {

    /**
     * Depth-first search for a visible TextView whose text equals the given text exactly; a hidden
     * or GONE parent stops the search for its whole subtree, and the loop stops at the first
     * match.
     */
    private static boolean shows(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return false;
        }
        boolean found = v instanceof TextView && text.equals(((TextView) v).getText().toString());
        for (int i = 0; !found && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /** A signed-in user without VIP sees the open-VIP offer, no renewal, an empty purchase record; "open" leads to the pay page. */
    @Test
    public void signedInWithoutVipIsOfferedVip() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MainScreen.start();
            MainScreen.signIn("tester", "secret1");

            JumperUtils.JumpToMyVip(null);
            MainScreen.idle(10);
            MyVipFragment vip = (MyVipFragment) FragmentControl.getInstance().getTopFragment();
            View root = vip.getView();
            assertEquals("tester", ((TextView) root.findViewById(R.id.tv_username)).getText().toString());
            // Read before any purchase, so the later check confirms that opening the pay page
            // changes nothing.
            assertFalse(MusicChargeUtils.isVipUser());
            // Without VIP, the expiry view holds the mine_vip_tip text instead of a date.
            assertEquals(vip.getString(R.string.mine_vip_tip), ((TextView) root.findViewById(R.id.vip_dead_date)).getText().toString());
            assertEquals(View.GONE, root.findViewById(R.id.llyt_vip_renew).getVisibility());

            // The purchase records: nothing was ever paid, so both tabs, songs and albums, are empty (not a network error).
            root.findViewById(R.id.rl_vip_buyed_songs).performClick();
            // Taken from the app's own resources, so the check follows any change to the wording.
            final String empty = vip.getString(R.string.list_empty);
            MainScreen.idle(3);
            final ViewGroup tabs = (ViewGroup) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.pager);
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Exactly two pages, and each must show the empty text while visible.
                    return tabs.getChildCount() == 2 && shows(tabs.getChildAt(0), empty) && shows(tabs.getChildAt(1), empty);
                }
            }));
            // Closes the records page, so the VIP page's root is on top and clickable again.
            FragmentControl.getInstance().closeFragmentSync();
            MainScreen.idle(3);

            root.findViewById(R.id.llyt_vip_open).performClick();
            MainScreen.idle(5);
            // The open button leads to WebPayFragment, and the user is still not a VIP.
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof WebPayFragment);
            assertFalse(MusicChargeUtils.isVipUser());
        } finally {
            server.stop();
        }
    }
}
