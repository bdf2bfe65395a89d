/*
 * Tests of the task tab in MainActivity and of the invitation-code screen, run against the class's
 * API server with a new user in each test. taskTab reaches the tab the way a user would, from the
 * Me tab's task entry. reshow leaves the tab and comes back so the list reloads, optionally with a
 * fixed server reply. The tests check the rows' texts and which screens the rows open. They also
 * cover how a check-in changes the first row, how an invitation code is validated and what it does
 * on the server, and how failed or empty replies keep or clear the list.
 */
package com.example.yongled.saw.Assignment;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.Assignment.Activity.yaoqingma_Activity;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.qiandao_Activity;
import com.example.yongled.saw.User.Activity.yaoqing_Activity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.example.yongled.saw.User.WalletTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskTest extends AppTestBase {

    private static MainActivity taskTab() {
        MainActivity main = openMain();
        main.findViewById(R.id.rb_user).performClick();
        settle();
        main.findViewById(R.id.tv_user_jrrw).performClick();   // message 100 brings the task tab up
        settle();
        return main;
    }

    @Test
    @Config(qualifiers = "h1000dp")   // room for all four rows
    public void theTaskTabListsTasksAndOpensTheirScreens() throws Exception {
        // Each test logs in a different phone number, so no test sees another's check-ins or
        // friends on the shared server.
        login("13800000721");
        MainActivity main = taskTab();
        RecyclerView list = main.findViewById(R.id.rv_ass);
        // For each task, texts reads the title, description and reward, then the status and
        // progress for counted tasks. The invitation and reading-reward rows show no status or
        // count.
        assertEquals(Arrays.asList("每日签到", "每天签到领金币，连续签到奖励更多", "连续签到10天最高100金币", "未完成", "0/1",
                "填写邀请码", "填写好友的邀请码", "奖励100金币",
                "每日阅读", "每天阅读5篇文章", "未完成", "0/5",
                "阅读赚钱", "每读一篇新文章奖励0.1元", "不封顶"), texts(list));

        // Row 1 is the invitation task and row 0 the check-in task, in the order asserted above.
        list.getChildAt(1).performClick();
        started(main, yaoqingma_Activity.class);
        list.getChildAt(0).performClick();
        started(main, qiandao_Activity.class);   // opening it checks in
        main.findViewById(R.id.rb_home).performClick();
        settle();
        main.findViewById(R.id.rb_cart).performClick();   // shown again: reloads
        settle();
        // After the check-in, only the first row's status and count change.
        assertEquals(Arrays.asList("每日签到", "每天签到领金币，连续签到奖励更多", "连续签到10天最高100金币", "已完成", "1/1"),
                texts(list).subList(0, 5));
    }

    @Test
    public void anInvitationCodeMakesTheUsersFriends() throws Exception {
        String inviter = "13800000722", phone = "13800000723";
        login(inviter);
        // The inviter's code is read from the server's user record, not from the app.
        int code = server.userByPhone(inviter).inviteCode;
        login(phone);
        yaoqingma_Activity y = open(yaoqingma_Activity.class, null);
        EditText input = y.findViewById(R.id.edt_yaoqingma);
        // An empty field is refused with a toast before any reply is awaited, so no settle is
        // needed.
        y.findViewById(R.id.lingqu).performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("123");
        y.findViewById(R.id.lingqu).performClick();
        settle();
        assertEquals("邀请码错误", ShadowToast.getTextOfLatestToast());
        // The right code, padded with spaces, must still succeed.
        input.setText(" " + code + " ");
        y.findViewById(R.id.lingqu).performClick();
        settle();
        assertEquals("填写成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(phone), server.friends(inviter));
        // The invited user gets the 100 coins. A second submission is then refused.
        assertEquals(100, server.userByPhone(phone).coins);
        y.findViewById(R.id.lingqu).performClick();
        settle();
        assertEquals("不能重复邀请", ShadowToast.getTextOfLatestToast());

        login(inviter);
        // Logged in as the inviter again, the invite screen shows a count of one friend.
        assertTrue(texts(open(yaoqing_Activity.class, null).getWindow().getDecorView()).contains("共1个好友"));
    }

    /** Leaves the task tab and comes back to it with the server's reply as body. */
    private static void reshow(MainActivity main, String body) throws Exception {
        main.findViewById(R.id.rb_home).performClick();
        settle();
        replying(body, () -> {
            main.findViewById(R.id.rb_cart).performClick();   // shown again: reloads
            settle();
        });
    }

    @Test
    public void theTaskListShowsWhatTheServerSays() throws Exception {
        login("13800000724");
        MainActivity main = taskTab();
        RecyclerView list = main.findViewById(R.id.rv_ass);
        List<String> tasks = texts(list);
        reshow(main, NOT_LOGGED_IN);
        // A not-logged-in reply leaves the earlier list exactly as it was.
        assertEquals(tasks, texts(list));
        // Binds the data of position 2 into the holder at position 0. This checks that every field
        // is rebound rather than kept from the check-in row.
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(0), 2);   // the check-in row reused
        assertEquals(Arrays.asList("每日阅读", "每天阅读5篇文章", "未完成", "0/5"), texts(list.getChildAt(0)));

        // A success reply with no items empties the list.
        reshow(main, "{\"code\":0,\"data\":{\"items\":[]}}");
        assertTrue(texts(list).isEmpty());   // all done: none left
    }
}
