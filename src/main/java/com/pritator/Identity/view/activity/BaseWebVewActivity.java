/*
 * Hosts an AgentWeb page in the layout's ll_web_content container, loads Common.URL and then lets
 * the subclass register JavaScript interfaces through addJsInterface. Back presses go through
 * isCanFinishActivity: on one of the home URLs a confirmation dialog offers to close the activity.
 * Elsewhere, web history goes back, and the activity finishes when there is no history left. The
 * AgentWeb lifecycle follows onResume, onPause and onDestroy. Downloads started by the page go
 * through AgentWeb's download implementation, configured by mDownloadListenerAdapter.
 */
package com.pritator.Identity.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.LogUtils;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.pritator.Identity.R;
import com.pritator.Identity.config.Common;
import com.pritator.Identity.widget.CustomDialog;

/**
 *
 * webView页面基类，子类设置JS交互接口
 *
 */
public abstract class BaseWebVewActivity extends BaseActivity{



    @Override
    protected void initView() {
        // initView runs from BaseActivity.onCreate after setContentView, so this container is
        // already inflated; mAgentWeb stays null until the assignment below, and every later
        // override here uses it.
        LinearLayout linearLayout = findViewById(R.id.ll_web_content);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(getSettings())
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, View.NO_ID)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()
                .ready()
                .go(Common.URL);

