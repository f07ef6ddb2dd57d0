/*
 * Tests the recharge flow against a local StubServer. openAlipay jumps to the pay page, taps the
 * first payment way and returns the detail form that opens. The signed-out test checks that a
 * tapped amount fills the cash field, that submitting shows a refusal toast, that PayTask.ORDERS
 * stays empty and that no InitPayInfo request follows the tap. The other two tests sign in, once
 * after the form is open and once before it, and check the coin label or the exact order string
 * handed to PayTask. With NAME_ASCENDING, "signIn…" sorts before "signed…" because 'I' comes
 * before 'e', so signedInRechargeReachesAlipayUnpaid runs last.
 */
package cn.zenrevik.ui.show.payxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.ShowRun;
import cn.zenrevik.ui.utils.JumperUtils;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The recharge page opens the Alipay form and its amounts; a user who is not signed in is refused and nothing is ordered or credited. */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the signed-in recharge signs in and orders: last
public class PayFragmentTest {

    /** The list inside the page's wrappers. */
    private static ListView list(View v) {
        // Depth-first search that returns the first ListView in the tree, a view before its
        // children, or null if there is none. The loop condition also does the ViewGroup check, so
        // a leaf view runs zero iterations and falls through to null.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((android.view.ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** The recharge page from the main screen, its Alipay form opened. */
    public static PayDetailFragment openAlipay() throws Exception {
        JumperUtils.jumpToPayFragment();
        // Each wait needs both the fragment type on top and a non-null view, because the view is
        // read right after it.
        ShowRun.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof PayFragment
                && FragmentControl.getInstance().getTopFragment().getView() != null);
        ListView ways = list(FragmentControl.getInstance().getTopFragment().getView());
        // Position 0 with no row view selects the first payment way in the list.
        ways.performItemClick(null, 0, 0); // Alipay
        ShowRun.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof PayDetailFragment
                && FragmentControl.getInstance().getTopFragment().getView() != null);
        return (PayDetailFragment) FragmentControl.getInstance().getTopFragment();
    }

    @Test
    public void rechargeWithoutSignInIsRefused() throws Exception {
        StubServer server = StubServer.start(0);
        ShowRun.startMain(server);
        final PayDetailFragment detail = openAlipay();
        // The request count taken now marks where the submit's requests begin, so the last check
        // looks only at what the tap sent.
        int requestsBefore = server.requests.size();
        // The amounts: a tap puts the amount's number in the cash field.
        detail.getView().findViewById(R.id.ray_money_100).performClick();
        assertEquals("100", ((android.widget.EditText) detail.getView().findViewById(R.id.et_money_other)).getText().toString());

        detail.getView().findViewById(R.id.lay_submit).performClick();
        // Waits for any toast at all; its text is asserted only after the server is stopped.
        ShowRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        server.stop();

        assertEquals("您没登录，无法充值.", ShadowToast.getTextOfLatestToast());
        // ORDERS holds each order string handed to PayTask, so an empty list means the client
        // never got as far as paying.
        assertTrue(PayTask.ORDERS.isEmpty());
        // Only requests logged after the mark are searched. An InitPayInfo call made while the
        // page opened would not count.
        assertFalse(server.requests.subList(requestsBefore, server.requests.size()).toString().contains("InitPayInfo"));
    }

    /** Opened signed out, the page shows the user's coins once the user signs in. */
    @Test
    public void signInOnTheOpenPageShowsTheCoins() throws Exception {
        StubServer server = StubServer.start(0);
        ShowRun.startMain(server);
        final PayDetailFragment detail = openAlipay();
        UserInfo account = new UserInfo();
        account.setUserName("tester");
        account.setPassword("secret1");
        UserManager.getUserInfoMgr().doLogin(account);
        final android.widget.TextView has = (android.widget.TextView) detail.getView().findViewById(R.id.pay_detail_has);
        // The form is already open, so this wait checks that the sign-in made just above updates
        // the coin label in place.
        ShowRun.waitFor(() -> "0".equals(has.getText().toString()));
        server.stop();
        assertEquals("0", has.getText().toString());
    }

    /** Signed in: the order goes out over HTTPS for the amount tapped and reaches Alipay, which answers unpaid. */
    @Test
    public void signedInRechargeReachesAlipayUnpaid() throws Exception {
        StubServer server = StubServer.start(0);
        ShowRun.startMain(server);
        UserInfo account = new UserInfo();
        account.setUserName("tester");
        account.setPassword("secret1");
        UserManager.getUserInfoMgr().doLogin(account);
        // Waits for LOGIN status so that the form opens as a signed-in user.
        ShowRun.waitFor(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGIN);
        PayDetailFragment detail = openAlipay();
        detail.getView().findViewById(R.id.ray_money_100).performClick();
        detail.getView().findViewById(R.id.lay_submit).performClick();
        // Done once an order is recorded and the submit button is shown again.
        ShowRun.waitFor(() -> !PayTask.ORDERS.isEmpty() && detail.getView().findViewById(R.id.lay_submit).isShown());
        server.stop();

        // The uid is used as the token of InitPayInfo and as the partner in the order. It must not
        // be empty, because the contains check on "token=" would then match any token.
        String customer = AppEnvironment.getUid();
        assertFalse(customer.isEmpty());
        assertTrue(server.requests.toString().contains("InitPayInfo?channelid=20&token=" + customer));
        // Every value in the order string is quoted. total_fee 100 is the amount tapped, and
        // out_trade_no and notify_url carry the same order number.
        assertEquals("partner=\"" + customer + "\"&out_trade_no=\"10001-1\"&subject=\"show coins\"&total_fee=\"100\""
                + "&notify_url=\"https://pay.musicapp.example/pay/klivemusic/mobile/notify?order=10001-1\"", PayTask.ORDERS.get(0));
        assertEquals("0", UserManager.getShowManager().getCurrentUserPageInfo().getCoin()); // unpaid: nothing credited
    }
}
