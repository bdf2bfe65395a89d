package com.example.yongled.saw.App;

import android.app.Application;
import android.content.Context;

import com.lzy.a.e.a.b;
import com.lzy.a.e.a_2;
import com.lzy.a.j.a;
import com.lzy.a.j.c;

import okhttp3.OkHttpClient;

public class MyAppliction extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;
        a commonHeaders = new a();
        c commonParams = new c();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new a_2(new b()));
        com.lzy.a.a_2.a().a(this).a(builder.build())
                .a(com.lzy.a.b.b.NO_CACHE).a(-1L).a(3).a(commonHeaders).a(commonParams);

    }
}
