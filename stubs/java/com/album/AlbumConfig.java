/*
 * Stand-in for the album library's configuration: the setters the app calls. The album screen
 * uses the choice mode, grid, crop, colours and texts; the preview, camera-tile and folder
 * settings concern screens this stand-in does not have and are taken unused.
 */
package com.album;

public class AlbumConfig {
    boolean radio;
    boolean crop;
    int spanCount = 3;
    int multipleMaxCount = 9;
    int toolbarBackground;
    int bottomViewBackground;
    int contentViewBackground;
    int selectText;
    int selectTextColor;
    int selectTextBackground;
    int checkBoxDrawable;

    public AlbumConfig setRadio(boolean radio) {
        this.radio = radio;
        return this;
    }

    public AlbumConfig setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public AlbumConfig setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public AlbumConfig setMultipleMaxCount(int multipleMaxCount) {
        this.multipleMaxCount = multipleMaxCount;
        return this;
    }

    public AlbumConfig setAlbumToolbarBackground(int color) {
        this.toolbarBackground = color;
        return this;
    }

    public AlbumConfig setAlbumBottomViewBackground(int color) {
        this.bottomViewBackground = color;
        return this;
    }

    public AlbumConfig setAlbumContentViewBackground(int color) {
        this.contentViewBackground = color;
        return this;
    }

    public AlbumConfig setAlbumBottomSelectText(int text) {
        this.selectText = text;
        return this;
    }

    public AlbumConfig setAlbumBottomSelectTextColor(int color) {
        this.selectTextColor = color;
        return this;
    }

    public AlbumConfig setAlbumBottomSelectTextBackground(int drawable) {
        this.selectTextBackground = drawable;
        return this;
    }

    public AlbumConfig setAlbumContentItemCheckBoxDrawable(int drawable) {
        this.checkBoxDrawable = drawable;
        return this;
    }

    public AlbumConfig setCameraCrop(boolean cameraCrop) {
        return this;
    }

    public AlbumConfig setPermissionsDeniedFinish(boolean finish) {
        return this;
    }

    public AlbumConfig setPreviewFinishRefresh(boolean refresh) {
        return this;
    }

    public AlbumConfig setPreviewBackRefresh(boolean refresh) {
        return this;
    }

    public AlbumConfig setAlbumPreviewBackground(int color) {
        return this;
    }

    public AlbumConfig setAlbumStatusBarColor(int color) {
        return this;
    }

    public AlbumConfig setAlbumBottomFinderTextCompoundDrawable(int drawable) {
        return this;
    }

    public AlbumConfig setAlbumBottomFinderTextColor(int color) {
        return this;
    }

    public AlbumConfig setAlbumBottomFinderTextDrawableColor(int color) {
        return this;
    }

    public AlbumConfig setAlbumBottomPreViewTextColor(int color) {
        return this;
    }

    public AlbumConfig setAlbumPreviewBottomViewBackground(int color) {
        return this;
    }

    public AlbumConfig setAlbumPreviewBottomOkTextColor(int color) {
        return this;
    }

    public AlbumConfig setAlbumContentViewCameraBackgroundColor(int color) {
        return this;
    }

    public AlbumConfig setHideAlbumContentViewCameraTips(boolean hide) {
        return this;
    }

    public AlbumConfig setAlbumContentViewCameraDrawableColor(int color) {
        return this;
    }
}
