/*
 * Animates swipes between guide pages: pages fully off screen are hidden, the current page moves
 * out normally, and the page arriving from the right holds still beneath it while it fades in and
 * grows.
 */
package com.pritator.Identity.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导页切换动画：向左滑出的页面保持不动，右侧页面淡入并由小变大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
        } else if (position <= 0) {
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else {
            view.setAlpha(1 - position);
            // At position 0.5 the alpha is 0.5, the page is shifted back by half its width so it
            // stays put, and the scale is 0.75 + 0.25 × 0.5 = 0.875.
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
