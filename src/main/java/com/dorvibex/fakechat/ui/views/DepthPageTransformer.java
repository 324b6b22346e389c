/*
 * Animates ViewPager pages by their position: 0 is the page in view, -1 is one page width to the
 * left and 1 is one width to the right.
 */
package com.dorvibex.fakechat.ui.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page leaving to the left slides away as usual; the page coming from the right rises from
 * behind it, fading in and growing from 3/4 of its size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The translation cancels the normal slide, so the page stays in place behind.
            page.setAlpha(1 - position);
            page.setTranslationX(-page.getWidth() * position);
            // Example: at position 0.5 the page is half transparent and its scale is 0.75 + 0.25 ×
            // 0.5 = 0.875. At 0 it reaches full size.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
