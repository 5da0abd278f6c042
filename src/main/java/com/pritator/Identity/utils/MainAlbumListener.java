/*
 * Receives each event from the album picker library and turns it into at most two outcomes for an
 * AlbumCallback: a list of picked files through onFinishSelect, or an error text through
 * onErrorSelect. Most failure events set message to a fixed text and forward it as an error. The
 * finish, back-press, camera-cancel, crop-cancel and max-count events are not forwarded, and two
 * of them only raise a toast. A crop result is wrapped in a one-item list, so the callback gets
 * the same shape as a normal pick.
 */
package com.pritator.Identity.utils;

import android.content.Context;
import android.util.Log;

import com.album.AlbumListener;
import com.album.model.AlbumModel;
import com.pritator.Identity.js.AlbumCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainAlbumListener implements AlbumListener {

    private List<AlbumModel> mList = new ArrayList<>();
    private String message;
    private Context mContext;

    private AlbumCallback mAlbumCallBack;

    /**
     * Leaves mAlbumCallBack null, so for this instance onFinishSelect and onErrorSelect do nothing
     * and only the toasts remain visible.
     */
    public MainAlbumListener(Context context, List<AlbumModel> list) {
        mContext = context;
        mList = list;
    }

    public MainAlbumListener(Context context, List<AlbumModel> list, AlbumCallback mAlbumCallback) {
        mContext = context;
        mList = list;
        mAlbumCallBack = mAlbumCallback;
    }

    @Override
    public void onAlbumActivityFinish() {
        message = "album activity finish";
    }

    @Override
    public void onAlbumPermissionsDenied(int type) {
        message = "permissions error";
        onErrorSelect(message);
    }

    @Override
    public void onAlbumFragmentNull() {
        message = "album fragment null";
        onErrorSelect(message);
    }


    @Override
    public void onAlbumPreviewFileNull() {
        message = "preview image has been deleted";
        onErrorSelect(message);
    }

    @Override
    public void onAlbumFinderNull() {
        message = "folder directory is empty";
        onErrorSelect(message);
    }

    @Override
    public void onAlbumBottomPreviewNull() {
        message = "没有图片可以预览喔！";
        onErrorSelect(message);
    }

    @Override
    public void onAlbumBottomSelectNull() {
        message = "没有选取图片喔！";
        onErrorSelect(message);
    }

    @Override
    public void onAlbumFragmentFileNull() {
        message = "album image has been deleted";
        onErrorSelect(message);
    }

    @Override
    public void onAlbumPreviewSelectNull() {
        message = "PreviewActivity,  preview no image";
        // This event both shows a toast and reports the error, while most others only report.
        ToastUtils.showToast(mContext, "没有可以预览的图片");
        onErrorSelect(message);
    }


    @Override
    public void onAlbumCheckBoxFileNull() {
        message = "check box  image has been deleted";
        onErrorSelect(message);
    }

    @Override
    public void onAlbumFragmentCropCanceled() {
        // Cancelling a crop is not reported as an error; the user only sees a toast.
        message = "cancel crop";
        ToastUtils.showToast(mContext, "取消裁剪");
    }

    @Override
    public void onAlbumFragmentCameraCanceled() {
        message = "cancel camera";
    }

    @Override
    public void onAlbumFragmentUCropError(Throwable e) {
        // The throwable is appended through its toString; for example, an IllegalStateException
        // with message x gives " crop error:java.lang.IllegalStateException: x".
        message = " crop error:" + e;
        onErrorSelect(" crop error:" + e);
    }

    @Override
    public void onAlbumResources(List<AlbumModel> files) {
        // The completion toast is shown before the null check. A null list therefore shows it,
        // then the empty-list toast, and the callback is not called.
        ToastUtils.showToast(mContext, "选择完成");
        Log.d("devtag",
                "onAlbumResources=========");
        if (files != null) {
            onFinishSelect(files);
        } else {
            ToastUtils.showToast(mContext, "列表为空");
        }
    }

    @Override
    public void onAlbumUCropResources(File file) {
        message = "crop file:" + file;
        if (file != null) {
            List<AlbumModel> list = new ArrayList<>();
            // Only the path of the cropped file is carried into the model; the other constructor
            // arguments are fixed as written. A null file reports nothing.
            list.add(new AlbumModel(null, null, file.getPath(), 1, false));
            onFinishSelect(list);
        }
    }

    @Override
    public void onAlbumMaxCount() {
        message = "select max count";
        ToastUtils.showToast(mContext, "已到达最大的选择数量！");
    }

    @Override
    public void onAlbumActivityBackPressed() {
        message = "AlbumActivity Back";
    }

    @Override
    public void onAlbumOpenCameraError() {
        message = "camera error";
        onErrorSelect(message);
    }

    @Override
    public void onAlbumEmpty() {
        message = "no image";
        onErrorSelect(message);
    }

    @Override
    public void onAlbumNoMore() {
        // Reaching the end of the list goes through onErrorSelect like a failure, so the callback
        // can tell it apart only by its text.
        message = "到底了喔！";
        onErrorSelect(message);
    }

    @Override
    public void onAlbumResultCameraError() {
        message = "result error";
        onErrorSelect(message);
    }

    @Override
    public void onVideoPlayError() {
        message = "play video error : checked video app";
        onErrorSelect(message);
    }

    /**
     * Public, so it can also be called directly; it drops the list silently when no callback was
     * given.
     */
    public void onFinishSelect(List<AlbumModel> files) {
        Log.d("devtag",
                "onFinishSelect=========");
        if (mAlbumCallBack != null) {
            mAlbumCallBack.onFinishSelect(files);
        }

    }

    /**
     * Same null guard as onFinishSelect; the error text is passed through unchanged.
     */
    public void onErrorSelect(String error) {
        if (mAlbumCallBack != null) {
            mAlbumCallBack.onErrorSelect(error);
        }

    }
}
