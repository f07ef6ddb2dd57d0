/*
 * Feeds the recommend parser hand-written XML with one section of each type and checks which list
 * each section's apps reach. It then checks that a truncated HTTP response makes parseData report
 * failure instead of throwing.
 */
package cn.zenrevik.mod.recomapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;
import cn.zenrevik.player.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recommend XML fills the four sections; a new app starts in state INIT. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AppRecomXmlPaserTest {

    @Test
    public void sectionsGoToTheirLists() throws Exception {
        // Section types map to lists: lunbo to getFocusPics, hot to getPopRecom, bibei to
        // getInstalLNec, recommended to getHomeRecom; the counts 1, 2, 1 and 1 make some swaps
        // between lists show up.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
                + "<section type=\"lunbo\"><app id=\"1\" name=\"A\" apkname=\"a.pkg\" notshow=\"\"/></section>"
                + "<section type=\"hot\"><app id=\"2\" name=\"B\" apkname=\"b.pkg\"/><app id=\"3\" name=\"C\" apkname=\"c.pkg\"/></section>"
                + "<section type=\"bibei\"><app id=\"4\" name=\"D\" apkname=\"d.pkg\"/></section>"
                + "<section type=\"recommended\"><app id=\"5\" name=\"E\" apkname=\"e.pkg\" intro=\"text\"/></section>"
                + "</root>";
        AppRecomListData data = new AppRecomXmlPaser().parse(xml.getBytes("utf-8"));
        assertNotNull(data);
        assertFalse(data.isEmpty());
        assertEquals(1, data.getFocusPics().size());
        assertEquals(2, data.getPopRecom().size());
        assertEquals(1, data.getInstalLNec().size());
        // Only this app has an intro attribute, and it comes back through getDescription.
        AppRecommendInfo e = (AppRecommendInfo) data.getHomeRecom().get(0);
        assertEquals("e.pkg", e.getPackageName());
        assertEquals("text", e.getDescription());
        // A freshly parsed app that has never been downloaded reports INIT.
        assertEquals(AppDownType.INIT, new AppRecomMgrImpl().getState(e));
    }

    /** A response cut off inside its eight length bytes is a short-data error, not a crash. */
    @Test
    public void cutResponseIsAnError() throws Exception {
        cn.zenrevik.base.http.HttpResponse2 response = new cn.zenrevik.base.http.HttpResponse2();
        response.code = 200;
        // The data is a header line, sig=12 and CRLF, followed by only six zero bytes, fewer than
        // the eight length bytes expected after the line.
        response.data = "sig=12\r\n\0\0\0\0\0\0".getBytes("utf-8");
        AppRecomXmlPaser parser = new AppRecomXmlPaser();
        // parseData deals with the short read itself; the test checks only that isParseOk turns
        // false.
        parser.parseData(response);
        assertFalse(parser.isParseOk());
    }
}
