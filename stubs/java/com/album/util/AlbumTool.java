/* Stand-in for the album library's AlbumTool: starts the camera for request 1111. */
package com.album.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class AlbumTool {
    public static final int OPEN_CAMERA_REQUEST_CODE = 1111;

    /**
     * @param fileUri where the camera writes the picture (a file: Uri, handed to the camera
     *                through the app's FileProvider)
     * @param video   record a video instead of taking a picture
     */
    public static void openCamera(Activity activity, Uri fileUri, boolean video) {
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".album.provider",
                new File(fileUri.getPath()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, OPEN_CAMERA_REQUEST_CODE);
    }
}
