/* Stand-in for the album library's image loader: the album screen shows each picture through it. */
package com.album;

import android.widget.ImageView;

import com.album.model.AlbumModel;

public interface AlbumImageLoader {
    void displayAlbum(ImageView view, int width, int height, AlbumModel albumModel);
}
