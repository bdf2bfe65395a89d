// Stand-in for SmartRefreshLayout's RefreshLayout interface (not served by any registry).
package com.scwang.smartrefresh.layout.api;

/** The layout handed to the refresh and load-more callbacks; SmartRefreshLayout implements it. */
public interface RefreshLayout {
}