        // Called after go() so the subclass can already use mAgentWeb when adding its JavaScript
        // objects.
        addJsInterface();

    }

    /**
     * Subclasses register their JavaScript bridge objects here through mAgentWeb.
     */
    protected abstract void addJsInterface();

    protected boolean canFinish = false;



    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onBackPressed() {
        // On a home URL the back key asks for confirmation instead of navigating; otherwise
        // mAgentWeb.back() steps back through web history, and the activity finishes only when it
        // reports nothing to go back to.
        if (isCanFinishActivity()) {
            showTipDialog();
        } else {
            if (!mAgentWeb.back()) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key the same way as onBackPressed, consuming it when the dialog is
        // shown or AgentWeb handles it; other keys and unhandled back presses get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCanFinishActivity()) {
                showTipDialog();
                return true;
            } else if (mAgentWeb.handleKeyEvent(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is paused, resumed and destroyed together with the activity, each before the
        // matching super call.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    /**
     * Clears the web cache and reports the outcome to the page by calling its JavaScript function
     * getClearCachesResult with "1" on success, or "0" when an exception is caught.
     */
    public void clearCache() {
        try {
            if (mAgentWeb != null) {
                mAgentWeb.clearWebCache();
                mAgentWeb.getJsAccessEntrace().quickCallJs("getClearCachesResult","1");
            } else {
                mAgentWeb.getJsAccessEntrace().quickCallJs("getClearCachesResult","0");
            }
        } catch (Exception e) {
            Log.d("xiaoliang","clearCache: "  + e.getMessage());
            mAgentWeb.getJsAccessEntrace().quickCallJs("getClearCachesResult","0");
        }
    }

    /**
     * Keeps every link navigation inside this WebView by loading the URL itself and returning
     * true; the other overrides only defer to the default behaviour.
     */
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.loadUrl(webResourceRequest.getUrl().toString());//在webview里加载新的页面
            } else {
                webView.loadUrl(webResourceRequest.toString());
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }


    };


    /**
     * Only defers to the default behaviour; progress and title are not used here.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    };

    protected AgentWeb mAgentWeb;

    /**
     * Settings handed to AgentWeb in initView; AgentWeb passes itself to bindAgentWebSupport, and
     * setDownloader later takes the permission interceptor from that stored instance.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            /**
             * 使用 AgentWeb 内置的下载实现替换下载监听
             * @param webView 当前的 WebView
             * @param downloadListener 原下载监听
             * @return WebListenerManager 用于开启页面相关的监听
             */
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // Ignores the listener passed in and installs DefaultDownloadImpl with
                // mDownloadListenerAdapter for both listener arguments, so every download the page
                // starts runs through the callbacks below; the cast needs the WebView's context to
                // be an Activity.
                return super.setDownloader(webView,
                        DefaultDownloadImpl.create((Activity) webView.getContext(), webView,
                                mDownloadListenerAdapter,
                                mDownloadListenerAdapter,
                                this.mAgentWeb.getPermissionInterceptor()));
            }
        };
    }

    /**
     * 是否可以退出程序
     * @return 当前页面为首页时返回 true
     */
    private boolean isCanFinishActivity() {
        Log.d("xiaoliang", "onBackPressed: ====" + mAgentWeb.getWebCreator().getWebView().getUrl());
        if (mAgentWeb != null) {
            String currentUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
            if (!TextUtils.isEmpty(currentUrl)) {
                // Returns true only for an exact match with Common.URL or Common.URL followed by
                // "main", "?outTime=1" or "main?id=myPage"; a null or empty URL, or any other URL
                // such as one with an extra parameter, gives false.
                if (currentUrl.equals(Common.URL) ||
                        currentUrl.equals(Common.URL + "main") ||
                        currentUrl.equals(Common.URL + "?outTime=1") ||
                        currentUrl.equals(Common.URL + "main?id=myPage")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 是否退出当前系统程序提示框
     */
    private void showTipDialog() {
        // Confirm closes this activity; cancel only dismisses the dialog and leaves the current
        // page showing.
        new CustomDialog.Builder(this).setMessage("确认要退出系统吗？").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Configures each download and logs its progress and result; it is the listener installed by
     * setDownloader above.
     */
    protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {
        /**
         *
         * @param url 下载地址
         * @param userAgent userAgent
         * @param contentDisposition contentDisposition
         * @param mimetype mimetype
         * @param contentLength 文件长度
         * @param extra 下载配置
         * @return false 会执行启动 下载服务进行下载,true 不会执行启动 下载服务进行下载
         */
        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            LogUtils.i("xiaoliang", "onStart:" + url);


            // Every download gets the same configuration: resumable, one at a time, a 6000 ms
            // connect timeout, a block time of 10 * 60 * 1000 = 600000 ms (10 minutes), a download
            // timeout of Long.MAX_VALUE, auto-opening when done, and no restriction on network
            // type.
            extra.setOpenBreakPointDownload(true)//断点续传
                    .setIcon(R.drawable.ic_file_download_black_24dp)
                    .setConnectTimeOut(6000)//下载最大连接时间
                    .setBlockMaxTime(10 * 60 * 1000)//下载最大时间
                    .setDownloadTimeOut(Long.MAX_VALUE)
                    .setParallelDownload(false)//串行下载
                    .setEnableIndicator(true)
                    .addHeader("Cookie", "xx")
                    .setAutoOpen(true)//下载完成自动打开
                    .setForceDownload(true);//强制下载,不管网络网络类型

            // Returning false lets AgentWeb start its download service with the configuration set
            // above.
            return false;
        }

        @Override
        public void onBindService(String url, DownloadingService downloadingService) {
            super.onBindService(url, downloadingService);
            // Holds the service only between bind and unbind; it is null at any other time.
            mDownloadingService = downloadingService;
            LogUtils.i("xiaoliang", "onBindService:" + url + "  DownloadingService:" + downloadingService);
        }

        @Override
        public void onUnbindService(String url, DownloadingService downloadingService) {
            super.onUnbindService(url, downloadingService);
            mDownloadingService = null;
            LogUtils.i("xiaoliang", "onUnbindService:" + url);
        }

        @Override
        public void onProgress(String url, long loaded, long length, long useTime) {
            // Percentage loaded, computed in float so the fraction is not truncated before
            // scaling; e.g. 512 of 2048 bytes gives 25.
            int mProgress = (int) ((loaded) / Float.valueOf(length) * 100);
            LogUtils.i("xiaoliang", "onProgress:" + mProgress);
            super.onProgress(url, loaded, length, useTime);
        }

        @Override
        public boolean onResult(String path, String url, Throwable e) {
            if (e == null) { //授权成功，或者下载成功
                Log.d("xiaoliang", "onResult: " + path);
            } else {//失败
                Log.d("xiaoliang", "onResult: ");
            }

            // Success and failure are only logged, with the saved path on success.
            return false;
        }
    };

    private DownloadingService mDownloadingService;


}
