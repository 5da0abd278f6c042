/*
 * Feeds ID cards to the OCR path through a per-test folder named in the system property
 * exocr.card.dir. Each side of the card is a PNG plus a key=value text file. Tests call the page
 * bridge's showFrontOCR and showBackOCR and check the javascript URL the activity loads, or the
 * toast shown on failure. They also cover the denied-permission path through AcpActivity,
 * MainActivity's scan button with its runtime permission flow, and StringUtils.formatValidDate.
 */
package com.pritator.Identity;

import static com.pritator.Identity.TestSupport.callPage;
import static com.pritator.Identity.TestSupport.lastJs;
import static com.pritator.Identity.TestSupport.startWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.mylhyl.acp.AcpActivity;
import com.pritator.Identity.utils.BitmapUtils;
import com.pritator.Identity.utils.StringUtils;
import com.pritator.Identity.view.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import exocr.idcard.IDCardManager;

/** ID-card OCR from the page, and the test screen's scan button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so cards never leak
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File cards;

    @Before
    public void cardFolder() throws Exception {
        cards = folder.newFolder("card");
        // Set before any activity starts, because the tests rely on the card reader taking its
        // input from the folder named here.
        System.setProperty("exocr.card.dir", cards.getPath());
    }

    private void putCard(String side, String text) throws Exception {
        // A plain 428×270 image; its width matters because the face crop sent to the page is
        // checked as a share of it.
        Bitmap card = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.rgb(200, 220, 240));
        try (FileOutputStream out = new FileOutputStream(new File(cards, side + ".png"))) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The text beside the image has the same base name and holds the fields to return, one
        // key=value per line.
        Files.write(new File(cards, side + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void camera(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        }
    }

    @Test
    public void frontAndBackOfTheCardReachThePage() throws Exception {
        camera(true);
        // The date and card number appear in the page JSON unchanged; sex becomes gender and
        // cardnum becomes code.
        putCard("front", "name=张三\nsex=男\nnation=汉\nbirth=1990-03-07\naddress=北京市东城区1号\ncardnum=110101199003077777\n");
        putCard("back", "office=北京市公安局东城分局\nvaliddate=20150101-20250101\n");
        WebViewActivity activity = startWebView();

        callPage(activity, "showFrontOCR");
        String js = lastJs(activity);
        // The JSON keeps frontFullImg and faceImg empty, and the pictures follow as separate
        // data-URL arguments after it.
        assertTrue(js, js.startsWith("javascript:getFrontOCR('{\"gender\":\"男\",\"nation\":\"汉\","
                + "\"address\":\"北京市东城区1号\",\"code\":\"110101199003077777\",\"birth\":\"1990-03-07\","
                + "\"frontFullImg\":\"\",\"faceImg\":\"\",\"name\":\"张三\"}','data:image/png;base64,"));
        // Splitting on "','" gives the call with its JSON, then the first image, then the second
        // image, which ends in "')".
        String[] images = js.split("','");
        // Drops the data-URL prefix and the trailing "')" before decoding.
        Bitmap face = BitmapUtils.stringtoBitmap(images[2].substring("data:image/png;base64,".length(), images[2].length() - 2));
        // The face is cropped to 32% of the card width: 428 * 32 / 100 = 13696 / 100 = 136 pixels
        // in integer math.
        assertEquals(428 * 32 / 100, face.getWidth());

        callPage(activity, "showBackOCR");
        // The back's "20150101-20250101" reaches the page as "2015.01.01-2025.01.01".
        assertTrue(lastJs(activity).startsWith("javascript:getBackOCR('{\"issue\":\"北京市公安局东城分局\","
                + "\"valid\":\"2015.01.01-2025.01.01\",\"backFullImg\":\"\"}','data:image/png;base64,"));
        // the card's data and pictures go to the page only, not to the system log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains("110101199003077777")
                || item.msg.contains("东城分局") || item.msg.contains("base64")));
    }

    @Test
    public void deniedCameraToastsTheDeniedPermissions() {
        camera(false);
        WebViewActivity activity = startWebView();
        String before = lastJs(activity);
        callPage(activity, "showFrontOCR");
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The permission helper runs as its own activity started from the request intent; building
        // it and feeding a denial for request code 1 plays the user's refusal.
        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, ask).setup().get();
        acp.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[android.permission.CAMERA]权限拒绝", ShadowToast.getTextOfLatestToast());
        // A refusal loads no new script, so the page's last URL is unchanged.
        assertEquals(before, lastJs(activity));
    }

    @Test
    public void noCardToastsScanFailed() {
        camera(true);
        WebViewActivity activity = startWebView();
        // With the camera granted but no card files in the folder, the scan fails and a toast is
        // shown.
        callPage(activity, "showBackOCR");
        assertEquals(activity.getString(R.string.ocr_scan_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validDateIsFormattedOnlyWhenItIsARange() {
        // Only a digit range joined by "-" is reformatted; "长期", a space separator, or a letter in
        // place of a digit leaves the text as it was.
        assertEquals("2015.01.01-2025.01.01", StringUtils.formatValidDate("20150101-20250101"));
        assertEquals("20150101-长期", StringUtils.formatValidDate("20150101-长期"));
        assertEquals("20150101 20250101", StringUtils.formatValidDate("20150101 20250101"));
        assertEquals("2015o101-20250101", StringUtils.formatValidDate("2015o101-20250101"));
    }

    @Test
    public void scanButtonAsksForTheCameraThenRecognizes() throws Exception {
        putCard("front", "name=李四\n");
        // Selects the front side so the reader takes front.png and front.txt.
        IDCardManager.getInstance().setFront(true);
        // Denied first, so the click has to ask for the camera instead of scanning.
        camera(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_scan).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial with request code 0, no recognition has run and the manager holds no
        // result.
        assertNull(IDCardManager.getInstance().getResult());

        // Granted in the shadow as well, so any permission check the activity makes agrees with
        // the result it receives.
        camera(true);
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("李四", IDCardManager.getInstance().getResult().name);
    }

    @Test
    public void scanWithARationaleDueAsksNothing() {
        camera(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a rationale due, the click asks for nothing.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        main.findViewById(R.id.btn_scan).performClick();
        assertNull(shadowOf(main).getLastRequestedPermission());
    }
}
