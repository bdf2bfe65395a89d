// Stand-in for SmartRefreshLayout's RefreshLayout interface under its shrunk name a.j (not served by any registry).
package com.scwang.smartrefresh.layout.a;

/** The layout handed to the refresh and load-more callbacks; SmartRefreshLayout implements it. */
public interface j {
}
