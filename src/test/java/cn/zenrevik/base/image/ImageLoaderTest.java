/*
 * Checks that ImageLoader puts a PNG file into an ImageView and reports success through its
 * callback. It then checks that a second display of the same path comes from memory before the
 * call returns. The test writes an 8×8 bitmap into the app's cache directory and displays it into
 * one view. It waits on a counter that onImageSuccess raises, then displays the same path into a
 * second view and expects the counter to have moved at once.
 */
package cn.zenrevik.base.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A picture loads from a file into the view once, then comes from the memory cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * Polls through PlayServiceBinding.waitFor until the counter reaches at least value. The
     * result of waitFor is not checked here, so the assertEquals after each call is what catches a
     * counter that never got there.
     */
    private static void waitFor(AtomicInteger counter, int value) throws InterruptedException {
        cn.zenrevik.service.PlayServiceBinding.waitFor(() -> counter.get() >= value);
    }

    @Test
    public void loadsFileThenHitsMemoryCache() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        // PNG is lossless, so the quality argument of 100 does not change the pixels written.
        Bitmap src = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        src.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed before the loader reads the file, so the whole PNG is on disk.
        out.close();

        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Counts success callbacks. It is atomic because it is read by the polling and written by
        // whatever thread runs the callback.
        final AtomicInteger done = new AtomicInteger();
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onImageStart(String uri, ImageView v) {
            }

            @Override
            public void onImageLoading(String uri, ImageView v) {
            }

            @Override
            public void onImageSuccess(String uri, ImageView v) {
                done.incrementAndGet();
            }

            @Override
            public void onImageFailure(String uri, ImageView v) {
            }
        };
        loader.displayImage(file.getAbsolutePath(), view, DisplayOptions.createListImageOptions(0), callback);
        waitFor(done, 1);
        assertEquals(1, done.get());
        assertTrue(view.getDrawable() instanceof BitmapDrawable);

        // the second display is answered from memory, synchronously
        ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        loader.displayImage(file.getAbsolutePath(), other, DisplayOptions.createListImageOptions(0), callback);
        // There is no wait here, so onImageSuccess must run inside displayImage. That holds only
        // while the bitmap from the first load is still in the memory cache.
        assertEquals(2, done.get());
        assertNotNull(other.getDrawable());
        loader.releaseAll();
    }
}
