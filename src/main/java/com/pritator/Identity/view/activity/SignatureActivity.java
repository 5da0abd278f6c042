/*
 * Lets the user draw a signature, compresses it off the main thread and returns it to the caller
 * with RESULT_OK as a string extra named "sign_base". getSignBitmap takes the pad's bitmap and
 * hands compressRun to ThreadPoolUtil. The runnable compresses the bitmap and calls
 * compressComplete, which puts the result into the Intent and finishes. onDestroy removes the task
 * and recycles both bitmaps while holding the same lock the runnable uses.
 */
package com.pritator.Identity.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.pritator.Identity.R;
import com.pritator.Identity.js.CompressImageInterface;
import com.pritator.Identity.utils.BitmapUtils;
import com.pritator.Identity.utils.ThreadPoolUtil;
import com.pritator.Identity.widget.signature.views.SignaturePad;

/**
 * 签名页面
 */
public class SignatureActivity extends BaseActivity implements CompressImageInterface {
    private SignaturePad mSignature;
    private Bitmap mSignatureBmp;
    private Bitmap mCompressedSignatureBmp;

    /**
     * Set to this activity just before the task is handed to the pool; the runnable reports
     * completion through it.
     */
    private CompressImageInterface mInterface;

    @Override
    protected void initView() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSignature = findViewById(R.id.signature_pad);
        mSignature.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {

            }
        });
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_signature;
    }

    /**
     * 清除签名 的数据
     *
     * @param v 清除数据
     */
    public void signClear(View v) {
        mSignature.clear();
    }

    /**
     * 获取签名图片并开始压缩
     *
     * @param v 点击的控件
     */
    public void getSignBitmap(View v) {
        // Stores the pad's bitmap in a field because compressRun reads it later from the worker
        // thread.
        mSignatureBmp = mSignature.getCompressedSignatureBitmap(50);
        mInterface = this;
        ThreadPoolUtil.runTaskInThread(compressRun);

    }

    /**
     * 压缩签名图片的耗时任务
     */
    Runnable compressRun = new Runnable() {
        @Override
        public void run() {
            // Locks on the runnable itself, the same object onDestroy locks on, so recycling
            // cannot overlap a compression in progress.
            synchronized (this) {
                mCompressedSignatureBmp = BitmapUtils.compressImage(mSignatureBmp);
                mInterface.compressComplete();
            }
        }
    };

    /**
     * 图片压缩成功后
     */
    @Override
    public void compressComplete() {
        // Runs on the worker thread that called it, so setResult and finish are also called from
        // that thread.
        uploadSign();
    }

    /**
     * 将压缩后的签名图片转为字符串返回给上一页面
     */
    private void uploadSign() {
        Intent intent = new Intent();
        // The caller reads the compressed signature from the "sign_base" extra.
        intent.putExtra("sign_base", BitmapUtils.bitmaptoString(mCompressedSignatureBmp));
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSignature.clear();
            ThreadPoolUtil.removeTask(compressRun);
        // waits for a compression already running, so its bitmaps are recycled only after it
        synchronized (compressRun) {
            if (mSignatureBmp != null && !mSignatureBmp.isRecycled()) {
                mSignatureBmp.recycle();
                mSignatureBmp =null;
            }
            if (mCompressedSignatureBmp != null && !mCompressedSignatureBmp.isRecycled()) {
                mCompressedSignatureBmp.recycle();
                mCompressedSignatureBmp =null;
            }
        }
        System.gc();
    }


}
