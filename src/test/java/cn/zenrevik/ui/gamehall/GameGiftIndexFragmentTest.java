/*
 * Walks the gift flow of the game hall against StubServer. It claims a gift from the gift index
 * and is refused a gift another device has emptied. It then finds the claim under my gifts and
 * deletes it. gift and tapGet find a gift by id, among the adapter's items or among freshly built
 * rows.
 */
package cn.zenrevik.ui.gamehall;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.hallIndex;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.openHall;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.top;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;

import android.view.View;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameGiftInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameGiftIndexFragmentTest {

    private static GameGiftInfo gift(GameGiftIndexFragment f, String id) {
        // A linear search by id; it returns null when no gift in the adapter has that id.
        for (int i = 0; i < f.adapterGift.getCount(); i++) {
            GameGiftInfo g = (GameGiftInfo) f.adapterGift.getItem(i);
            if (id.equals(g.getId())) {
                return g;
            }
        }
        return null;
    }

    private static void tapGet(GameGiftIndexFragment f, String id) {
        for (int i = 0; i < f.adapterGift.getCount(); i++) {
            // Each row is built fresh with no view to reuse, so its button's tag holds that
            // position's gift. Every button whose gift matches is clicked, and none if no id
            // matches.
            View row = f.adapterGift.getView(i, null, f.listGift);
            View btn = row.findViewById(R.id.btn_get_gift);
            if (id.equals(((GameGiftInfo) btn.getTag()).getId())) {
                btn.performClick();
            }
        }
    }

    // The gift index lists gifts; a claim gives a code, shows in my gifts, and is deleted there.
    @Test
    public void claimShowsCodeInMyGiftsAndDeletes() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            final GameHallActivity act = openHall();
            hallIndex(act);
            act.findViewById(R.id.game_head_right_gift).performClick();
            final GameGiftIndexFragment index = (GameGiftIndexFragment) top(act);
            assertTrue(waitFor(() -> index.adapterGift != null && index.adapterGift.getCount() == 3));

            // The item is taken before the claim and checked after it, so the claim must update
            // this same adapter item in place.
            final GameGiftInfo boost = gift(index, "803");
            tapGet(index, "803");
            assertTrue(waitFor(() -> boost.isHadGet()));
            assertEquals("GIFT-803-2", boost.getCode());
            assertEquals(1, boost.getLeftNum());

            // a gift whose codes are gone is refused with the server's code -1
            new HttpClient2().fetchText("http://game.tunebox.example/gift/get?type=get&deviceCode=other&giftid=802", "utf-8");
            // The fetch just above claims 802 for a different device code first, so this tap meets
            // the server's refusal and a KwDialog reports it.
            tapGet(index, "802");
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog
                    && ((KwDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString().contains("\u7ed3\u675f")));
            assertFalse(gift(index, "802").isHadGet());

            // Calls the activity's click handler directly with the my-gifts id, the same entry
            // point a tap would reach.
            act.OnClickListener(R.id.btn_view_self_gift, null);
            final GameGiftMyGiftFragment mine = (GameGiftMyGiftFragment) top(act);
            final android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) mine.getView()).getChildAt(0);
            // Only 803 was claimed, so my gifts holds one row.
            assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("803", ((GameGiftInfo) list.getAdapter().getItem(0)).getId());
            row.findViewById(R.id.btn_del_gift).performClick();
            assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));
            // An empty list alone could be a local change; the logged request shows that the
            // delete reached the server.
            assertTrue(server.requests.toString().contains("gift/get?type=del"));
        } finally {
            server.stop();
        }
    }
}
