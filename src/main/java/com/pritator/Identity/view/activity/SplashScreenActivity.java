/*
 * Shows a splash screen for Common.SPLASH_TIME, then opens either the guide or the main web view
 * and closes itself. initView posts a delayed message to mHandler, whose callback calls
 * toNextAction. onDestroy removes pending messages, so leaving the screen early opens nothing.
 */
package com.pritator.Identity.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.album.util.PermissionUtils;
import com.pritator.Identity.R;
import com.pritator.Identity.config.Common;
import com.pritator.Identity.utils.SPUtils;

/**
 * 启动页面
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already set the layout and scheduled the delayed
        // message, so the timer runs while PermissionUtils.storage is called.
        PermissionUtils.storage(this);
    }

    @Override
    protected void initView() {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(), Common.SPLASH_TIME);
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 开启程序
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            toNextAction();
            return false;
        }
    });

    /**
     * 是否加载引导页面
     */
    private void toNextAction() {
        //判断界面是否跳转到引导页面
        boolean is_first_load;
        // The guide is shown when the IS_SHOW_GUIDE key is missing, as on a first launch, or still
        // holds true; GuidePagesActivity stores false when its button is pressed.
        if (SPUtils.contains(this.getApplicationContext(), Common.IS_SHOW_GUIDE)) {
            is_first_load = (Boolean) SPUtils.get(this, Common.IS_SHOW_GUIDE, true);
        } else {
            is_first_load = true;
        }
        if (is_first_load) {
            // 引导页面  跳转到带有导航功能的WEBVIEW
            startActivity(new Intent(this, GuidePagesActivity.class));
        } else {
            // 直接进入首页
            startActivity(new Intent(this, WebViewActivity.class));
        }
        finish();
    }
}
