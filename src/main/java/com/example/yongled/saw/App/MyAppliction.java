/*
 * Runs once when the process starts. It keeps the application context in a static field and sets
 * up the global OkGo client that every request in the app uses. That client keeps cookies only in
 * memory, disables caching and retries failed requests three times.
 */
package com.example.yongled.saw.App;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import okhttp3.OkHttpClient;

public class MyAppliction extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;
        HttpHeaders commonHeaders = new HttpHeaders();
        HttpParams commonParams = new HttpParams();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        // The common headers and params are empty, so every request carries only what its own call
        // site adds.
        OkGo.getInstance().init(this).setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE).setCacheTime(-1L).setRetryCount(3).addCommonHeaders(commonHeaders).addCommonParams(commonParams);

    }
}
