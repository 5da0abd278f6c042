/* Stand-in for the album library's FileUtils: where camera pictures go. */
package com.album.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    private static long sLastName;

    /**
     * A new picture (or video) file in the given folder, or in DCIM/Camera when it is null; each
     * call gives a name of its own.
     */
    public static synchronized File getCameraFile(Context context, String path, boolean video) {
        File dir = path != null ? new File(path)
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        sLastName = Math.max(sLastName + 1, System.currentTimeMillis());
        return new File(dir, (video ? "VID_" : "IMG_") + sLastName + (video ? ".mp4" : ".jpg"));
    }

    /** The file for the media scanner to scan. */
    public static File getScannerFile(String path) {
        return new File(path);
    }
}
