// Stand-in for SmartRefreshLayout's refresh/load-more listener under its shrunk name c.e (not served by any registry).
package com.scwang.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.j;

public interface e {
    /** onLoadMore: the list was pulled up at its end. */
    void a(@NonNull j refreshLayout);

    /** onRefresh: the list was pulled down at its top, or autoRefresh was called. */
    void b(@NonNull j refreshLayout);
}
