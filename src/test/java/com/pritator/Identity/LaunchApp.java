/*
 * Drives the app from its launcher entry through Robolectric and renders each activity it reaches
 * into a numbered PNG. launch resolves the package's launch intent and shows the splash. It drops
 * the splash's first started intent, advances the main looper by the splash time, and then shows
 * whatever the splash started next. Both launches run in one test and share app state, so the flag
 * stored by the guide's last button decides where the second launch lands.
 */
package com.pritator.Identity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pritator.Identity.config.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does, twice (a new user, then one who has seen the guide), and
 * saves a PNG of each screen reached under target/screens. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    /**
     * Shared by every save in the run and incremented before use, so files are numbered from 1 in
     * the order the screens were reached.
     */
    private int screen;

    private Activity show(Intent intent) throws Exception {
        // The activity class is looked up by name from the intent's component, so the intent must
        // be explicit; an implicit one has a null component and fails here.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
        save(activity);
        return activity;
    }

    private void save(Activity activity) throws Exception {
        // Pending main-looper work runs first so layout and posted updates are done before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; show calls visible() first, because
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", ++screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    private Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = show(launcher);
        // The splash's first started intent is its storage-permission request, so it is discarded
        // to leave the next activity for the call below.
        shadowOf(splash).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Common.SPLASH_TIME));
        return show(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void newUserThenReturningUser() throws Exception {
        Activity guide = launch();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        // Starts at 1 because page 0 was already saved when launch showed the guide.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            save(guide);
        }
        guide.findViewById(R.id.bt_next).performClick();
        show(shadowOf(guide).getNextStartedActivity());

        // The guide's button stored the seen flag, so this launch skips the guide.
        Activity web = launch();
        assertEquals("WebViewActivity", web.getClass().getSimpleName());
    }
}
