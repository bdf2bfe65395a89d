// Stand-in for Banner's click listener (not served by any registry).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A page was tapped; position counts from 0. */
    void OnBannerClick(int position);
}
