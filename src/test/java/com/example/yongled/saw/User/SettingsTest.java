/*
 * Runs the settings screen opened from the Me tab: its cache size and clearing, logging out, and
 * the about and update entries. Logout is checked end to end: the static ApiConfig.token and the
 * Token entry in the "data" preferences are both emptied, and MainActivity shows the logged-out
 * name after a pause and resume. openSettings leaves the given MainActivity on its Me tab, so a
 * test can inspect that activity afterwards.
 */
package com.example.yongled.saw.User;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.guanyu_Activity;
import com.example.yongled.saw.User.Activity.shezhi_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestBase {

    private static String text(shezhi_Activity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Reads the token where the app stores it, under "Token" in the private "data" preferences,
     * defaulting to an empty string, so "" means logged out whether the key was cleared or never
     * set.
     */
    private static String prefsToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getString("Token", "");
    }

    /** Opens the settings from the Me tab of a started MainActivity. */
    private static shezhi_Activity openSettings(MainActivity main) {
        main.findViewById(R.id.rb_user).performClick();
        settle();
        // The settings row opens settings even when logged out, which is why the first logout
        // check needs no login.
        main.findViewById(R.id.tv_user_sz).performClick();
        return open(shezhi_Activity.class, Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theCacheRowEmptiesTheCache() throws Exception {
        // A 20 KB file in a subfolder of the cache dir pushes the shown size to at least 20 KB,
        // whatever else is cached, and checks that clearing removes nested files too.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages/page1.html");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[20 * 1024]);
        }
        shezhi_Activity settings = openSettings(openMain());
        assertEquals("1.0", text(settings, R.id.app_version));
        String size = text(settings, R.id.app_huancun);   // the page file and whatever else the app cached
        // The size shows as a number with a KB suffix; for example, "20.5KB" parses to 20.5, which
        // passes the at-least-20 check.
        assertTrue(size, size.endsWith("KB") && Double.parseDouble(size.replace("KB", "")) >= 20);

        settings.findViewById(R.id.zhuanchang).performClick();
        long end = System.currentTimeMillis() + 10000;   // the clearing thread waits 2 s before it reports
        // The clearing runs off the main thread, so the loop sleeps and drains the main looper
        // until the done toast appears or 10 s pass; a timeout then surfaces as a plain mismatch
        // on the next assert.
        while (!"清理完成".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        // An empty cache reads 0K, a different format from the KB suffix used for non-empty sizes.
        assertEquals("0K", text(settings, R.id.app_huancun));
        assertFalse(cached.exists());
    }

    @Test
    public void loggingOutClearsTheTokenAndTheMeTabShowsLogin() throws Exception {
        shezhi_Activity settings = openSettings(openMain());
        // With no token, logging out only toasts and keeps settings open.
        settings.findViewById(R.id.btn_login).performClick();
        assertEquals("未登录帐号", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        String phone = "13800000401";
        // The login token is also written to the prefs before a fresh MainActivity is built, so
        // the app starts with the saved login.
        String token = login(phone);
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("Token", token).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        settings = openSettings(main.get());
        // The name label shows the Me tab loaded the account before logout.
        assertEquals(server.userByPhone(phone).nickname, ((TextView) main.get().findViewById(R.id.tv_username)).getText().toString());

        settings.findViewById(R.id.btn_login).performClick();
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ApiConfig.token);
        assertEquals("", prefsToken());
        assertTrue(settings.isFinishing());
        // Pausing and resuming makes the Me tab load again, and with the token gone it falls back
        // to the login prompt.
        main.pause().resume();
        settle();
        assertEquals("登录/注册", ((TextView) main.get().findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void aboutPageAndUpdateDialog() throws Exception {
        shezhi_Activity settings = openSettings(openMain());
        // fankui opens the about screen, whose WebView only records the asset URL here. Opening
        // the asset directly confirms the file is really packaged.
        settings.findViewById(R.id.fankui).performClick();
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(guanyu_Activity.class.getName(), next.getComponent().getClassName());
        guanyu_Activity about = open(guanyu_Activity.class, next);
        WebView web = about.findViewById(R.id.web);
        assertEquals("file:///android_asset/kantoutiao.html", Shadows.shadowOf(web).getLastLoadedUrl());
        RuntimeEnvironment.getApplication().getAssets().open("kantoutiao.html").close();

        // The update row answers with an AlertDialog saying the app is already current.
        settings.findViewById(R.id.gengxin).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("已是最新版本", Shadows.shadowOf(dialog).getMessage().toString());
    }
}
