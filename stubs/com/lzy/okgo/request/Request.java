// Stand-in for OkGo's request builder (not served by any registry): URL, tag, headers and params of one call.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.File;

public abstract class Request {
    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private final HttpParams params = new HttpParams();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    public Request tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public Request params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Request params(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /** A file param makes a POST go as multipart/form-data. */
    public Request params(String key, File file) {
        params.put(key, file);
        return this;
    }

    /** Sends the call; see {@link OkGo}. */
    public void execute(StringCallback callback) {
        OkGo.send(this, callback);
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public HttpParams getParams() {
        return params;
    }
}
