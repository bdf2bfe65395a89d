// Stand-in for OkGo's cookie jar under its shrunk name com.lzy.a.e.a_2 (not served by any registry): okhttp3 CookieJar over a store.
package com.lzy.a.e;

import com.lzy.a.e.a.b;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class a_2 implements CookieJar {
    private final b store;

    public a_2(b store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.save(cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return store.load(url);
    }
}
