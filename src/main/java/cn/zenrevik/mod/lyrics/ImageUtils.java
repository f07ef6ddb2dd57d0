/*
 * Writes a Bitmap to a file as JPEG at quality 90, creating any missing parent folders first.
 */
package cn.zenrevik.mod.lyrics;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving of pictures to files.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** Writes bmp to path as JPEG; true if the file was written. */
    public static boolean saveBitmap(String path, Bitmap bmp) {
        if (path == null || bmp == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result of compress is returned as is, so false can also mean the bitmap was not
            // encoded; finally closes the stream in every case.
            return bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // On an I/O error the partly written file is removed, so no broken picture is left at
            // path.
            file.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
