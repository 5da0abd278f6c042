/*
 * Stand-in for the Tiny image compressor (not served here): decodes the picture, scales it down
 * to at most MAX_SIDE pixels on its longer side, recompresses it as JPEG (over the source when
 * overrideSource is set, else into the cache folder) on a background thread, and calls back on
 * the main thread.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Tiny {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 76;
    private static final Tiny INSTANCE = new Tiny();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * This stub needs no setup, unlike Tiny, which expects Tiny.getInstance().init(application)
     * before compressing.
     */
    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileCompressTask source(String path) {
        return new FileCompressTask(path);
    }

    /**
     * Only overrideSource is honoured here; Tiny's compress options also carry quality, size and
     * an output path, which this stub fixes at QUALITY, MAX_SIDE and a new file in the temp
     * folder.
     */
    public static class FileCompressOptions {
        public boolean overrideSource;
    }

    public class FileCompressTask {
        private final String source;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressTask(String source) {
            this.source = source;
        }

        public FileCompressTask asFile() {
            return this;
        }

        public FileCompressTask withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String out = compressNow();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(out != null, out);
                        }
                    });
                }
            }, "tiny-compress").start();
        }

        private String compressNow() {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (decode.inSampleSize * 2) >= MAX_SIDE) {
                decode.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(source, decode);
            if (bitmap == null) {
                return null;
            }
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            File out = options.overrideSource ? new File(source)
                    : new File(System.getProperty("java.io.tmpdir"), "tiny-" + System.nanoTime() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
                return out.getPath();
            } catch (IOException e) {
                return null;
            }
        }
    }
}
