/*
 * Checks the update check the web screen runs at start. A local server answers the version path
 * with one JSON entry. A newer value opens a dialog with title, version and size, and its positive
 * button loads the description URL in the web view. Category "1" hides the negative button, and an
 * older version or an unreachable server shows nothing. The tests know the request has finished
 * from a dialog appearing or from a log under the tag "xiaoliang".
 */
package com.pritator.Identity;

import static com.pritator.Identity.TestSupport.lastJs;
import static com.pritator.Identity.TestSupport.startWebView;
import static com.pritator.Identity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pritator.Identity.utils.CompareVersionUtils;
import com.pritator.Identity.view.activity.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The update check on the web screen's start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String VERSION_PATH = "/manager/app/version/query";
    /**
     * Sent as the entry's description, and it is the URL the update button loads.
     */
    private static final String APK_PAGE = "http://127.0.0.1:18089/download/app.html";
    private HttpServer server;

    @After
    public void stopServer() {
        // Null when a test never started a server, as in the server-down case.
        if (server != null) {
            server.stop(0);
        }
    }

    private WebViewActivity startWithVersion(String value, String category) throws Exception {
        Map<String, byte[]> routes = new HashMap<>();
        // Value gets a "V" prefix in the dialog message alongside size; content is not part of the
        // checked message.
        routes.put(VERSION_PATH, ("{\"result\":[{\"value\":\"" + value + "\",\"category\":\"" + category
                + "\",\"description\":\"" + APK_PAGE + "\",\"size\":\"12.5M\",\"content\":\"fixes\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        server = TestSupport.serve(routes);
        WebViewActivity activity = startWebView();
        // Waits for either a dialog or the "成功 " log (with its trailing space), so a run that
        // rightly shows no dialog still returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null || logged("成功 "));
        return activity;
    }

    private static boolean logged(String prefix) {
        return ShadowLog.getLogsForTag("xiaoliang").stream().anyMatch(item -> item.msg.startsWith(prefix));
    }

    @Test
    public void newerVersionOffersTheUpdateAndUpdateLoadsItsPage() throws Exception {
        // 4.1.7.20200801 counts as newer and 4.1.5.20200101 as older, so these tests hold only
        // while the installed version lies between them.
        WebViewActivity activity = startWithVersion("4.1.7.20200801", "2");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("版本号：V4.1.7.20200801\n安装包大小：12.5M\n",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_negative).getVisibility());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertEquals(APK_PAGE, lastJs(activity));
        // The update click also closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void forcedUpdateHasOneButton() throws Exception {
        // Category "1" is the forced case: only the positive button remains.
        startWithVersion("5.0.0.20210101", "1");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).getVisibility());
    }

    @Test
    public void olderVersionShowsNothing() throws Exception {
        startWithVersion("4.1.5.20200101", "2");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverDownShowsNothing() {
        // No server is started, so the request fails and "失败" is logged.
        startWebView();
        waitFor(() -> logged("失败"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionsCompareBySegmentLengthThenText() throws Exception {
        // Segments of unequal length compare by length, so "10" beats "9"; equal lengths compare
        // as text, so "6" < "7" decides before the later segment is read; and when one version is
        // a prefix of the other, the one with more segments is greater.
        assertTrue(CompareVersionUtils.compareVersion("4.10", "4.9") > 0);
        assertTrue(CompareVersionUtils.compareVersion("4.1.6.20200710", "4.1.7.20200101") < 0);
        assertTrue(CompareVersionUtils.compareVersion("4.1.6", "4.1.6.1") < 0);
        assertEquals(0, CompareVersionUtils.compareVersion("4.1.6", "4.1.6"));
        try {
            // A null argument throws an exception carrying the message checked below.
            CompareVersionUtils.compareVersion(null, "1");
            fail();
        } catch (Exception expected) {
            assertEquals("compareVersion error:illegal params.", expected.getMessage());
        }
    }
}
