/*
 * The shared base of the Robolectric tests. It starts one API server per test class, publishes its
 * URL as the api.server system property, and empties the token before each test. settle drives the
 * main looper until OkGo has nothing pending, so a click followed by settle sees the reply
 * applied. login and call reach the server directly over HTTP, carrying ApiConfig.token. replying
 * swaps in a server that gives one fixed body. drag, waitFor and texts drive the views and read
 * them back.
 */
package com.example.yongled.saw;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.Utils.Md5Utils;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.List;

import apistub.ApiServer;

/** Base of the tests: the stand-in API server in-process, api.server pointing at it, and waits for the app's requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so every test in a class shares this server and the users and comments stored on it.
     */
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. url() then carries the real port.
        server = ApiServer.start(0);
        System.setProperty("api.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("api.server");
    }

    @Before
    public void loggedOut() {
        // ApiConfig.token is static and outlives a test, so each test starts with an empty token
        // until login sets one.
        ApiConfig.token = "";
    }

    /** Runs the main looper until every request the app sent has been answered and delivered. */
    protected static void settle() {
        // After 15 seconds it gives up with an AssertionError rather than hanging on a request
        // that never completes.
        long end = System.currentTimeMillis() + 15000;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Replies arrive on OkGo's threads and are posted back to the main looper, so both
            // must be quiet. The second idle and recheck catch a callback that started a new
            // request.
            if (OkGo.pendingCalls() == 0 && Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (OkGo.pendingCalls() == 0) return;
            }
            // An interrupt ends the wait without failing.
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("requests still pending");
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible. settle then waits for
        // the requests those steps sent.
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        T activity = c.setup().get();
        settle();
        return activity;
    }

    /** Logs a user in on the server (SMS code, then login) as LoginActivity does, and keeps the token as the app does. */
    protected static String login(String phone) throws Exception {
        // The check_code is the MD5 of the phone number placed between two fixed strings, sent as
        // LoginActivity sends it.
        call("GET", "/user/get_sms_code?telephone=" + phone + "&operate=2&check_code="
                + Md5Utils.md5("YOUR_SIGN_PREFIX" + phone + "YOUR_SIGN_SUFFIX"), null);
        // The server keeps the SMS code it issued, and lastSmsCode hands it to the login form as
        // the secret.
        String body = call("POST", "/user/login", "mode=2&key=" + phone + "&secret=" + server.lastSmsCode(phone));
        // The token is read from item.title of the login reply. Storing it in ApiConfig.token also
        // makes call() send it as X-Token.
        ApiConfig.token = new JSONObject(body).getJSONObject("item").getString("title");
        return ApiConfig.token;
    }

    /** A request of the test's own to the server, with the current token. */
    protected static String call(String method, String pathAndQuery, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        // The token is sent even when empty, so calls made before any login go out logged out.
        c.setRequestProperty("X-Token", ApiConfig.token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The form is written before getInputStream, so it goes out with the request.
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream, and an empty body returns an
            // empty string. A 4xx or 5xx status makes getInputStream throw, which fails the test.
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /**
     * Code 1001 with a message, used with replying to feed screens a failure reply.
     */
    public static final String NOT_LOGGED_IN = "{\"code\":1001,\"message\":\"请先登录\"}";

    /** Runs the steps with the app's requests all answered by a server of the test's own with this body. */
    public static void replying(String body, Runnable steps) throws Exception {
        // Binds to loopback on port 0 so the system picks a free port. A backlog of 0 means the
        // system default.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // Every path and method gets status 200 and the same body, sent with its exact byte
            // length.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        // api.server points at this server only while steps run. The finally block restores the
        // class server even when steps throw.
        System.setProperty("api.server", "http://127.0.0.1:" + s.getAddress().getPort());
        try {
            steps.run();
        } finally {
            s.stop(0);
            System.setProperty("api.server", server.url());
        }
    }

    protected static MainActivity openMain() {
        return open(MainActivity.class, null);
    }

    /** A finger drag over a view from fromY to toY, then the replies it causes. */
    protected static void drag(View view, float fromY, float toY) {
        // All four events share downTime t and are 50 ms apart at x 100. A drag from 300 to 50
        // passes through 175 on the way.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
        // Lets any refresh or load-more request started by the gesture complete.
        settle();
    }

    /** Idles the main looper until the condition holds (work on Glide's and ImageSaver's own threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails after 10 seconds. Unlike settle, it never looks at OkGo, so it also covers work on
        // Glide's and ImageSaver's threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met");
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Every visible text under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so INVISIBLE and GONE
        // texts never appear.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        // Walks depth first: a view's own text comes before its children's, and the children are
        // read in child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
