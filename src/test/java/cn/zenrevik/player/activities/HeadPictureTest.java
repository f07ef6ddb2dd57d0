package cn.zenrevik.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.settings.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StubServer;

/** A picture from the camera or gallery is cropped, uploaded, and becomes the user's head picture. */
@RunWith(RobolectricTestRunner.class)
public class HeadPictureTest {

    @Test
    public void pictureIsCroppedAndUploaded() throws Exception {
        StubServer server = StubServer.start(0);
        MainActivity main = StartSupport.startMain();
        // the main screen's start sets the data-plan proxy (none on this SIM): point the app at the server after it
        File picture = new File(main.getFilesDir(), "camera.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // the camera's answer (request 19) opens the crop screen
        main.onActivityResult(19, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        confirmCrop(main);
        MainScreen.waitFor(() -> String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getAvatarUrl()).endsWith("_head.jpg"));
        assertTrue(server.requests.toString(), server.requests.toString().contains("upload_head"));
        assertTrue(String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getAvatarUrl()).endsWith("_head.jpg"));
        server.stop();
    }

    /** The crop screen main opened last: its 确定 tapped, its answer handed back to main (the head picture tests, the karaoke profile's gallery). */
    public static void confirmCrop(MainActivity main) {
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ViewGroup bar = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(1)).getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        main.onActivityResult(crop.requestCode, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
    }
}
