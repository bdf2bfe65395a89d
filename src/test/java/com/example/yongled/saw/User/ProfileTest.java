/*
 * Drives the profile screen, reached from the Me tab's avatar, through Robolectric against the
 * test server. It checks that nickname and sex edits, a new avatar picked from the album, and an
 * Alipay binding all reach the server's stored user and show back on screen. Each test logs in
 * with its own phone number so the server's per-user records stay apart, then follows the avatar
 * tap's started intent into the profile. Popups are found as the application's latest PopupWindow
 * and dialogs as the latest Dialog, so each lookup must come right after the tap that shows them.
 */
package com.example.yongled.saw.User;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.bangding_Activity;
import com.example.yongled.saw.User.Activity.geren_Activity;
import com.example.yongled.saw.User.Activity.user_wdqb_Activity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppTestBase {

    /**
     * The cast also accepts EditText, which extends TextView; any other view type makes it throw
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and takes the intent it queued, or null when the click started nothing; the
     * Alipay-row checks rely on that null to show a tap was refused.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** The Me tab's avatar opens the profile. */
    private static geren_Activity openProfile() {
        MainActivity main = openMain();
        main.findViewById(R.id.rb_user).performClick();
        // The Me tab is settled before the avatar is tapped, so the tap is handled with the
        // logged-in account already loaded; open then builds the profile from the intent that tap
        // queued.
        settle();
        return open(geren_Activity.class, tap(main, R.id.ib_user_icon_avator));
    }

    /**
     * Asserts the latest popup is still showing before returning its content, so a popup that a
     * tap already dismissed fails here instead of handing back stale views.
     */
    private static View popup() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void theProfileShowsTheAccountAndSavesNicknameAndSex() throws Exception {
        String phone = "13800000301";
        login(phone);
        geren_Activity profile = openProfile();
        // A fresh account starts with the default nickname, sex 女, its own phone number and the
        // not-bound Alipay text.
        assertEquals("新用户", text(profile, R.id.name));
        assertEquals("女", text(profile, R.id.xinbie));
        assertEquals(phone, text(profile, R.id.dianhua));
        assertEquals("您还未绑定支付宝", text(profile, R.id.zhifubao));

        // The nickname row shows the edit popup together with the ll overlay, and the popup's
        // field is prefilled with the current name.
        profile.findViewById(R.id.largeLabel2).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll).getVisibility());
        EditText input = popup().findViewById(R.id.shuru);
        assertEquals("新用户", input.getText().toString());
        // Whitespace-only input is refused with a toast and the popup stays up, which is why the
        // same input field can be reused for the valid name.
        input.setText("  ");
        popup().findViewById(R.id.queding).performClick();
        assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
        input.setText("阿明");
        popup().findViewById(R.id.queding).performClick();
        // After the reply, the server holds the new name, the label shows it and the overlay is
        // hidden again.
        settle();
        assertEquals("阿明", server.userByPhone(phone).nickname);
        assertEquals("阿明", text(profile, R.id.name));
        assertEquals(View.GONE, profile.findViewById(R.id.ll).getVisibility());

        // Picking nan and confirming stores sex 1 on the server and shows 男.
        profile.findViewById(R.id.largeLabel3).performClick();
        popup().findViewById(R.id.nan).performClick();
        popup().findViewById(R.id.queding).performClick();
        settle();
        assertEquals(1, server.userByPhone(phone).sex);
        assertEquals("男", text(profile, R.id.xinbie));
        assertEquals("阿明", server.userByPhone(phone).nickname);   // the other fields go out unchanged

        // Choosing nv and then cancelling must send nothing: sex stays 1, yet the overlay still
        // closes.
        profile.findViewById(R.id.largeLabel3).performClick();
        popup().findViewById(R.id.nv).performClick();
        popup().findViewById(R.id.quxiao).performClick();
        settle();
        assertEquals(1, server.userByPhone(phone).sex);             // cancelled: nothing saved
        assertEquals(View.GONE, profile.findViewById(R.id.ll).getVisibility());
    }

    @Test
    public void aPictureFromTheAlbumBecomesTheAvatar() throws Exception {
        String phone = "13800000302";
        login(phone);
        // The picture goes into the shared Pictures folder so the picker's grid lists it as its
        // first cell. Its bytes are fetched from the test server so the upload can be compared
        // with them byte for byte.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        byte[] png;
        try (InputStream in = new URL(server.url() + "/img/avatar_test.png").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies one byte at a time until read returns -1 at end of stream.
            for (int b; (b = in.read()) >= 0; ) out.write(b);
            png = out.toByteArray();
        }
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            out.write(png);
        }
        geren_Activity profile = openProfile();

        // The avatar row opens a chooser dialog whose list position 1 is the album entry; the
        // picker intent it starts must not carry the TAKE extra.
        profile.findViewById(R.id.largeLabel1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.mList);
        choices.performItemClick(null, 1, 1);   // 相册
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertFalse(pick.intent.hasExtra("TAKE"));

        // The picker runs as its own activity built from the same intent. Clicking its first cell
        // ends it with result 1004, and that result is handed back to the profile by hand with
        // receiveResult.
        ImageGridActivity gallery = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) Shadows.shadowOf(gallery).getContentView();
        grid.performItemClick(null, 0, 0);
        assertEquals(1004, Shadows.shadowOf(gallery).getResultCode());
        Shadows.shadowOf(profile).receiveResult(pick.intent, 1004, Shadows.shadowOf(gallery).getResultIntent());
        settle();

        // The upload must land under the server's /oss/u prefix and serve back exactly the picked
        // bytes, while the nickname stays the default, so only the avatar field changed.
        String avatar = server.userByPhone(phone).avatar;
        assertTrue(avatar, avatar.startsWith(server.url() + "/oss/u"));
        try (InputStream in = new URL(avatar).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) out.write(b);
            assertTrue(Arrays.equals(png, out.toByteArray()));
        }
        assertEquals("新用户", server.userByPhone(phone).nickname);
    }

    @Test
    public void bindingAlipayFromTheProfileShowsItAsBound() throws Exception {
        String phone = "13800000303";
        login(phone);
        geren_Activity profile = openProfile();
        // largeLabel5 is the Alipay row; with no account bound, it starts the binding screen.
        Intent next = tap(profile, R.id.largeLabel5);
        assertEquals(bangding_Activity.class.getName(), next.getComponent().getClassName());
        bangding_Activity bind = open(bangding_Activity.class, next);

        // Empty fields, and an account that is blank after trimming, both give the same toast and
        // leave the server's account null.
        bind.findViewById(R.id.tijiao).performClick();
        assertEquals("姓名和帐号不能有空", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.mingzi)).setText("张三");
        ((EditText) bind.findViewById(R.id.zhanghao)).setText("  ");
        bind.findViewById(R.id.tijiao).performClick();
        settle();
        assertEquals("姓名和帐号不能有空", ShadowToast.getTextOfLatestToast());
        assertNull(server.userByPhone(phone).alipayAccount);

        ((EditText) bind.findViewById(R.id.zhanghao)).setText("zhangsan@example.com");
        // A valid name and account are saved and toasted, and the binding screen finishes itself.
        bind.findViewById(R.id.tijiao).performClick();
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals("zhangsan@example.com", server.userByPhone(phone).alipayAccount);
        assertEquals("张三", server.userByPhone(phone).alipayName);

        profile = openProfile();   // also loads the Me tab, which tells the wallet
        assertEquals("zhangsan@example.com", text(profile, R.id.zhifubao));
        // Once an account is bound, both the profile row and the wallet's largeLabel3 start
        // nothing and show the same toast instead.
        assertNull(tap(profile, R.id.largeLabel5));
        assertEquals("您以绑定支付宝，暂不支持修改", ShadowToast.getTextOfLatestToast());
        user_wdqb_Activity wallet = open(user_wdqb_Activity.class, null);
        assertNull(tap(wallet, R.id.largeLabel3));
        assertEquals("您以绑定支付宝，暂不支持修改", ShadowToast.getTextOfLatestToast());

        bind = open(bangding_Activity.class, null);   // a second account is refused
        ((EditText) bind.findViewById(R.id.mingzi)).setText("李四");
        ((EditText) bind.findViewById(R.id.zhanghao)).setText("lisi@example.com");
        bind.findViewById(R.id.tijiao).performClick();
        settle();
        // The server refuses a second binding and keeps the first account.
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
        assertEquals("zhangsan@example.com", server.userByPhone(phone).alipayAccount);
        // ApiConfig.alipayAccount is static and outlives this test, so it is emptied for the tests
        // that follow.
        ApiConfig.alipayAccount = "";
    }

    @Test
    public void theAlipayRowWaitsForTheProfile() {
        // With a token no login issued, the profile never learns whether Alipay is bound. The row
        // must then do neither of its two things: it starts no binding screen and shows no toast.
        ApiConfig.token = "expired";
        geren_Activity profile = open(geren_Activity.class, null);
        assertNull(tap(profile, R.id.largeLabel5));   // not known to be bound or not
        assertNull(ShadowToast.getLatestToast());
    }
}
