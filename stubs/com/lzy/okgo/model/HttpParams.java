// Stand-in for OkGo's HttpParams (not served by any registry): request params, text and files, by name.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();

    /** A null value is left out. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    public void putAll(HttpParams other) {
        urlParams.putAll(other.urlParams);
        fileParams.putAll(other.fileParams);
    }
}
