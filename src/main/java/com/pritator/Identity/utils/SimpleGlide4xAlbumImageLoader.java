/*
 * Lets the album library draw a thumbnail with Glide: the picture at the AlbumModel's path is
 * loaded, resized to the given width and height, center-cropped, and put into the given ImageView.
 */
package com.pritator.Identity.utils;

import android.widget.ImageView;

import com.album.AlbumImageLoader;
import com.album.model.AlbumModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 相册图片加载（Glide 4）
 */
public class SimpleGlide4xAlbumImageLoader implements AlbumImageLoader {

    @Override
    public void displayAlbum(ImageView view, int width, int height, AlbumModel albumModel) {
        Glide.with(view.getContext()).load(albumModel.getPath())
                .apply(new RequestOptions().override(width, height).centerCrop())
                .into(view);
    }
}
