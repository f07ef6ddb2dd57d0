package cn.zenrevik.base.natives;

import java.io.File;

import cn.zenrevik.player.App;

/** Loads a native library that System.loadLibrary did not find, from the app's own folders. */
public final class NativeLibLoadHelper {

    private NativeLibLoadHelper() {
    }

    /** Loads lib&lt;name&gt;.so from the app's native library or files folder; false when not found or loadable. */
    public static boolean load(String name) {
        App app = App.getInstance();
        if (app == null) {
            return false;
        }
        String file = System.mapLibraryName(name);
        File[] candidates = {
                new File(app.getApplicationInfo().nativeLibraryDir, file),
                new File(app.getFilesDir(), file)
        };
        for (File f : candidates) {
            if (f.isFile()) {
                try {
                    System.load(f.getAbsolutePath());
                    return true;
                } catch (Throwable e) {
                    // try the next place
                }
            }
        }
        return false;
    }
}
