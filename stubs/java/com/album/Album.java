/*
 * Stand-in for the album library (not served here): keeps what the app sets and opens the album
 * screen (AlbumActivity, or the class given to setAlbumClass).
 */
package com.album;

import android.content.Context;
import android.content.Intent;

import com.album.model.AlbumModel;
import com.album.ui.widget.OnEmptyClickListener;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;

public class Album {
    private static final Album INSTANCE = new Album();

    UCrop.Options options;
    AlbumImageLoader imageLoader;
    AlbumListener listener;
    OnEmptyClickListener emptyClickListener;
    ArrayList<AlbumModel> models = new ArrayList<>();
    AlbumConfig config = new AlbumConfig();
    private Class<?> albumClass;

    public static Album getInstance() {
        return INSTANCE;
    }

    public Album setOptions(UCrop.Options options) {
        this.options = options;
        return this;
    }

    public Album setAlbumImageLoader(AlbumImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Album setAlbumListener(AlbumListener listener) {
        this.listener = listener;
        return this;
    }

    /** The album screen of this stand-in has no camera tile, so a camera listener is not used. */
    public Album setAlbumCameraListener(Object cameraListener) {
        return this;
    }

    public Album setEmptyClickListener(OnEmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
        return this;
    }

    /** The pictures shown as already chosen. */
    public Album setAlbumModels(ArrayList<AlbumModel> models) {
        this.models = models;
        return this;
    }

    public Album setAlbumClass(Class<?> albumClass) {
        this.albumClass = albumClass;
        return this;
    }

    public Album setConfig(AlbumConfig config) {
        this.config = config;
        return this;
    }

    public void start(Context context) {
        Intent intent = new Intent(context, albumClass == null ? AlbumActivity.class : albumClass);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
