package cn.zenrevik.sing.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/** The hot-works list is fetched (scrambled with the session key), parsed and shown two works a row, most played first. */
@RunWith(RobolectricTestRunner.class)
public class KSingHotProductionFragmentTest {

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
    public void hotWorksAreListed() throws Exception {
        MainScreen.start();
        // The play service's start clears the proxy setting; point the app at the server again.
        KSingNavigator.showHotProduction();
        MainScreen.idle(3);
        final KSingHotProductionFragment fragment = (KSingHotProductionFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() > 0));
        assertTrue(server.requests.toString().contains("ksingnew/hotWork/index.htm"));
        assertEquals(9001L, ((KSingProduction) fragment.adapter.getItem(0)).getWid());
        // A row shows two works side by side, the most played first, less tall than wide.
        final View rows = fragment.listView.getRefreshableView();
        assertTrue(MainScreen.waitFor(() -> rows.findViewById(R.id.right_product_name) != null
                && rows.findViewById(R.id.right_product_name).getHeight() > 0));
        View left = (View) rows.findViewById(R.id.left_square).getParent();
        View right = rows.findViewById(R.id.right_layout);
        assertEquals("Morning Light (cover)", ((TextView) left.findViewById(R.id.left_product_name)).getText().toString());
        assertEquals("Morning Light", ((TextView) right.findViewById(R.id.right_product_name)).getText().toString());
        assertTrue(right.getTop() == left.getTop() && right.getLeft() >= left.getRight());
        assertTrue(((View) left.getParent()).getHeight() < ((View) left.getParent()).getWidth());
    }

    /** The hot works' area button opens the area choice; a finger sliding down its letter bar shows every letter, A to Z. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // letters measured as on a device
    @Config(qualifiers = "w360dp-h640dp") // a phone's height: the whole bar on screen
    public void areaLetterBarShowsAToZ() throws Exception {
        MainScreen.start();
        KSingNavigator.showHotProduction();
        MainScreen.idle(3);
        final KSingHotProductionFragment fragment = (KSingHotProductionFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(MainScreen.waitFor(() -> fragment.dataLoaded));
        MainScreen.tapTitleRight(fragment.titleBar);
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(KSingSelectAreaFragment.class)));
        View area = FragmentControl.getInstance().getTopFragment().getView();
        View bar = area.findViewById(R.id.slide_bar);
        TextView pop = (TextView) area.findViewById(R.id.select_text);
        assertTrue(MainScreen.waitFor(() -> bar.isShown() && bar.getHeight() > 0));
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        StringBuilder letters = new StringBuilder();
        long t = SystemClock.uptimeMillis();
        for (int y = 0; y < bar.getHeight(); y++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
            String letter = pop.getText().toString();
            if (!letter.isEmpty() && (letters.length() == 0 || letters.charAt(letters.length() - 1) != letter.charAt(0))) {
                letters.append(letter);
            }
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + bar.getHeight(), MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() - 1, 0));
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ", letters.toString());
    }
}
