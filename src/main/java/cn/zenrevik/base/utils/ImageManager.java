package cn.zenrevik.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.base.bitmap.SampleSizeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Pictures from files, sized for the screen. */
public final class ImageManager {

    private static final ImageManager INSTANCE = new ImageManager();

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    /** The picture in the file, scaled down to the screen; null when it cannot be read. */
    public Bitmap getBitmap(String path) {
        return getBitmap(path, true);
    }

    /** The picture in the file, scaled down to the screen when fitScreen; null when it cannot be read. */
    public Bitmap getBitmap(String path, boolean fitScreen) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (fitScreen && ScreenUtils.screenWidth > 0 && ScreenUtils.screenHeight > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = SampleSizeUtils.calculateInSampleSize(opts, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
            opts.inJustDecodeBounds = false;
        }
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Copies the raw resource resId (a picture) to the file at path; false when that fails. */
    public static boolean saveImageToSD(Context context, int resId, String path) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = context.getResources().openRawResource(resId);
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
