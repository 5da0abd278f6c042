/*
 * Covers the signature round trip. The page's showSignArea starts SignatureActivity for a result
 * with request code 1. The test draws strokes on the pad through synthetic touch events, clears,
 * draws again and confirms, then waits for the activity to finish. It hands the result intent back
 * to the web activity and decodes the PNG from the javascript URL the activity loads. A cancelled
 * result must load nothing.
 */
package com.pritator.Identity;

import static com.pritator.Identity.TestSupport.callPage;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pritator.Identity.utils.BitmapUtils;
import com.pritator.Identity.view.activity.SignatureActivity;
import com.pritator.Identity.view.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The page asks for a signature and gets it back as a PNG data URL. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {

    /**
     * One gesture sharing down time t: down at (20, y), ten moves each 20 px right and 3 px down
     * at 15 ms steps, and up at (220, y + 30) at t + 170.
     */
    private static void stroke(View pad, float y) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15, MotionEvent.ACTION_MOVE, 20 + i * 20, y + i * 3, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 170, MotionEvent.ACTION_UP, 220, y + 30, 0));
    }

    /**
     * Counts pixels with alpha above 128 and red below 100, which is how ink is told apart from
     * light or empty pixels.
     */
    private static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                dark += Color.alpha(pixel) > 128 && Color.red(pixel) < 100 ? 1 : 0;
            }
        }
        return dark;
    }

    @Test
    public void drawnSignatureReachesThePage() {
        WebViewActivity web = startWebView();
        callPage(web, "showSignArea");
        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);

        // visible() gives the pad a real size, so the stroke coordinates fall inside it.
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, request.intent).setup().visible().get();
        View pad = sign.findViewById(R.id.signature_pad);
        stroke(pad, 40);
        // Clearing between strokes means only the second stroke should reach the page.
        sign.findViewById(R.id.btn_sign_clear).performClick();
        stroke(pad, 120);
        sign.findViewById(R.id.btn_sign_confirm).performClick();
        // Confirming finishes the activity only after its work posts back, so the main looper is
        // driven until isFinishing turns true.
        waitFor(sign::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        Intent result = shadowOf(sign).getResultIntent();

        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK, result);
        String js = lastJs(web);
        String prefix = "javascript:getSignImg('data:image/png;base64,";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("')"));
        Bitmap signature = BitmapUtils.stringtoBitmap(js.substring(prefix.length(), js.length() - 2));
        // The picture sent is half the pad's width.
        assertEquals(pad.getWidth() / 2, signature.getWidth());
        // only the second stroke is left, in the lower part of the half-size picture
        assertTrue(darkPixels(signature) > 20);
        // The first stroke spans y 40 to 70 on the pad, which is 20 to 35 at half size, inside the
        // top 50 rows; the second spans 120 to 150, which is 60 to 75 at half size. No ink in the
        // top 50 rows therefore proves the clear worked.
        assertEquals(0, darkPixels(Bitmap.createBitmap(signature, 0, 0, signature.getWidth(), 50)));
    }

    @Test
    public void cancelledSignatureSendsNothing() {
        WebViewActivity web = startWebView();
        callPage(web, "showSignArea");
        Intent intent = shadowOf(web).getNextStartedActivity();
        String before = lastJs(web);
        // A cancel carries no data, and the page's last URL must stay the same.
        shadowOf(web).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, lastJs(web));
    }
}
