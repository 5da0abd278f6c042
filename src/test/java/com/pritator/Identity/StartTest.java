/*
 * Checks the start sequence. The splash asks for READ_EXTERNAL_STORAGE, finishes between 1900 and
 * 2000 ms, and starts either the guide or the web shell, depending on the is_show_guide
 * preference, which defaults to true. The guide's next button shows only on the last of its four
 * pages. Clicking it stores false and opens the web shell. MainActivity's buttons open the web and
 * signature screens.
 */
package com.pritator.Identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pritator.Identity.utils.SPUtils;
import com.pritator.Identity.view.activity.GuidePagesActivity;
import com.pritator.Identity.view.activity.SignatureActivity;
import com.pritator.Identity.view.activity.SplashScreenActivity;
import com.pritator.Identity.view.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start, the guide and the test screen's navigation. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent nextAfterSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The permission request is made as soon as the splash is set up.
        assertEquals("android.permission.READ_EXTERNAL_STORAGE",
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started intent with this action;
        // consuming it leaves the splash's real target for the return below.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(splash).getNextStartedActivity().getAction());
        // At 1900 ms the splash is still up, and the next 100 ms finishes it, pinning the delay
        // between those two bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensTheGuide() {
        assertEquals(GuidePagesActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
    }

    @Test
    public void seenGuideOpensTheWebShell() {
        // Storing false makes the splash skip the guide; the preference reads true when unset.
        SPUtils.put(RuntimeEnvironment.getApplication(), "is_show_guide", false);
        assertEquals(WebViewActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
    }

    @Test
    public void guideLastPageButtonStoresTheFlagAndOpensTheWebShell() {
        GuidePagesActivity guide = Robolectric.buildActivity(GuidePagesActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        View next = guide.findViewById(R.id.bt_next);
        // Four pages, so index 3 is the last.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, next.getVisibility());
        pager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, next.getVisibility());
        // Going back to page 1 hides the button again, so its visibility follows the current page
        // both ways.
        pager.setCurrentItem(1, false);
        assertEquals(View.GONE, next.getVisibility());
        pager.setCurrentItem(3, false);

        next.performClick();
        // get returns an Object and is given true as its default, so reading false proves the
        // click wrote the flag.
        assertFalse((Boolean) SPUtils.get(guide, "is_show_guide", true));
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void testScreenButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_web).performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_signature).performClick();
        assertEquals(SignatureActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
