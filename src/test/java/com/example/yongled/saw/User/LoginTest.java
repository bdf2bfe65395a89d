/*
 * Tests the login screen. In SMS mode the user requests a code, waits out the resend countdown,
 * enters the code and logs in. The token then goes into ApiConfig.token and into the "data"
 * preferences, and the next start of MainActivity restores it from there. Bad phone numbers, an
 * empty code and a wrong code must each leave the user logged out. The mode switch, the password
 * eye and the agreement link are checked last. tapLogin advances the looper because the login
 * request is sent after a delay.
 */
package com.example.yongled.saw.User;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.guanyu_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    private static String prefsToken() {
        // Returns "" when no token has been saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getString("Token", "");
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static void tapLogin(LoginActivity login) {
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);   // the login request goes after 3 s
        settle();
    }

    @Test
    public void theMeTabsAvatarLogsInWithAnSmsCode() {
        MainActivity main = openMain();
        main.findViewById(R.id.rb_user).performClick();
        settle();
        main.findViewById(R.id.ib_user_icon_avator).performClick();
        // Logged out, the avatar on the Me tab starts LoginActivity.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = open(LoginActivity.class, next);

        String phone = "13800000101";
        type(login, R.id.et_login_phone, phone);
        TextView sendCode = login.findViewById(R.id.pcode_tv);
        sendCode.performClick();
        settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The stub server records each code it sends; the test reads it there because no real SMS
        // exists.
        String code = server.lastSmsCode(phone);
        assertNotNull(code);
        // After a send, the button shows a countdown ending in 秒后重发.
        assertTrue(sendCode.getText().toString().endsWith("秒后重发"));
        sendCode.performClick();   // no second code while the countdown runs
        settle();
        // A tap during the countdown sends nothing: the last code stays the same.
        assertEquals(code, server.lastSmsCode(phone));
        // Advancing 61 s runs the countdown out, so the button reads 重新发送 again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("重新发送", sendCode.getText().toString());

        type(login, R.id.et_login_yanzheng, code);
        tapLogin(login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The token in memory belongs to this phone, the same token is saved to preferences, and
        // the login screen closes.
        assertEquals(phone, server.userByToken(ApiConfig.token).phone);
        assertEquals(ApiConfig.token, prefsToken());
        assertTrue(login.isFinishing());

        // the next start restores the saved token, and the Me tab shows the account
        String token = ApiConfig.token;
        // Clearing the static token mimics a fresh start; openMain must read it back from
        // preferences.
        ApiConfig.token = "";
        main = openMain();
        assertEquals(token, ApiConfig.token);
        main.findViewById(R.id.rb_user).performClick();
        settle();
        assertEquals(server.userByPhone(phone).nickname, ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void wrongInputsAndAWrongCodeDoNotLogIn() {
        LoginActivity login = open(LoginActivity.class, null);
        // A seven-digit number is rejected before any request, so the stub records no code.
        type(login, R.id.et_login_phone, "1380000");
        login.findViewById(R.id.pcode_tv).performClick();
        settle();
        assertEquals("号码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("1380000"));

        // The checks run in order: an empty code is reported before a bad phone number, which is
        // reported once a code is filled in.
        tapLogin(login);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_yanzheng, "123456");
        tapLogin(login);
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());

        String phone = "13800000102";
        type(login, R.id.et_login_phone, phone);
        login.findViewById(R.id.pcode_tv).performClick();
        settle();
        String code = server.lastSmsCode(phone);
        // Chooses a code that surely differs from the one sent.
        type(login, R.id.et_login_yanzheng, code.equals("000000") ? "000001" : "000000");
        tapLogin(login);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // A failed login sets no token, hides the loading view, keeps the screen open and creates
        // no user.
        assertEquals("", ApiConfig.token);
        assertEquals(View.GONE, login.findViewById(R.id.jiazai).getVisibility());
        assertFalse(login.isFinishing());
        assertNull(server.userByPhone(phone));
    }

    @Test
    public void theModeSwitchEyeAndAgreementWorkAsWritten() {
        LoginActivity login = open(LoginActivity.class, null);
        TextView dx = login.findViewById(R.id.dx);
        // dx switches between the SMS and password modes, and its text names the other mode.
        dx.performClick();
        assertEquals("短信登录", dx.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.mimahang).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.duanxing).getVisibility());

        EditText password = login.findViewById(R.id.et_login_pwd);
        login.findViewById(R.id.ib_login_visible).performClick();
        // The eye toggles the input type between a visible password and a masked text password.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        login.findViewById(R.id.ib_login_visible).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        dx.performClick();
        assertEquals("密码登录", dx.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.duanxing).getVisibility());

        // The agreement link opens the about screen.
        login.findViewById(R.id.yonhu).performClick();
        assertEquals(guanyu_Activity.class.getName(),
                Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
