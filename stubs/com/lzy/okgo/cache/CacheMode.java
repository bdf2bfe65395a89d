// Stand-in for OkGo's CacheMode (not served by any registry).
package com.lzy.okgo.cache;

/**
 * Only NO_CACHE here; OkGo's enum also has DEFAULT and modes that read the cache.
 */
public enum CacheMode {
    NO_CACHE
}
