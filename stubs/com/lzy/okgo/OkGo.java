// Stand-in for OkGo (not served by any registry): HTTP calls through okhttp3, results on the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.Request;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

/**
 * Requests: {@link #get(String)} sends the URL's query plus the params; {@link #post(String)} sends the params as a
 * form, or as multipart/form-data when a {@link File} param is given. Headers go as given (null values are left out).
 * execute(callback) runs the call on okhttp's threads and hands the result to the callback on the main thread
 * (onSuccess with the body for a 2xx reply, else onError; then onFinish). Failed connections are retried
 * setRetryCount times. A gzip body is unpacked, since the callers set Accept-Encoding themselves.
 * <p>
 * Setting: when the system property {@code api.server} (e.g. http://127.0.0.1:8089) is set, every request goes to
 * that server's scheme, host and port, keeping the path and query the code names. It is read per request.
 * <p>
 * Tests: {@link #pendingCalls()} counts the calls whose result has not yet been posted to the main looper. Wait until
 * it is 0, then idle the main looper to run the callbacks (they may start new calls; repeat until none).
 */
public class OkGo {
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static volatile OkHttpClient client;
    private static volatile HttpHeaders commonHeaders = new HttpHeaders();
    private static volatile HttpParams commonParams = new HttpParams();
    private static volatile int retryCount;
    private static final OkGo INSTANCE = new OkGo();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Calls started whose result has not yet been posted to the main looper. */
    public static int pendingCalls() {
        return PENDING.get();
    }

    /**
     * Does nothing with the application here, unlike OkGo, which keeps it as its context.
     */
    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
        return this;
    }

    /** This stand-in never caches, so NO_CACHE is all there is. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    /** Nothing is cached, so the time is not used. */
    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    /**
     * Replaces the common headers set before, unlike OkGo, which adds these to the ones it already
     * holds.
     */
    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders = headers;
        return this;
    }

    /**
     * Replaces the common params set before, unlike OkGo, which adds these to the ones it already
     * holds.
     */
    public OkGo addCommonParams(HttpParams params) {
        commonParams = params;
        return this;
    }

    /** Runs a request; {@link Request#execute(StringCallback)} calls it. */
    public static void send(Request request, StringCallback callback) {
        PENDING.incrementAndGet();
        okhttp3.Request call;
        try {
            call = build(request);
        } catch (RuntimeException e) {          // a URL or header okhttp refuses
            deliver(callback, new Response<String>(null, -1, e), false);
            return;
        }
        OkHttpClient c = client;
        if (c == null) {
            c = client = new OkHttpClient();
        }
        enqueue(c, call, callback, retryCount);
    }

    private static okhttp3.Request build(Request request) {
        HttpUrl url = HttpUrl.get(request.getUrl());
        String server = System.getProperty("api.server");
        if (server != null && !server.trim().isEmpty()) {
            HttpUrl to = HttpUrl.get(server.trim());
            url = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        }
        HttpParams params = new HttpParams();
        params.putAll(commonParams);
        params.putAll(request.getParams());

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(request.getTag());
        if (request instanceof PostRequest) {
            builder.url(url).post(body(params));
        } else {
            HttpUrl.Builder withQuery = url.newBuilder();
            for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
                withQuery.addQueryParameter(p.getKey(), p.getValue());
            }
            builder.url(withQuery.build());
        }
        for (Map.Entry<String, String> h : commonHeaders.headers.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        for (Map.Entry<String, String> h : request.getHeaders().headers.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        return builder.build();
    }

    private static RequestBody body(HttpParams params) {
        if (params.fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
            multipart.addFormDataPart(p.getKey(), p.getValue());
        }
        for (Map.Entry<String, File> f : params.fileParams.entrySet()) {
            String type = URLConnection.guessContentTypeFromName(f.getValue().getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            multipart.addFormDataPart(f.getKey(), f.getValue().getName(), RequestBody.create(mediaType, f.getValue()));
        }
        return multipart.build();
    }

    private static void enqueue(final OkHttpClient c, okhttp3.Request call, final StringCallback callback,
                                final int retriesLeft) {
        c.newCall(call).enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                if (retriesLeft > 0) {
                    enqueue(c, failed.request(), callback, retriesLeft - 1);
                } else {
                    deliver(callback, new Response<String>(null, -1, e), false);
                }
            }

            @Override
            public void onResponse(Call done, okhttp3.Response response) {
                String text;
                try {
                    text = read(response);
                } catch (IOException e) {
                    onFailure(done, e);
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    deliver(callback, new Response<>(text, response.code(), null), true);
                } else {
                    IOException e = new IOException("HTTP " + response.code() + " " + response.message());
                    deliver(callback, new Response<>(text, response.code(), e), false);
                }
            }
        });
    }

    private static String read(okhttp3.Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return "";
        }
        MediaType type = body.contentType();
        Charset charset = type != null ? type.charset(UTF_8) : UTF_8;
        BufferedSource source = body.source();
        if ("gzip".equalsIgnoreCase(response.header("Content-Encoding")) && body.contentLength() != 0) {
            source = Okio.buffer(new GzipSource(source));
        }
        return source.readString(charset);
    }

    private static void deliver(final StringCallback callback, final Response<String> response, final boolean ok) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ok) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
        PENDING.decrementAndGet();
    }
}
