/*
 * Opens the album library's picker or the system camera, then sends the chosen or captured image
 * to the web page. One shared instance keeps the camera target Uri and the crop flag between
 * calls. The camera path runs in this order: openCamera records both values, onCameraBack either
 * starts a UCrop step or sends the photo, and after a crop onCropBack sends the cropped file.
 * Album picks run through MainAlbumListener, and onAlbumBack sends each image. Every image that
 * goes to the page is decoded at reduced size, encoded as a PNG data URI, and passed to the page
 * function getAlbumImgBack on the UI thread.
 */
package com.pritator.Identity.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.album.Album;
import com.album.AlbumConfig;
import com.album.model.AlbumModel;
import com.album.ui.widget.OnEmptyClickListener;
import com.album.util.AlbumTool;
import com.album.util.FileUtils;
import com.album.util.SingleMediaScanner;
import com.just.agentweb.AgentWeb;
import com.pritator.Identity.R;
import com.pritator.Identity.js.AlbumCallback;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册工具类
 */

public class AlbumManageUtil {
    /**
     * Number of grid columns used by all three picker configurations. It is 3 by default and
     * changes to 5 only on first creation when the manufacturer is exactly "lp".
     */
    public static int SPAN_COUNT = 3;
    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static AlbumManageUtil instance;
    /**
     * Camera file that onCameraBack and onCropBack read. A crop repoints it to the crop output.
     */
    private Uri imagePath;
    /**
     * Overwritten on every getInstance call, so pickers and listeners use whichever context asked
     * most recently.
     */
    private static Context mContext;
    /**
     * Crop choice saved by openCamera and read later by onCameraBack.
     */
    private boolean imgCrop = false;

    public static synchronized AlbumManageUtil getInstance(Context context) {
        // The context is replaced even when the instance already exists.
        mContext = context;
        if (instance == null) {
            instance = new AlbumManageUtil();
            // Runs only once, when the instance is created, so SPAN_COUNT is fixed for the rest of
            // the process. The equals check is case-sensitive and skips a null manufacturer.
            String deviceName = SystemInfoUtils.getSystemManufacturer();
            if (deviceName != null && deviceName.equals("lp")) {
                SPAN_COUNT = 5;
            }
        }
        return instance;
    }

    /**
     * Single-choice picker in which the caller decides whether to crop. The UCrop options are left
     * at their defaults, so no aspect ratio is forced.
     */
    public void singleAlbumConfig(final List<AlbumModel> imgs, final AlbumCallback callback, boolean isCrop) {
        AlbumConfig config = new AlbumConfig();
        //options样式设置
        UCrop.Options options = new UCrop.Options();
        // The options are stored on the library's shared Album instance, so they replace those
        // from any earlier picker call and must be set before start.
        Album.getInstance().setOptions(options);
        //config 相册配置
        config.setRadio(true)
                .setSpanCount(SPAN_COUNT)
                .setCameraCrop(false) //是否裁剪 当相机的时候
                .setCrop(isCrop)//是否裁剪
                .setPermissionsDeniedFinish(true)
                .setAlbumPreviewBackground(R.color.colorAlbumPreviewBackgroundNight)//contentView 背景
                .setAlbumToolbarBackground(R.color.blue)//标题栏背景色
                .setAlbumStatusBarColor(R.color.blue)  //状态栏背景色
                .setAlbumBottomViewBackground(R.color.c_white)  //底部导航栏背景色
                .setAlbumContentViewBackground(R.color.c_gray_f5) //内容view 背景色
                .setAlbumBottomSelectTextBackground(R.drawable.btn_selector)
                .setAlbumBottomFinderTextCompoundDrawable(R.drawable.ic_action_album_finder_day_new)
                .setAlbumBottomFinderTextColor(R.color.blue)
                .setAlbumBottomFinderTextDrawableColor(R.color.transparent)
                .setAlbumBottomSelectText(R.string.btn_complete)
                .setAlbumBottomSelectTextColor(R.color.c_white)
                .setPreviewBackRefresh(true)
                .setAlbumContentViewCameraBackgroundColor(R.color.c_white)
                .setHideAlbumContentViewCameraTips(true)
                .setAlbumContentViewCameraDrawableColor(R.color.c_blue_transparent);
        // Results go through a MainAlbumListener built from the current context, the given list
        // and the callback. The empty-view listener returns true for every click, and how that
        // value is used is up to the album library.
        Album.getInstance().setAlbumImageLoader(new SimpleGlide4xAlbumImageLoader()).setAlbumListener(new MainAlbumListener(mContext, imgs, callback)).setAlbumCameraListener(null).setEmptyClickListener(new OnEmptyClickListener() {
            @Override
            public boolean click(View v) {
                return true;
            }
        }).setAlbumClass(null).setConfig(config).start(mContext);
    }

