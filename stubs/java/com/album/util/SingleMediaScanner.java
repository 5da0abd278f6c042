/* Stand-in for the album library's SingleMediaScanner: scans one file into the media store. */
package com.album.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class SingleMediaScanner {

    public interface SingleScannerListener {
        void onScanStart();

        void onScanCompleted(int state);
    }

    public SingleMediaScanner(Context context, File file, final SingleScannerListener listener, final int state) {
        listener.onScanStart();
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        listener.onScanCompleted(state);
                    }
                });
    }
}
