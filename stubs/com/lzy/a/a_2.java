// Stand-in for OkGo under its shrunk name com.lzy.a.a_2 (not served by any registry): same engine as com.lzy.okgo.OkGo.
package com.lzy.a;

import android.app.Application;

import com.lzy.a.b.b;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class a_2 extends OkGo {
    private static final a_2 INSTANCE = new a_2();

    /** getInstance */
    public static a_2 a() {
        return INSTANCE;
    }

    /** get(url); the reply is a com.lzy.a.k.a_2 so that callers may cast to it. */
    public static com.lzy.a.k.a_2 a(String url) {
        return new com.lzy.a.k.a_2(url);
    }

    /** post(url) */
    public static PostRequest b(String url) {
        return OkGo.post(url);
    }

    /** init */
    public a_2 a(Application app) {
        init(app);
        return this;
    }

    /** setOkHttpClient */
    public a_2 a(OkHttpClient okHttpClient) {
        setOkHttpClient(okHttpClient);
        return this;
    }

    /** setCacheMode: this stand-in never caches, so NO_CACHE is all there is. */
    public a_2 a(b cacheMode) {
        return this;
    }

    /** setCacheTime: nothing is cached, so the time is not used. */
    public a_2 a(long cacheTime) {
        return this;
    }

    /** setRetryCount */
    public a_2 a(int retryCount) {
        setRetryCount(retryCount);
        return this;
    }

    /** addCommonHeaders */
    public a_2 a(HttpHeaders headers) {
        addCommonHeaders(headers);
        return this;
    }

    /** addCommonParams */
    public a_2 a(HttpParams params) {
        addCommonParams(params);
        return this;
    }
}
