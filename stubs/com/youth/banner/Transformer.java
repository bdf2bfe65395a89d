// Stand-in for Banner's page-transition constants (not served by any registry).
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Offers only Accordion of the library's many transitions.
 */
public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;

    /** Folds the leaving page towards its outer edge and unfolds the coming one. */
    public static class AccordionTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }
}
