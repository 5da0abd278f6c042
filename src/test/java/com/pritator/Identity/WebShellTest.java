/*
 * Runs the web shell against a local server whose routes map can change during a test. The
 * activity loads Common.URL with JavaScript on and the "jsinterface" bridge. The tests drive the
 * WebViewClient's error callback, the bridge's cache, device and exit calls, and back handling on
 * the home and other pages. They also check the DownloadListener, which saves into the app's
 * external downloads folder and reports progress through logs under the tag "xiaoliang".
 */
package com.pritator.Identity;

import static com.pritator.Identity.TestSupport.callPage;
import static com.pritator.Identity.TestSupport.lastJs;
import static com.pritator.Identity.TestSupport.startWebView;
import static com.pritator.Identity.TestSupport.waitFor;
import static com.pritator.Identity.TestSupport.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritator.Identity.config.Common;
import com.pritator.Identity.view.activity.WebViewActivity;
import com.pritator.Identity.widget.CustomDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The web shell: the page, clear cache, back and exit, device info, downloads. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
    /**
     * Passed to the server by reference, so entries a test adds after startup are served.
     */
    private final Map<String, byte[]> routes = new HashMap<>();
    private HttpServer server;

    /**
     * Started before each activity so its startup requests reach a server; paths with no route
     * answer 404.
     */
    @Before
    public void startServer() throws Exception {
        server = TestSupport.serve(routes);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void loadsTheConfiguredWebAppWithTheBridge() {
        WebViewActivity activity = startWebView();
        WebView webView = webView(activity);
        // The page must be on loopback, the host the test server binds.
        assertTrue(Common.URL.startsWith("http://127.0.0.1:"));
        assertEquals(Common.URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView).getJavascriptInterface("jsinterface"));

        // A main-frame failure hides the web view and shows the error text in its place.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        assertEquals(View.GONE, webView.getVisibility());
        // The error text is expected as the second child of the web view's parent.
        TextView error = (TextView) ((ViewGroup) webView.getParent()).getChildAt(1);
        assertEquals(activity.getString(R.string.web_load_error), error.getText().toString());
    }

    /**
     * A minimal request for the configured URL; isForMainFrame is the flag the test sets.
     */
    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(Common.URL);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void clearCachesAnswersThePage() {
        WebViewActivity activity = startWebView();
        callPage(activity, "clearCaches");
        // The page receives '1' after the cache is cleared.
        assertEquals("javascript:getClearCachesResult('1')", lastJs(activity));
    }

    @Test
    public void deviceInfoGoesToThePage() {
        WebViewActivity activity = startWebView();
        callPage(activity, "showDeviceSystem");
        // Manufacturer comes first, then model, each quoted.
        assertEquals("javascript:getDeviceInfo('" + Build.MANUFACTURER + "','" + Build.MODEL + "')", lastJs(activity));
    }

    @Test
    public void exitOnAHomeAddressAsksFirst() {
        WebViewActivity activity = startWebView();
        // On the home address, the exit call shows a confirm dialog instead of finishing; its
        // positive button finishes the activity.
        callPage(activity, "CanFinishAPP");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(activity.isFinishing());

        WebViewActivity again = startWebView();
        // A back press on the home address asks too; ShadowDialog counts both dialogs shown in
        // this test, hence 2.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(again.isFinishing());
    }

    @Test
    public void backElsewhereGoesBackInHistoryThenFinishes() {
        WebViewActivity activity = startWebView();
        WebView webView = webView(activity);
        // Two history entries with a detail page current, so back steps back once with no dialog.
        shadowOf(webView).pushEntryToHistory(Common.URL);
        shadowOf(webView).pushEntryToHistory(Common.URL + "detail?id=7");
        webView.loadUrl(Common.URL + "detail?id=7");
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // With history cleared and a page that is not home, back finishes without asking.
        webView.loadUrl(Common.URL + "list");
        webView.clearHistory();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageDownloadIsSavedAndAFailedOneReportsItsError() throws Exception {
        byte[] file = "%PDF-1.4 report".getBytes("UTF-8");
        routes.put("/files/report.pdf", file);
        WebViewActivity activity = startWebView();
        WebView webView = webView(activity);
        String url = Common.SERVER + "/files/report.pdf";
        // The content length passed to the listener matches the served bytes.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "test", "attachment; filename=report.pdf",
                "application/pdf", file.length);
        // The saved name comes from the Content-Disposition filename, inside the app's external
        // downloads folder.
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
        // Completion is known only from the log, so the test polls until the result with the saved
        // path appears.
        waitFor(() -> hasLog("onResult: " + saved.getPath()));
        assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
        assertTrue(hasLog("onProgress:100"));
        assertTrue(hasLog("onUnbindService:" + url));

        // No route exists for missing.pdf, so the server answers 404; the result is logged with an
        // empty path and no file is left.
        shadowOf(webView).getDownloadListener().onDownloadStart(Common.SERVER + "/files/missing.pdf", "test",
                "attachment; filename=missing.pdf", "application/pdf", 0);
        waitFor(() -> hasLog("onResult: "));
        assertFalse(new File(saved.getParentFile(), "missing.pdf").exists());
    }

    /**
     * Needs an exact match on a message under the tag "xiaoliang".
     */
    private static boolean hasLog(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xiaoliang")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
