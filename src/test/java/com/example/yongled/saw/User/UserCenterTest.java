/*
 * Checks MainActivity's Me tab in both login states. Logged in, the tab shows the server's
 * nickname, avatar, check-in label and income text, and each row starts its own screen. Logged
 * out, the guarded rows all start LoginActivity while settings still opens. Native graphics mode
 * gives real bitmaps, so picture can sample pixels of the avatar Glide loads. tap takes the next
 * intent from MainActivity's started queue, so each call must follow exactly one click that starts
 * something.
 */
package com.example.yongled.saw.User;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.geren_Activity;
import com.example.yongled.saw.User.Activity.lishi_Activity;
import com.example.yongled.saw.User.Activity.qiandao_Activity;
import com.example.yongled.saw.User.Activity.shezhi_Activity;
import com.example.yongled.saw.User.Activity.shouru_Activity;
import com.example.yongled.saw.User.Activity.user_wdqb_Activity;
import com.example.yongled.saw.User.Activity.xiaoxi_Activity;
import com.example.yongled.saw.User.Activity.yaoqing_Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real pixels, to tell the loaded avatar from the placeholder
public class UserCenterTest extends AppTestBase {

    /** The bitmap Glide puts into the view, once it has loaded. */
    private static Bitmap picture(ImageView view) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s), draining the main looper each round so
        // Glide's posted result reaches the view. If no bitmap arrives, the cast below fails the
        // test.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Settles after switching tabs so the account data is in place before a test reads the tab.
     */
    private static MainActivity openMeTab() {
        MainActivity main = openMain();
        main.findViewById(R.id.rb_user).performClick();
        settle();
        return main;
    }

    /** Taps a view of the Me tab and names the activity it started. */
    private static String tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInTheMeTabShowsTheAccountAndOpensEachScreen() throws Exception {
        String phone = "13800000201";
        login(phone);
        call("POST", "/task/view_information", "information_id=" + server.articles(0, 1).get(0).id);   // some income today
        MainActivity main = openMeTab();

        assertEquals(server.userByPhone(phone).nickname, text(main, R.id.tv_username));
        assertEquals(View.VISIBLE, main.findViewById(R.id.LV).getVisibility());
        Bitmap avatar = picture(main.findViewById(R.id.ib_user_icon_avator));
        assertNotEquals(avatar.getPixel(0, 0), avatar.getPixel(16, 0));   // the server's striped avatar, not the plain placeholder
        assertEquals(View.VISIBLE, main.findViewById(R.id.qiandao).getVisibility());
        assertEquals("签到有奖", text(main, R.id.qiandao));
        // The income row shows the text of item index 2 of the center list, so the test fetches
        // the same list and compares.
        JSONArray center = new JSONObject(call("GET", "/v2/user/center_list", null)).getJSONObject("data").getJSONArray("list");
        assertEquals(center.getJSONObject(2).getString("text"), text(main, R.id.srmxzi));

        assertEquals(yaoqing_Activity.class.getName(), tap(main, R.id.tv_user_yqhy));
        assertEquals(shouru_Activity.class.getName(), tap(main, R.id.tv_user_srmx));
        assertEquals(user_wdqb_Activity.class.getName(), tap(main, R.id.tv_user_wdqb));
        assertEquals(lishi_Activity.class.getName(), tap(main, R.id.tv_user_lssc));
        assertEquals(xiaoxi_Activity.class.getName(), tap(main, R.id.tv_user_xxtz));
        assertEquals(shezhi_Activity.class.getName(), tap(main, R.id.tv_user_sz));
        assertEquals(qiandao_Activity.class.getName(), tap(main, R.id.qiandao));
        assertEquals(geren_Activity.class.getName(), tap(main, R.id.ib_user_icon_avator));

        main.findViewById(R.id.tv_user_jrrw).performClick();   // today's tasks: the task tab
        settle();
        // This row switches tabs in place instead of starting an activity, so the check is on the
        // checked tab button.
        assertEquals(R.id.rb_cart, main.tabGroup.getCheckedRadioButtonId());

        // After checking in on the server, a freshly opened Me tab must show the checked-in label.
        call("GET", "/v2/task/check_in", null);
        main = openMeTab();
        assertEquals("今日已签到", text(main, R.id.qiandao));
    }

    @Test
    public void loggedOutEveryGuardedButtonOpensLogin() {
        MainActivity main = openMeTab();
        assertEquals("登录/注册", text(main, R.id.tv_username));
        // Logged out, LV and the check-in label are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.LV).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.qiandao).getVisibility());
        // Every guarded row, the avatar and the task row included, goes to LoginActivity instead
        // of its own screen or tab.
        for (int id : new int[]{R.id.ib_user_icon_avator, R.id.tv_user_jrrw, R.id.tv_user_yqhy, R.id.tv_user_srmx,
                R.id.tv_user_wdqb, R.id.tv_user_lssc, R.id.tv_user_xxtz}) {
            assertEquals(LoginActivity.class.getName(), tap(main, id));
        }
        // Settings is not guarded, and none of the taps has left the Me tab.
        assertEquals(shezhi_Activity.class.getName(), tap(main, R.id.tv_user_sz));
        assertEquals(R.id.rb_user, main.tabGroup.getCheckedRadioButtonId());
    }
}
