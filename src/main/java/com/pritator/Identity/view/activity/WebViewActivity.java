/*
 * Hosts the app's web page (the base class's mAgentWeb) and gives it native features through one
 * JavaScript bridge object: ID card OCR, signature capture, cache clearing, device info, card
 * reading, camera and album picking. Each page request reaches a callback registered in
 * addJsInterface. That callback either starts the native flow directly or first asks for camera
 * permission. Results go back to the page by loading javascript: URLs that call page functions
 * such as getFrontOCR, getBackOCR, getSignImg and getDeviceInfo. initView prepares the OCR engine
 * and mAlbumCallback, which later bridge calls depend on. Other activities' results come back
 * through onActivityResult and are routed by request code.
 */
package com.pritator.Identity.view.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.album.model.AlbumModel;
import com.google.gson.Gson;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.pritator.Identity.R;
import com.pritator.Identity.bean.IDCardBackInfoBean;
import com.pritator.Identity.bean.IDCardInfoBean;
import com.pritator.Identity.config.Common;
import com.pritator.Identity.js.AlbumCallback;
import com.pritator.Identity.js.AlbumManageImpl;
import com.pritator.Identity.js.AndroidToJS;
import com.pritator.Identity.js.CanFinishAPPImpl;
import com.pritator.Identity.js.CleanCacheImpl;
import com.pritator.Identity.js.IOCRCamera;
import com.pritator.Identity.js.ISignature;
import com.pritator.Identity.js.NCReadCardImpl;
import com.pritator.Identity.js.SystemInfoImpl;
import com.pritator.Identity.utils.AlbumManageUtil;
import com.pritator.Identity.utils.BitmapUtils;
import com.pritator.Identity.utils.ReadNCCardUtil;
import com.pritator.Identity.utils.StringUtils;
import com.pritator.Identity.utils.SystemInfoUtils;
import com.pritator.Identity.utils.ToastUtils;
import com.pritator.Identity.utils.UpdateManageUtil;
import com.yalantis.ucrop.UCrop;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import exocr.engine.DataCallBack;
import exocr.engine.EngineManager;
import exocr.exocrengine.EXIDCardResult;
import exocr.idcard.IDCardManager;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseWebVewActivity {

    /**
     * Request code for SignatureActivity; onActivityResult compares against it to recognise the
     * signature result.
     */
    private final int SIGN_REQUEST_CODE = 1;
    /**
     * Passed to checkPermissions by showFrontOCR and compared in onGranted to start front-side
     * recognition.
     */
    private final int TYPE_FRONT_CAMERA = 100;
    private final int TYPE_BACK_CAMERA = 101;
    /**
     * Replaced in initView by the runtime package name, which is what the OCR manager later
     * receives.
     */
    private String API_PACK_NAME = "com.pritator.Identity";
    /**
     * The same list instance is handed to every singleAlbumConfig and mulAlbumConfig call; this
     * class never reassigns it.
     */
    private ArrayList<AlbumModel> list = new ArrayList<>();

    /**
     * Built by setAlbumCallBack in initView; album bridge calls pass it along, so it is null until
     * initView has run.
     */
    private AlbumCallback mAlbumCallback;

    @Override
    protected void initView() {
        // Base setup runs first; mAgentWeb is used right after by the update check.
        super.initView();
        // Overrides the default package name so setPackageName in both OCR starters uses the real
        // one.
        API_PACK_NAME = SystemInfoUtils.getPackageName(this);
        //初始化OCr识别SDK核心
        EngineManager.getInstance().initEngine(this);
        //不显示 SDK LOGO
        IDCardManager.getInstance().setShowLogo(false);
        //检验更新
        UpdateManageUtil.getInstance().checkUpdate(this, mAgentWeb);
        //设置相册选择回调 mAlbumCallback
        setAlbumCallBack();
    }


    //通过 WebView.addJavascriptInterface(OBJ,name) 是用来注册JS调用原生方法的
    @Override
    protected void addJsInterface() {
        // One bridge object carries every page-callable feature; each setter below installs the
        // handler it forwards to.
        AndroidToJS obj = new AndroidToJS();
        // Registered under Common.JS_NAME, which is the name the page script uses to reach this
        // object.
        mAgentWeb.getJsInterfaceHolder().addJavaObject(Common.JS_NAME, obj);
        //设置 WebView 回调
        obj.setOnOCRCamareCallBack(new IOCRCamera() {
            @Override
            public void showFrontOCR() {
                // Both OCR sides go through the camera permission request first; the scan starts
                // only from onGranted.
                checkPermissions(TYPE_FRONT_CAMERA);
            }

            @Override
            public void showBackOCR() {
                checkPermissions(TYPE_BACK_CAMERA);
            }
        });
        obj.setOnSignatureCallBack(new ISignature() {
            @Override
            public void showSignArea() {
                startSignature();
            }
        });
        obj.setOnCleanWebViewCache(new CleanCacheImpl() {
            @Override
            public void ClearWebViewCache() {
                Log.d("appdebug","ClearWebViewCache: ");

                clearCache();
            }
        });
        obj.setOnCanFinishApp(new CanFinishAPPImpl() {
            @Override
            public void canFinish() {
                // Lets the page trigger the same handling as the device back key.
                onBackPressed();
            }
        });

        // The device info reply is sent from the UI thread inside showDevice.
        obj.setOnSystemInfo(new SystemInfoImpl() {
            @Override
            public void showDeviceSystem() {
                Log.d("appdebug","showDeviceSystem: ");
                showDevice();
            }
        });

        obj.setOnNCReadCard(new NCReadCardImpl() {
            @Override
            public void ReadNCSSCard() {
                // WebView bridge calls arrive off the main thread, so card reading and camera or
                // album work are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReadNCCardUtil.getInstance().readSSCard(WebViewActivity.this,mAgentWeb);
                    }
                });

            }

            @Override
            public void ReadNCIDCard() {
                Log.d("appdebug","读身份证");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReadNCCardUtil.getInstance().readIDCard(WebViewActivity.this,mAgentWeb);
                    }
                });

            }

            @Override
            public void ReadNCMagneticCard() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReadNCCardUtil.getInstance().readMagneticCard(WebViewActivity.this,mAgentWeb);
                    }
                });

            }
        });


        obj.setOnAlbumManage(new AlbumManageImpl() {
            @Override
            public void openCamera() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The overload without a flag opens the camera with cropping turned off.
                        AlbumManageUtil.getInstance(WebViewActivity.this).openCamera(WebViewActivity.this,false);
                    }
                });

            }

            @Override
            public void openCamera(boolean imgCrop) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlbumManageUtil.getInstance(WebViewActivity.this).openCamera(WebViewActivity.this,imgCrop);
                    }
                });

            }

            @Override
            public void openSingleAlbum() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Selected images come back through mAlbumCallback, not through this
                        // bridge call.
                        AlbumManageUtil.getInstance(WebViewActivity.this).singleAlbumConfig(list,mAlbumCallback,false);
                    }
                });
            }

            @Override
            public void openSingleAlbum(boolean imgCrop) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlbumManageUtil.getInstance(WebViewActivity.this).singleAlbumConfig(list,mAlbumCallback,imgCrop);
                    }
                });
            }

            @Override
            public void openMultipleAlbum(int maxSize) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // maxSize is passed straight through as the selection limit for
                        // multi-select.
                        AlbumManageUtil.getInstance(WebViewActivity.this).mulAlbumConfig(list,mAlbumCallback,maxSize);
                    }
                });
            }
        });
    }

    /**
     * The signed image comes back in onActivityResult under SIGN_REQUEST_CODE.
     */
    private void startSignature() {
        Intent intent = new Intent(WebViewActivity.this, SignatureActivity.class);
        startActivityForResult(intent, SIGN_REQUEST_CODE);
    }

    private void startFrontOCRCamera() {
        //调用OCR识别接口 并且监听其设置
        IDCardManager.getInstance().setPackageName(API_PACK_NAME);
        // Package name and side are set on the shared IDCardManager singleton before recognize;
        // the back scan sets the side to false on the same instance, so these calls must come
        // first each time.
        IDCardManager.getInstance().setFront(true);
        // The callback only reports success; the recognised fields are then read from
        // IDCardManager's getResult.
        IDCardManager.getInstance().recognize(new DataCallBack() {
            @Override
            public void onCardDetected(boolean isSuccess) {
                Log.d("appdebug", "onCardDetected: ");
                if (!isSuccess) {
                    ToastUtils.showToast(WebViewActivity.this, R.string.ocr_scan_failed);
                } else {
                    EXIDCardResult re = IDCardManager.getInstance().getResult();
                    // Both bitmaps are turned into strings by BitmapUtils and trimmed before being
                    // put into the JavaScript call.
                    String backImg = BitmapUtils.bitmaptoString(re.stdCardIm).trim();
                    String faceImg = BitmapUtils.bitmaptoString(re.GetFaceBitmap()).trim();
                    // Text fields from the OCR result fill the bean; the two positions given ""
                    // are left empty.
                    IDCardInfoBean infoBean = new IDCardInfoBean(re.sex, re.nation, re.address, re.cardnum, re.birth, "", "", re.name);
                    Gson gson = new Gson();
                    Log.d("appdebug", "onCardDetected: ");
                    // Only the JSON goes through toJsStringContent; the page function receives
                    // three single-quoted arguments: the JSON, the card image string and the face
                    // image string.
                    mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:getFrontOCR('" + toJsStringContent(gson.toJson(infoBean)) + "','" + backImg + "','" + faceImg + "')");
                }
            }

            @Override
            public void onCameraDenied() {
                Log.d("appdebug", "onCameraDenied: ");
                ToastUtils.showToast(WebViewActivity.this, R.string.ocr_scan_failed);
            }
        }, WebViewActivity.this);
    }


    private void startBackOCRCamera() {
        //调用OCR识别接口 并且监听其设置
        IDCardManager.getInstance().setPackageName(API_PACK_NAME);
        IDCardManager.getInstance().setFront(false);
        IDCardManager.getInstance().recognize(new DataCallBack() {
            @Override
            public void onCardDetected(boolean isSuccess) {

                // A failed scan only shows a toast; the page gets no call.
                if (!isSuccess) {
                    ToastUtils.showToast(WebViewActivity.this, R.string.ocr_scan_failed);
                } else {
                    EXIDCardResult re = IDCardManager.getInstance().getResult();
                    String backImg = BitmapUtils.bitmaptoString(re.stdCardIm).trim();

                    // The valid-date text is reformatted by StringUtils.formatValidDate before it
                    // goes into the bean.
                    IDCardBackInfoBean infoBean = new IDCardBackInfoBean(re.office, StringUtils.formatValidDate(re.validdate), "");
                    Gson gson = new Gson();
                    Log.d("appdebug", "onCardDetected: ");
                    // Same reply pattern as the front side, but with two arguments: the escaped
                    // JSON and the card image string.
                    mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:getBackOCR('" + toJsStringContent(gson.toJson(infoBean)) + "','" + backImg + "')");
                }
            }

            @Override
            public void onCameraDenied() {
                Toast.makeText(WebViewActivity.this, R.string.ocr_scan_failed, Toast.LENGTH_SHORT).show();
            }
        }, WebViewActivity.this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("appdebug", "onActivityResult: ");
        // Runs for every result, before the result code is checked, including cancelled ones.
        AlbumManageUtil.getInstance(WebViewActivity.this).getImagePath();

        // Any result code other than RESULT_OK stops here, so nothing is sent to the page.
        if (resultCode == RESULT_OK) {
            // The signature branch needs a data intent; its "sign_base" extra is trimmed and
            // passed to the page's getSignImg.
            if (requestCode == SIGN_REQUEST_CODE && null != data) {
                String signBase = data.getStringExtra("sign_base");
                Log.d("appdebug", "signBase " + signBase);
                mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:getSignImg('" + signBase.trim() + "')");
            } else if (requestCode == 1111) {
                // 拍照返回
                AlbumManageUtil.getInstance(WebViewActivity.this).onCameraBack(WebViewActivity.this, mAgentWeb);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // 裁剪返回
                AlbumManageUtil.getInstance(WebViewActivity.this).onCropBack(WebViewActivity.this, mAgentWeb);
            }
        }
    }

    /**
     * 检验相机权限
     */
    public void checkPermissions(int type) {
        // Requests only CAMERA; the type given by the caller picks which side to scan once
        // permission is granted.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.CAMERA)
                .build(), new AcpListener() {
            @Override
            public void onGranted() {
                // A type other than the two camera constants is granted but starts nothing.
                if (type == TYPE_FRONT_CAMERA) {
                    startFrontOCRCamera();
                } else if (type == TYPE_BACK_CAMERA) {
                    startBackOCRCamera();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                // Shows the denied permission names in a toast; the page is not told.
                ToastUtils.showToast(WebViewActivity.this, permissions.toString() + "权限拒绝");
            }
        });
    }

    /**
     * Makes text fit inside a single-quoted JavaScript string in a javascript: URL. Backslashes
     * are doubled first so the backslashes added by later steps are not doubled again. Example:
     * a'b becomes a\'b.
     */
    private static String toJsStringContent(String value) {
        // A null value becomes an empty string argument instead of the text "null".
        if (value == null) {
            return "";
        }
        // Percent is encoded as %25 so a literal % survives percent-decoding of the URL; for
        // example 50% is sent as 50%25 and arrives as 50%.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                .replace("%", "%25");
    }

    /**
     * Sends manufacturer and model as two single-quoted arguments to the page's getDeviceInfo.
     */
    private void showDevice() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:getDeviceInfo('" + SystemInfoUtils.getSystemManufacturer()
                        + "','" + SystemInfoUtils.getSystemModel() + "')");
                Log.d("appdebug","showDevice: "+"javascript:getDeviceInfo('" + SystemInfoUtils.getSystemManufacturer()
                        + "','" + SystemInfoUtils.getSystemModel() + "')");
            }
        });

    }

    /**
     * The callback compresses each picked image with Tiny and passes each compressed file path to
     * AlbumManageUtil.onAlbumBack, which reports to the page.
     */
    private void setAlbumCallBack() {
        mAlbumCallback = new AlbumCallback() {
            @Override
            public void onFinishSelect(List<AlbumModel> files) {
                // A null list returns early; an empty list matches neither branch below, so
                // nothing is reported.
                if (files == null) {
                    return;
                }
                // One options object is shared by every compression started in this call.
                final Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

                options.overrideSource = true;
                // A single pick is always reported with index 0.
                if (files != null && files.size() == 1) {
                    //单图
                    final String path = files.get(0).getPath();
                    Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile) {
                            //return the compressed file path
                            if (!isSuccess) return;
                            Log.d("appdebug", "outfile=" + outfile);
                            // The result is forwarded only when compression succeeded and the
                            // original path is non-empty.
                            if (!TextUtils.isEmpty(path)) {
                                AlbumManageUtil.getInstance(WebViewActivity.this).onAlbumBack(0, WebViewActivity.this, mAgentWeb, outfile);
                            }
                        }
                    });
                } else if (files != null && files.size() > 1) {
                    //图片多选的情况
                    for (int i = 0; i < files.size(); i++) {

                        // Each file is compressed on its own; the callbacks may finish in any
                        // order.
                        String path = files.get(i).getPath();
                        // A final copy of i is captured so each callback reports its own position;
                        // with three files, the third reports index 2 whenever it finishes.
                        final int index = i;
                        // An empty path is skipped without compressing, so that index is never
                        // reported to the page.
                        if (!TextUtils.isEmpty(path)) {
                            Tiny.getInstance().source(path).asFile().withOptions(options).compress(new FileCallback() {
                                @Override
                                public void callback(boolean isSuccess, String outfile) {
                                    //return the compressed file path
                                    if (!isSuccess) return;
                                    Log.d("appdebug", "outfile=" + outfile);
                                    if (!TextUtils.isEmpty(outfile)) {
                                        // Forwarded only after successful compression with a
                                        // non-empty output path.
                                        AlbumManageUtil.getInstance(WebViewActivity.this).onAlbumBack(index, WebViewActivity.this, mAgentWeb, outfile);
                                    }
                                }
                            });

                        }
                    }
                }

            }

            // Selection errors are only logged; the page gets no callback.
            @Override
            public void onErrorSelect(String error) {
                Log.d("appdebug", "选择相册===error==" + error);
            }
        };
    }


    @Override
    protected void onDestroy() {
        // Only delegates to the base class; nothing else is released here.
        super.onDestroy();
    }
}
