/*
 * Robolectric tests for how pictures reach the web page. A camera photo, optionally cropped
 * through UCrop, and pictures picked in AlbumActivity each reach the page as a
 * javascript:getAlbumImgBack call that carries an index and a base64 PNG. Helpers write real PNG
 * files of a chosen size, drive the album grid, and read back either the last JavaScript sent or
 * the indexes logged under the devuser tag. Native graphics mode makes the bitmaps get truly
 * encoded and decoded, so the widths the tests assert are real.
 */
package com.pritator.Identity;

import static com.pritator.Identity.TestSupport.callPage;
import static com.pritator.Identity.TestSupport.find;
import static com.pritator.Identity.TestSupport.lastJs;
import static com.pritator.Identity.TestSupport.startWebView;
import static com.pritator.Identity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import com.album.AlbumActivity;
import com.album.model.AlbumModel;
import com.pritator.Identity.js.AlbumCallback;
import com.pritator.Identity.utils.AlbumManageUtil;
import com.pritator.Identity.utils.BitmapUtils;
import com.pritator.Identity.utils.MainAlbumListener;
import com.pritator.Identity.view.activity.WebViewActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The camera photo and the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    /**
     * The data URL head that must come right after the index in every picture sent to the page.
     */
    private static final String IMAGE = "data:image/png;base64,";

    /**
     * Writes a PNG of the given size after creating its parent folders; the red channel is width %
     * 256 (300 gives 44), so pictures of different widths differ in color.
     */
    private static File picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(width % 256, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Pictures placed under DCIM/test on external storage, which is where the tests that tap the
     * album grid put their pictures.
     */
    private static File dcim(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "test/" + name);
    }

    /**
     * Checks that the call starts with getAlbumImgBack for the given index and the data URL, then
     * decodes the base64 after it and compares the picture's width.
     */
    private static void assertPictureSent(String js, String index, int width) {
        String prefix = "javascript:getAlbumImgBack('" + index + "','" + IMAGE;
        assertTrue(js, js.startsWith(prefix));
        // Dropping the last two characters removes the closing "')" of the call before decoding.
        assertEquals(width, BitmapUtils.stringtoBitmap(js.substring(prefix.length(), js.length() - 2)).getWidth());
    }

    /** The indexes of the pictures the page got, from the app's log of each call. */
    private static TreeSet<String> sentIndexes() {
        String prefix = "选择相册返回: javascript:getAlbumImgBack('";
        // A sorted set drops duplicate log lines and ignores the order in which the calls were
        // logged, so it can be compared directly with an expected set.
        TreeSet<String> indexes = new TreeSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("devuser")) {
            if (item.msg.startsWith(prefix)) {
                // Takes the text up to the next quote, so a message that continues with
                // 2','data:... yields "2".
                indexes.add(item.msg.substring(prefix.length(), item.msg.indexOf('\'', prefix.length())));
            }
        }
        return indexes;
    }

    /**
     * Cancelling the camera must leave the last JavaScript unchanged; a later RESULT_OK sends the
     * file found at the app's image path, here a 300-wide photo at index 0.
     */
    @Test
    public void cameraPhotoReachesThePageAndCancelSendsNothing() throws Exception {
        WebViewActivity web = startWebView();
        String before = lastJs(web);
        callPage(web, "openCamera");
        ShadowActivity.IntentForResult camera = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1111, camera.requestCode);
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, lastJs(web));

        // The photo is written only now, at the path AlbumManageUtil hands out, because the camera
        // result carries no data Intent and the picture is read from that path.
        picture(new File(AlbumManageUtil.getInstance(web).getImagePath().getPath()), 300, 200);
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertPictureSent(lastJs(web), "0", 300);
    }

    /**
     * With crop on, the camera result opens UCrop pointed back at the same image path, and the
     * 120-wide file written there is what the page gets instead of the 300-wide photo.
     */
    @Test
    public void croppedCameraPhotoGoesThroughUCrop() throws Exception {
        WebViewActivity web = startWebView();
        callPage(web, "openCamera", true);
        ShadowActivity.IntentForResult camera = shadowOf(web).getNextStartedActivityForResult();
        picture(new File(AlbumManageUtil.getInstance(web).getImagePath().getPath()), 300, 200);
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals(AlbumManageUtil.getInstance(web).getImagePath(), output);
        picture(new File(output.getPath()), 120, 120);
        shadowOf(web).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        assertPictureSent(lastJs(web), "0", 120);
    }

    /**
     * Has the page open the album, then starts AlbumActivity from the Intent the web activity
     * launched, set up and made visible so its grid has been laid out.
     */
    private AlbumActivity openAlbum(WebViewActivity web, String call, Object... args) {
        callPage(web, call, args);
        Intent intent = shadowOf(web).getNextStartedActivity();
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().visible().get();
    }

    /**
     * Clicks grid cells by position with no child view, using the position as the item id as well.
     */
    private static void tap(AlbumActivity album, int... positions) {
        GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        for (int position : positions) {
            grid.performItemClick(null, position, position);
        }
    }

    @Test
    public void singlePictureIsCompressedAndSent() throws Exception {
        picture(dcim("a.png"), 2000, 1000);
        WebViewActivity web = startWebView();
        AlbumActivity album = openAlbum(web, "openSingleAlbum");
        tap(album, 0);
        find(album.getWindow().getDecorView(), Button.class).performClick();
        // The picture is sent after the click has returned, so the test waits for the
        // getAlbumImgBack call.
        waitFor(() -> lastJs(web).startsWith("javascript:getAlbumImgBack"));
        // Tiny brought it to 1280 wide in place, BitmapUtils to half that
        assertPictureSent(lastJs(web), "0", 640);
    }

    /**
     * With crop on, picking one picture starts UCrop from the album activity itself, and the page
     * gets the 150-wide crop rather than the 400-wide original.
     */
    @Test
    public void singlePictureWithCropSendsTheCroppedOne() throws Exception {
        picture(dcim("b.png"), 400, 300);
        WebViewActivity web = startWebView();
        AlbumActivity album = openAlbum(web, "openSingleAlbum", true);
        tap(album, 0);
        find(album.getWindow().getDecorView(), Button.class).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(album).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        picture(new File(output.getPath()), 150, 150);
        shadowOf(album).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        waitFor(() -> lastJs(web).startsWith("javascript:getAlbumImgBack"));
        assertPictureSent(lastJs(web), "0", 150);
    }

    /**
     * With a maximum of 3, the fourth tap is refused with a toast and only indexes 0 to 2 are
     * sent; the test waits for three logged calls and compares them as a set, so their order
     * doesn't matter.
     */
    @Test
    public void multiplePicturesAreSentAtTheirIndexesUpToTheMaximum() throws Exception {
        for (String name : new String[]{"c.png", "d.png", "e.png", "f.png"}) {
            picture(dcim(name), 100, 100);
        }
        WebViewActivity web = startWebView();
        AlbumActivity album = openAlbum(web, "openMultipleAlbum", 3);
        tap(album, 0, 1, 2, 3);
        assertEquals("已到达最大的选择数量！", ShadowToast.getTextOfLatestToast());
        find(album.getWindow().getDecorView(), Button.class).performClick();
        waitFor(() -> sentIndexes().size() == 3);
        assertEquals(new TreeSet<>(Arrays.asList("0", "1", "2")), sentIndexes());
    }

    @Test
    public void anEmptyPathKeepsTheOtherPicturesIndexes() throws Exception {
        WebViewActivity web = startWebView();
        // Reflection reaches the private callback so that a list with an empty path in the middle
        // can be passed to it directly.
        Field field = WebViewActivity.class.getDeclaredField("mAlbumCallback");
        field.setAccessible(true);
        AlbumCallback callback = (AlbumCallback) field.get(web);
        List<AlbumModel> files = new ArrayList<>();
        for (String path : new String[]{picture(dcim("g.png"), 80, 80).getPath(), "", picture(dcim("h.png"), 80, 80).getPath()}) {
            files.add(new AlbumModel(null, null, path, 0, false));
        }
        callback.onFinishSelect(files);
        // The empty middle entry sends nothing, and the two real pictures keep indexes 0 and 2
        // instead of being renumbered to 0 and 1.
        waitFor(() -> sentIndexes().size() == 2);
        assertEquals(new TreeSet<>(Arrays.asList("0", "2")), sentIndexes());
    }

    /**
     * A null crop file leads to no selection at all; a real file leads to one list holding a
     * single model with that file's path.
     */
    @Test
    public void cropResultIsWrappedAsOneSelectedPicture() {
        List<List<AlbumModel>> results = new ArrayList<>();
        MainAlbumListener listener = new MainAlbumListener(startWebView(), new ArrayList<>(), new AlbumCallback() {
            public void onFinishSelect(List<AlbumModel> imgs) {
                results.add(imgs);
            }

            public void onErrorSelect(String msg) {
            }
        });
        listener.onAlbumUCropResources(null);
        listener.onAlbumUCropResources(new File("/sdcard/crop.jpg"));
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).size());
        assertEquals("/sdcard/crop.jpg", results.get(0).get(0).getPath());
    }

    /**
     * A 2000-wide picture comes back 500 wide, a quarter, while a 600-wide one is decoded at full
     * size.
     */
    @Test
    public void decodeFileScalesLargePicturesDownByAPowerOfTwo() throws Exception {
        assertEquals(500, BitmapUtils.decodeFile(picture(dcim("big.png"), 2000, 1000).getPath()).getWidth());
        assertEquals(600, BitmapUtils.decodeFile(picture(dcim("fit.png"), 600, 300).getPath()).getWidth());
    }
}
