/*
 * Callback that receives the images picked from the album, or an error message.
 */
package com.pritator.Identity.js;

import com.album.model.AlbumModel;

import java.util.List;

public interface AlbumCallback {
    void onFinishSelect(List<AlbumModel> imgs);
    void onErrorSelect(String msg);
}
