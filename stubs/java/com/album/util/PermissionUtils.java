/* Stand-in for the album library's PermissionUtils: asks for storage access when it isn't held. */
package com.album.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    public static final int STORAGE_REQUEST_CODE = 2222;
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** @return true when storage access is held already */
    public static boolean storage(Activity activity) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, STORAGE, STORAGE_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }
}
