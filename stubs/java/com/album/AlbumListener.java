/*
 * Stand-in for the album library's listener: every event the app handles. This stand-in's screen
 * has no preview, folder list, camera tile or video, so it never sends those events.
 */
package com.album;

import com.album.model.AlbumModel;

import java.io.File;
import java.util.List;

public interface AlbumListener {
    void onAlbumActivityFinish();

    void onAlbumPermissionsDenied(int type);

    void onAlbumFragmentNull();

    void onAlbumPreviewFileNull();

    void onAlbumFinderNull();

    void onAlbumBottomPreviewNull();

    void onAlbumBottomSelectNull();

    void onAlbumFragmentFileNull();

    void onAlbumPreviewSelectNull();

    void onAlbumCheckBoxFileNull();

    void onAlbumFragmentCropCanceled();

    void onAlbumFragmentCameraCanceled();

    void onAlbumFragmentUCropError(Throwable e);

    void onAlbumResources(List<AlbumModel> list);

    void onAlbumUCropResources(File file);

    void onAlbumMaxCount();

    void onAlbumActivityBackPressed();

    void onAlbumOpenCameraError();

    void onAlbumEmpty();

    void onAlbumNoMore();

    void onAlbumResultCameraError();

    void onVideoPlayError();
}
