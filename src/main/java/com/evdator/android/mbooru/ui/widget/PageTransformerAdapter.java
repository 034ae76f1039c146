/*
 * Animates pager pages as they scroll, using one effect chosen at construction. transformPage gets
 * each page's position relative to the current page. DEPTH, ZOOM and SLIDE_OVER work out alpha,
 * scale and an offset, and the shared tail applies the offset as vertical translation scaled by
 * page height. FLOW sets only a Y rotation, and NONE changes nothing.
 */
package com.evdator.android.mbooru.ui.widget;

import android.support.v4.view.ViewPager.PageTransformer;
import android.view.View;

public class PageTransformerAdapter implements PageTransformer {

    private final TransitionType transitionType;

    public PageTransformerAdapter(TransitionType transitionType) {
        this.transitionType = transitionType;
    }

    @Override
    public void transformPage(View page, float position) {
        // Identity values: a DEPTH, ZOOM or SLIDE_OVER page outside its active range gets these
        // written, which undoes earlier transforms.
        float alpha = 1;
        float scale = 1;
        float translationX = 0;

        switch (transitionType) {
            case NONE:
                return;
            case FLOW:
                // Position 1 gives -30 degrees and position -0.5 gives 15; alpha, scale and
                // translation are left as they were.
                page.setRotationY(-30 * position);
                return;
            case DEPTH:
                // Only positions strictly between 0 and 1 change the page; at 0.5 alpha is 0.5,
                // scale 0.875 and the offset minus half the page height.
                if (position > 0 && position < 1) {

                    // alpha transform
                    alpha = 1 - position;

                    // zoom transform
                    scale = 0.75f + (1 - Math.abs(position)) * 0.25f;

                    // translate transform
                    translationX = -position * page.getHeight();
                }
                break;
            // Between -1 and 1, position 0.1 gives scale 0.9 and alpha about 0.67; from position
            // 0.15 outward scale stays at 0.85 and alpha at 0.5.
            case ZOOM:
                // zoom transform
                if (position >= -1 && position <= 1) {

                    // zoom transform
                    final float minimumScale = 0.85f;
                    // Scale never drops below 0.85, so alpha stays in 0.5..1.
                    scale = Math.max(minimumScale, 1 - Math.abs(position));

                    // translate transform
                    final float horizontalMargin = page.getHeight() * (1 - scale) / 2;
                    final float verticalMargin = page.getWidth() * (1 - scale) / 2;
                    // The sign of position picks the formula: with height 800, width 600 and scale
                    // 0.9 the margins are 40 and 30, so the offset is 10 for a negative position
                    // and -10 otherwise.
                    translationX = (position < 0 ? verticalMargin - horizontalMargin / 2 : -verticalMargin + horizontalMargin / 2);

                    // alpha transform
                    alpha = 0.5f + (scale - minimumScale) / (1 - minimumScale) * 0.5f;
                }
                break;
            // At position -0.5 scale is 0.925, alpha 0.5 and the offset half the page height;
            // alpha stops falling at 0.35 from position -0.65 outward.
            case SLIDE_OVER:
                // Only negative positions change the page.
                if (position < 0 && position > -1) {

                    // zoom transform
                    scale = 0.85f + (1 - 0.85f) * Math.abs(Math.abs(position) - 1);

                    // alpha transform
                    final float threshold = 0.35f;
                    alpha = Math.max(threshold, 1 - Math.abs(position));

                    // translate transform
                    final float height = page.getHeight();
                    translationX = -position * height;
                    translationX = (translationX > -height ? translationX : 0);

                }
                break;
            default:
                return;
        }

        page.setAlpha(alpha);
        page.setTranslationY(translationX);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