    /**
     * 单个选择 可裁剪
     * @param imgs     单个选择的holder
     * @param callback 函数回调
     * @param width    宽
     * @param height   高
     */
    public void singleAlbumConfig(final List<AlbumModel> imgs, final AlbumCallback callback, int width, int height) {
        // Single-choice picker that always crops, locking the crop box to width:height. For
        // example, 3 and 4 give a 3:4 crop.
        final AlbumConfig config = new AlbumConfig();
        //options样式设置
        UCrop.Options options = new UCrop.Options();
        // Unlike the other single-choice variant, this sets an aspect ratio on the shared options
        // before they are installed.
        options.withAspectRatio(width, height);
        Album.getInstance().setOptions(options);
        //config 相册配置
        config.setRadio(true)
                .setSpanCount(SPAN_COUNT)
                .setCameraCrop(false) //是否裁剪 当相机的时候
                .setCrop(true)//是否裁剪
                .setPermissionsDeniedFinish(true)
                .setAlbumPreviewBackground(R.color.colorAlbumPreviewBackgroundNight)//contentView 背景
                .setAlbumToolbarBackground(R.color.blue)//标题栏背景色
                .setAlbumStatusBarColor(R.color.blue)  //状态栏背景色
                .setAlbumBottomViewBackground(R.color.c_white)  //底部导航栏背景色
                .setAlbumContentViewBackground(R.color.c_gray_f5) //内容view 背景色
                .setAlbumBottomSelectTextBackground(R.drawable.btn_selector)
                .setAlbumBottomFinderTextCompoundDrawable(R.drawable.ic_action_album_finder_day_new)
                .setAlbumBottomFinderTextColor(R.color.c_blue_light)
                .setAlbumBottomFinderTextDrawableColor(R.color.transparent)
                .setAlbumBottomSelectText(R.string.btn_complete)
                .setAlbumBottomSelectTextColor(R.color.c_white)
                .setPreviewBackRefresh(true)
                .setAlbumContentViewCameraBackgroundColor(R.color.c_white)
                .setHideAlbumContentViewCameraTips(true)
                .setAlbumContentViewCameraDrawableColor(R.color.c_blue_transparent);
        // Same start chain as the other single-choice picker, so results also arrive through
        // MainAlbumListener.
        Album.getInstance().setAlbumImageLoader(new SimpleGlide4xAlbumImageLoader()).setAlbumListener(new MainAlbumListener(mContext, imgs, callback)).setAlbumCameraListener(null).setEmptyClickListener(new OnEmptyClickListener() {
            @Override
            public boolean click(View v) {
                return true;
            }
        }).setAlbumClass(null).setConfig(config).start(mContext);
    }

    /**
     * 多图选择
     * @param imgs     选择的数据
     * @param callback 函数回调
     * @param maxCount 最多选择个数
     */
    public void mulAlbumConfig(ArrayList<AlbumModel> imgs, final AlbumCallback callback, int maxCount) {
        // Multi-choice picker that lets the user pick up to maxCount images. Cropping is not
        // configured, and no UCrop options are installed, so any options left by an earlier
        // single-choice call remain on the shared Album instance.
        final AlbumConfig config = new AlbumConfig();
        //config 相册配置
        config.setCameraCrop(false) //是否裁剪 当相机的时候
                .setSpanCount(SPAN_COUNT)
                .setPermissionsDeniedFinish(false)
                .setPreviewFinishRefresh(true)
                .setPreviewBackRefresh(true)
                .setMultipleMaxCount(maxCount)  //最大数量
                .setAlbumPreviewBackground(R.color.colorAlbumPreviewBackgroundNight)//contentView 背景
                .setAlbumToolbarBackground(R.color.blue)//标题栏背景色
                .setAlbumStatusBarColor(R.color.blue)  //状态栏背景色
                .setAlbumBottomViewBackground(R.color.c_white)  //底部导航栏背景色
                .setAlbumBottomSelectTextBackground(R.drawable.btn_selector)
                .setAlbumBottomFinderTextCompoundDrawable(R.drawable.ic_action_album_finder_day_new)
                .setAlbumBottomFinderTextColor(R.color.c_blue_light)
                .setAlbumBottomFinderTextDrawableColor(R.color.transparent)//相册图片
                .setAlbumBottomSelectText(R.string.btn_complete_max_5)
                .setAlbumBottomSelectTextColor(R.color.c_white)
                .setAlbumContentViewBackground(R.color.c_gray_f5)
                .setAlbumContentItemCheckBoxDrawable(R.drawable.cb_album_check_selector)
                .setAlbumBottomPreViewTextColor(R.color.c_blue_light)
                .setAlbumPreviewBottomViewBackground(R.color.c_white)
                .setAlbumPreviewBottomOkTextColor(R.color.c_blue_light)
                .setHideAlbumContentViewCameraTips(true).setAlbumContentViewCameraBackgroundColor(R.color.c_white).setAlbumContentViewCameraDrawableColor(R.color.c_blue_transparent);
        // The caller's list is passed both to the listener and as the starting selection through
        // setAlbumModels, so images already chosen are shown as checked.
        Album.getInstance().setAlbumImageLoader(new SimpleGlide4xAlbumImageLoader()).setAlbumListener(new MainAlbumListener(mContext, imgs, callback)).setAlbumModels(imgs).setAlbumCameraListener(null).setEmptyClickListener(new OnEmptyClickListener() {
            @Override
            public boolean click(View v) {
                return true;
            }
        }).setAlbumClass(null).setConfig(config).start(mContext);
    }

