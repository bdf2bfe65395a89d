// Stand-in for OkGo's HttpHeaders (not served by any registry): request headers by name.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    /** A null value is left out. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }
}
