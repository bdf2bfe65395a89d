// Stand-in for SmartRefreshLayout's refresh/load-more listener (not served by any registry).
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Declares both callbacks itself; the library inherits them.
 */
public interface OnRefreshLoadMoreListener {
    /** The list was pulled up at its end. */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);

    /** The list was pulled down at its top, or autoRefresh was called. */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