    /**
     * Must run before onCameraBack, because it saves the crop flag and the target file that the
     * later callback reads.
     */
    public void openCamera(Activity context, boolean imgCrop) {
        this.imgCrop = imgCrop;
        // The Uri points to a new camera file from the library, and the photo is written to it.
        imagePath = Uri.fromFile(FileUtils.getCameraFile(context, null, false));
        AlbumTool.openCamera(context, imagePath, false);
    }

    public Uri getImagePath() {
        return imagePath;
    }

    public void setImagePath(Uri imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isImgCrop() {
        return imgCrop;
    }

    /**
     * 相机拍照回调
     * @param activity
     */
    public void onCameraBack(final Activity activity, AgentWeb mAgentWeb) {
        // A null activity returns at once, so nothing is scanned or sent. Any exception inside the
        // try is printed and dropped, and the page then receives nothing.
        if (activity == null) {
            return;
        }
        try {
            // Passes the captured file to the library's media scanner. Both listener methods are
            // empty, so nothing waits for the scan.
            new SingleMediaScanner(activity, FileUtils.getScannerFile(imagePath.getPath()), new SingleMediaScanner.SingleScannerListener() {
                @Override
                public void onScanStart() {
                }

                @Override
                public void onScanCompleted(int state) {
                }
            }, 0);
            //判断是不是要裁剪
            if (imgCrop) {
                // getInstance returns this same object, so this is the imagePath saved by
                // openCamera. The call also replaces the shared context with this activity.
                String imagePatestr = getInstance(activity).getImagePath().getPath();
                File file = new File(imagePatestr);
                UCrop.Options options = new UCrop.Options();
                // Source and destination are different files. The assignment inside the argument
                // repoints imagePath to the crop output before the crop starts, so onCropBack
                // reads the cropped image and not the raw photo.
                UCrop.of(Uri.fromFile(file), imagePath = Uri.fromFile(FileUtils.getCameraFile(activity, null, false))).withOptions(options).start(activity);
            } else {
                Log.d("devuser", "imgPath=" + imagePath.getPath());
                // Without cropping, the photo is sent to the page right away with index "0".
                setWebViewBack(activity, mAgentWeb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 裁剪图片回调之后
     * @param activity
     */
    public void onCropBack(Activity activity, AgentWeb mAgentWeb) {
        // Expects imagePath to be the crop destination set in onCameraBack. Exceptions are printed
        // and dropped.
        try {
            new SingleMediaScanner(activity, FileUtils.getScannerFile(imagePath.getPath()), new SingleMediaScanner.SingleScannerListener() {
                @Override
                public void onScanStart() {
                }

                @Override
                public void onScanCompleted(int state) {
                }
            }, 1);
            // The cropped image is sent with the same fixed index "0" as a photo that was not
            // cropped.
            setWebViewBack(activity, mAgentWeb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the image at imagePath to the page. It is decoded through decodeFile, so a side longer
     * than 600 px is scaled down, then it becomes a PNG data URI and is passed as the second
     * argument of getAlbumImgBack.
     */
    private void setWebViewBack(final Activity activity, final AgentWeb mAgentWeb) {
        final Bitmap bitmap = BitmapUtils.decodeFile(imagePath.getPath());
        final String result = BitmapUtils.bitmaptoString(bitmap);
        if (!TextUtils.isEmpty(result)) {
            // WebView methods must be called on the UI thread. The caller may be on another
            // thread, so the JavaScript call is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAgentWeb != null) {
                        // A null AgentWeb quietly skips delivery. The encoded image is placed
                        // inside single quotes in a javascript: URL.
                        mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:getAlbumImgBack('" + "0" + "','" +
                                result + "')");
                        Log.d("devuser", "run: " + "javascript:getAlbumImgBack('" + "0" + "','" +
                                result + "')");
                    }


                }
            });
        }
    }

    /**
     * 相册选择之后返回数据
     * @param activity
     */
    public void onAlbumBack(final int index, final Activity activity, final AgentWeb mAgentWeb, final String imgPath) {
        // Unlike the camera path, the caller supplies index, which lets the page tell apart
        // several images from one multi-choice pick. Failures while decoding or encoding are
        // printed and dropped.
        try {
            final String result = BitmapUtils.bitmaptoString(BitmapUtils.decodeFile(imgPath));
            if (!TextUtils.isEmpty(result)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAgentWeb != null) {
                            // Runs on the UI thread and passes the caller's index in place of the
                            // fixed "0".
                            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:getAlbumImgBack('" + index + "','" + result + "')");
                            Log.d("devuser", "选择相册返回: " + "javascript:getAlbumImgBack('" + index + "','" + result + "')");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
