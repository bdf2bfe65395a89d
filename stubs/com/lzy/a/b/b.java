// Stand-in for OkGo's CacheMode under its shrunk name com.lzy.a.b.b (not served by any registry).
package com.lzy.a.b;

public enum b {
    NO_CACHE
}
