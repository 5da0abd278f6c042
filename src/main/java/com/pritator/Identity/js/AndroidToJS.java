/*
 * Bridge object whose annotated methods the web page's JavaScript calls. Each call does no work of
 * its own and forwards to one handler interface. The hosting screen must install the handlers
 * through the matching setters before the page calls in. The handlers are kept in fields, so one
 * bridge instance holds a single handler for each kind of action. The WebView runs these annotated
 * methods on a background thread rather than the UI thread, so any handler that touches views has
 * to move that work to the UI thread itself.
 */
package com.pritator.Identity.js;

import android.webkit.JavascriptInterface;

public class AndroidToJS {
    /**
     * Each handler field stays null until its setter runs, and calling the matching bridge method
     * before then throws a NullPointerException.
     */
    private IOCRCamera mIOCRCamera;
    private ISignature mISignature;
    private CleanCacheImpl mCleanCache;
    private CanFinishAPPImpl mCanFinishAPP;
    private NCReadCardImpl mNCReadCard;
    private SystemInfoImpl mSystemInfo;
    private AlbumManageImpl mAlbumManage;

    /*显示签名区域*/
    @JavascriptInterface
    public void showSignArea() {
        // Forwards to whatever signature handler is installed at the moment of the call. Calling
        // setOnSignatureCallBack again replaces that handler for all later calls.
        mISignature.showSignArea();
    }

    /*显示身份证正面识别区域*/
    @JavascriptInterface
    public void showFrontOCR() {
        mIOCRCamera.showFrontOCR();
    }

    /*显示身份证反面识别区域*/
    @JavascriptInterface
    public void showBackOCR() {
        mIOCRCamera.showBackOCR();
    }

    /*清空缓存*/
    @JavascriptInterface
    public void clearCaches() {
        mCleanCache.ClearWebViewCache();
    }

    /*是否可以返回键退出*/
    @JavascriptInterface
    public void CanFinishAPP() {
        // Forwards to the installed handler, which decides whether the app may finish; this bridge
        // does not keep the answer.
        mCanFinishAPP.canFinish();
    }

    /*点击开始读取新大陆身份证*/
    @JavascriptInterface
    public void ncReadIDCard() {
        // The three card-reading entry points below all forward to the same NCReadCardImpl handler
        // and differ only in which of its methods they invoke.
        mNCReadCard.ReadNCIDCard();
    }

    /*点击开始读取新大陆社保卡*/
    @JavascriptInterface
    public void ncReadSSCard() {
        mNCReadCard.ReadNCSSCard();
    }

    /*点击开始读取新大陆磁力卡*/
    @JavascriptInterface
    public void ncReadMagneticCard() {
        mNCReadCard.ReadNCMagneticCard();
    }

    /*开始采集设备的系统信息*/
    @JavascriptInterface
    public void showDeviceSystem() {
        mSystemInfo.showDeviceSystem();
    }

    /**打开相机*/
    @JavascriptInterface
    public void openCamera() {
        mAlbumManage.openCamera();
    }
    /**打开相机是否进行裁剪*/
    @JavascriptInterface
    public void openCamera(boolean imgCrop) {
        // Passes the page's crop flag through unchanged, so the handler decides what happens with
        // and without cropping.
        mAlbumManage.openCamera(imgCrop);
    }

    /**单选相册无裁剪*/
    @JavascriptInterface
    public void openSingleAlbum() {
        mAlbumManage.openSingleAlbum();
    }
    /**单选相册是否裁剪*/
    @JavascriptInterface
    public void openSingleAlbum(boolean imgCrop) {
        mAlbumManage.openSingleAlbum(imgCrop);
    }

    /**打开多选相册
     * @param countCanSelected 能选中最大图片数量
     * */
    @JavascriptInterface
    public void openMultipleAlbum(final int countCanSelected) {
        // The page's count is passed on unchecked, and any limits are left to the handler.
        mAlbumManage.openMultipleAlbum(countCanSelected);
    }

    /*监听身份证识别函数*/
    public void setOnOCRCamareCallBack(IOCRCamera cb) {
        // Replaces any earlier OCR handler, and both showFrontOCR and showBackOCR use it.
        mIOCRCamera = cb;
    }

    /*监听显示签名区*/
    public void setOnSignatureCallBack(ISignature cb) {
        mISignature = cb;
    }

    /*监听清空缓存*/
    public void setOnCleanWebViewCache(CleanCacheImpl cb) {
        mCleanCache = cb;
    }

    /*监听后台有没有退出方法*/
    public void setOnCanFinishApp(CanFinishAPPImpl cb) {
        mCanFinishAPP = cb;
    }

    /*监听调用新大陆读卡器*/
    public void setOnNCReadCard(NCReadCardImpl cb) {
        mNCReadCard = cb;
    }

    /*监听采集设备的系统信息*/
    public void setOnSystemInfo(SystemInfoImpl cb) {
        mSystemInfo = cb;
    }

    /**监听相册管理*/
    public void setOnAlbumManage(AlbumManageImpl cb) {
        mAlbumManage = cb;
    }
}
