/*
 * Camera and album actions that the web page can trigger through the JavaScript bridge.
 */
package com.pritator.Identity.js;

/**
 * 相册相机操作类
 */

public interface AlbumManageImpl {
    void openCamera();

    void openCamera(boolean imgCrop);

    void openSingleAlbum();

    void openSingleAlbum(boolean imgCrop);

    void openMultipleAlbum(int countCanSelected);
}
