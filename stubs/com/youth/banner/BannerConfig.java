// Stand-in for Banner's style constants (not served by any registry).
package com.youth.banner;

/**
 * Holds only NUM_INDICATOR.
 */
public class BannerConfig {
    /** Shows the page number as "n/total". */
    public static final int NUM_INDICATOR = 2;
}
