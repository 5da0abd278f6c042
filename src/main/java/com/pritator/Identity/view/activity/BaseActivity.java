/*
 * Base for the app's activities: onCreate sets the subclass's layout when its id is non-zero and
 * then calls initView, so views can be looked up there; exit() implements a press-twice-to-quit
 * rule.
 */
package com.pritator.Identity.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pritator.Identity.R;

/**
 *
 * 应用程序
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Starts at 0, so the first call to exit() always shows the toast.
     */
    private long exitTime = 0L;//点击返回键时间


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutViewId() != 0) {
            setContentView(getLayoutViewId());
        }
        initView();
    }

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 设置layout
     *
     * @return 布局id
     */
    protected abstract int getLayoutViewId();


    /**
     * 手机中点击返回键退出应用程序
     */
    protected void exit() {
        // A second call within 2000 ms finishes and ends the process; e.g. calls 1500 ms apart
        // quit, 2500 ms apart only show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.again_exit_app,
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }


}
