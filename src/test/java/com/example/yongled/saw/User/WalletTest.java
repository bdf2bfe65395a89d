/*
 * Covers the wallet screens reached from the Me tab: balances, income list, withdrawal records,
 * and the withdrawal screen with its amount options, fee and refusals. Money is seeded through
 * server calls, a prize task worth 1.5元 and 1元 per invited friend, then checked against the
 * server's Store.User. That record keeps amounts in cents, so 1.5元 is 150. The withdrawal screen
 * gets the balance in cents as the "money" extra, either from the wallet's submit button or from a
 * test that opens it directly.
 */
package com.example.yongled.saw.User;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.bangding_Activity;
import com.example.yongled.saw.User.Activity.qb_txjl_Activity;
import com.example.yongled.saw.User.Activity.shouru_Activity;
import com.example.yongled.saw.User.Activity.user_wdqb_Activity;
import com.example.yongled.saw.User.Activity.wytx_Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import apistub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WalletTest extends AppTestBase {

    /** Opens MainActivity's Me tab, taps a button and opens the activity it started. */
    public static <T extends Activity> T fromMeTab(int button, Class<T> type) {
        MainActivity main = openMain();
        main.findViewById(R.id.rb_user).performClick();
        settle();
        main.findViewById(button).performClick();
        return started(main, type);
    }

    /**
     * Takes the next started intent, asserts it targets the expected class and builds that
     * activity from it; if nothing was started, getComponent throws NullPointerException instead
     * of a mismatch.
     */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Binds an Alipay account on the server directly, passing the account as open_id and the name
     * as union_id, so a test can skip the binding screen.
     */
    private static void bind(String account, String name) throws Exception {
        call("POST", "/user/bind_account", "mode=4&open_id=" + account + "&union_id=" + name);
    }

    @Test
    public void walletShowsTheAssetsAndOpensItsScreens() throws Exception {
        login("13800000701");
        call("POST", "/asset/get_prize", "task_id=206");   // 1.5元 on the balance
        user_wdqb_Activity wallet = fromMeTab(R.id.tv_user_wdqb, user_wdqb_Activity.class);
        assertEquals("1.5", text(wallet, R.id.shouru));
        assertEquals("1.5", text(wallet, R.id.yuer));
        // Nothing has been withdrawn yet, so the withdrawn total reads 0.0.
        assertEquals("0.0", text(wallet, R.id.tixian));

        wallet.findViewById(R.id.largeLabel1).performClick();
        started(wallet, shouru_Activity.class);
        wallet.findViewById(R.id.largeLabel2).performClick();
        started(wallet, qb_txjl_Activity.class);
        wallet.findViewById(R.id.largeLabel3).performClick();   // no Alipay account yet
        started(wallet, bangding_Activity.class);
        wallet.findViewById(R.id.tijiao).performClick();
        // Submit passes the 1.5元 balance on as 150, in cents.
        assertEquals(150, started(wallet, wytx_Activity.class).getIntent().getIntExtra("money", 0));
    }

    @Test
    public void withdrawFromTheWallet() throws Exception {
        String phone = "13800000702";
        login(phone);
        call("POST", "/asset/get_prize", "task_id=206");
        bind("zfb702@example.com", "张三");
        user_wdqb_Activity wallet = fromMeTab(R.id.tv_user_wdqb, user_wdqb_Activity.class);
        wallet.findViewById(R.id.tijiao).performClick();
        wytx_Activity w = started(wallet, wytx_Activity.class);
        // The withdrawal screen shows the balance it was handed.
        assertEquals("（钱包余额1.5）", text(w, R.id.jinerzi));

        w.findViewById(R.id.dian2).performClick();   // 5元 at 1%
        assertEquals(View.VISIBLE, w.findViewById(R.id.bu2).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.bu1).getVisibility());
        // The fee line and total follow the chosen option: 5元 at 1% gives a 0.05 fee and 5.05 in
        // all, while option 1 shows 1.00 with no fee. The two options format to different numbers
        // of decimals.
        assertEquals("提现金额：￥5.0，手续费：￥0.05", text(w, R.id.shouxufei));
        assertEquals("￥5.05", text(w, R.id.hji));
        w.findViewById(R.id.dian1).performClick();
        assertEquals("提现金额：￥1.00，手续费：￥0.00", text(w, R.id.shouxufei));
        assertEquals("￥1.00", text(w, R.id.hji));

        // The request goes out for the amount chosen at tap time, 1元. Switching to option 2 before
        // the reply must not change it, as the later balance of 50 and withdrawn total of 100
        // show.
        w.findViewById(R.id.tixian).performClick();
        w.findViewById(R.id.dian2).performClick();   // another amount chosen before the reply
        settle();
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // 1.5 − 1.00 − 0 fee leaves 0.5.
        assertEquals("（钱包余额0.5）", text(w, R.id.jinerzi));
        Store.User u = server.userByPhone(phone);
        assertEquals(50, u.balance);
        assertEquals(100, u.withdrawn);
        assertEquals(1, u.withdrawals.size());
        assertEquals("张三", u.withdrawals.get(0).name);

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(wallet);   // back on the wallet
        settle();
        assertEquals("0.5", text(wallet, R.id.yuer));
        assertEquals("1.0", text(wallet, R.id.tixian));
    }

    @Test
    public void withdrawalIsRefusedWithoutAccountOrBalance() throws Exception {
        String phone = "13800000703";
        login(phone);
        call("POST", "/asset/get_prize", "task_id=206");
        int code = server.userByPhone(phone).inviteCode;
        login("13800000753");   // a friend's invitation: 1元 more, 2.5元 in all
        call("POST", "/user/fill_invitation_code", "invitation_code=" + code);
        login(phone);
        // 250 cents matches the 2.5元 balance, and the same intent is reused when the screen is
        // reopened after binding.
        Intent intent = new Intent().putExtra("money", 250);
        wytx_Activity w = open(wytx_Activity.class, intent);
        w.findViewById(R.id.tixian).performClick();
        settle();
        // Without a bound account the withdrawal is refused, and no record is written.
        assertEquals("未绑定支付宝", ShadowToast.getTextOfLatestToast());

        bind("zfb703@example.com", "李四");
        user_wdqb_Activity wallet = fromMeTab(R.id.tv_user_wdqb, user_wdqb_Activity.class);
        wallet.findViewById(R.id.largeLabel3).performClick();
        assertEquals("您以绑定支付宝，暂不支持修改", ShadowToast.getTextOfLatestToast());

        w = open(wytx_Activity.class, intent);
        w.findViewById(R.id.dian2).performClick();   // 5元 > 2.5元
        w.findViewById(R.id.tixian).performClick();
        settle();
        // The server answers the 5元 request with a refusal and records no withdrawal.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.userByPhone(phone).withdrawals.size());

        w.findViewById(R.id.dian1).performClick();
        // Two 1元 withdrawals take 2.5 down to 0.5; each settle waits for the reply before the next
        // tap.
        for (int i = 0; i < 2; i++) {
            w.findViewById(R.id.tixian).performClick();
            settle();
        }
        assertEquals("（钱包余额0.5）", text(w, R.id.jinerzi));
        w.findViewById(R.id.tixian).performClick();   // the screen's own check refuses the third
        settle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // Only two records exist and the server balance is 50, so the third tap never reached the
        // server.
        assertEquals(2, server.userByPhone(phone).withdrawals.size());
        assertEquals(50, server.userByPhone(phone).balance);
    }

    @Test
    public void incomeListsTheMoneyTheServerCredited() throws Exception {
        String phone = "13800000704";
        login(phone);
        call("POST", "/asset/get_prize", "task_id=206");
        int article = server.articles(0, 1).get(0).id;
        call("POST", "/task/view_information", "information_id=" + article);   // reading reward 0.1元
        shouru_Activity income = fromMeTab(R.id.tv_user_srmx, shouru_Activity.class);
        List<Store.Entry> entries = server.userByPhone(phone).entries;
        // Entry times are stored in seconds, hence the ×1000 for Date. Entries are newest first:
        // the reading reward at 0 and the 1.5元 prize at 1.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(entries.get(0).time * 1000));
        // Each row flattens to title, detail, time and signed amount, and the list ends with its
        // end-of-list footer.
        assertEquals(Arrays.asList("阅读奖励", "阅读《" + server.article(article).title + "》", time, "+0.1元",
                "新人红包", "活动奖励", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(entries.get(1).time * 1000)),
                "+1.5元", "没有更多了"), texts(income.findViewById(R.id.rv_xiaoxi)));
    }

    @Test
    public void withdrawalRecordsShowTheirStatus() throws Exception {
        String phone = "13800000705";
        login(phone);
        int code = server.userByPhone(phone).inviteCode;
        for (String friend : new String[]{"13800000751", "13800000752"}) {   // 1元 invitation reward each
            login(friend);
            call("POST", "/user/fill_invitation_code", "invitation_code=" + code);
        }
        login(phone);
        call("POST", "/asset/get_prize", "task_id=206");
        bind("zfb705@example.com", "王五");
        for (int i = 0; i < 3; i++) {
            // Three 1元 withdrawals go straight to the server out of the 3.5元 balance (1 + 1 +
            // 1.5).
            call("POST", "/asset/withdraw", "mode=2&money=100&account=zfb705@example.com&full_name=王五");
        }
        // Two of the three records get new statuses and one keeps its initial one, so the list
        // shows three different statuses.
        server.setWithdrawalStatus(phone, 0, 5);
        server.setWithdrawalStatus(phone, 1, 3);
        user_wdqb_Activity wallet = fromMeTab(R.id.tv_user_wdqb, user_wdqb_Activity.class);
        wallet.findViewById(R.id.largeLabel2).performClick();
        qb_txjl_Activity records = started(wallet, qb_txjl_Activity.class);
        RecyclerView list = records.findViewById(R.id.rv_xiaoxi);
        // Rows show only the day, which is today's date because the withdrawals were just made.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(Arrays.asList("提现到支付宝 1元", today, "提现成功", "提现到支付宝 1元", today, "等待打款",
                "提现到支付宝 1元", today, "审核中", "没有更多了"), texts(list));
        // The first row's status text is drawn in the green color resource.
        TextView status = list.getChildAt(0).findViewById(R.id.jiner);
        assertEquals(records.getResources().getColor(R.color.green), status.getCurrentTextColor());
    }

    @Test
    public void walletScreensBearAnErrorReplyAndTapsBeforeTheirData() throws Exception {
        login("13800000706");
        // Inside replying, every server reply is the not-logged-in error, so each screen must open
        // and take taps with no data loaded.
        replying(NOT_LOGGED_IN, () -> {
            open(shouru_Activity.class, null);
            open(qb_txjl_Activity.class, null);
            user_wdqb_Activity wallet = open(user_wdqb_Activity.class, null);
            wallet.findViewById(R.id.tijiao).performClick();   // no balance to pass on
            assertNull(Shadows.shadowOf(wallet).getNextStartedActivity());
            wytx_Activity w = open(wytx_Activity.class, new Intent().putExtra("money", 250));
            w.findViewById(R.id.dian2).performClick();   // no rules, no account: nothing to act on
            w.findViewById(R.id.tixian).performClick();
            settle();
            // The fee line still shows the default option and no toast appeared, so neither tap
            // acted.
            assertEquals("提现金额：￥1.00，手续费：￥0.00", text(w, R.id.shouxufei));
            assertNull(ShadowToast.getLatestToast());
        });
    }

    @Test
    public void incomeAmountsShowAsYuanAndCents() throws Exception {
        String phone = "13800000707";
        login(phone);
        call("POST", "/task/view_information", "information_id=" + server.articles(0, 1).get(0).id);
        // Amounts are in cents: setting 35 checks that it renders as 0.35 with two decimals, where
        // the earlier 0.1元 reading reward rendered with one.
        server.userByPhone(phone).entries.get(0).amount = 35;   // a reading reward of 0.35元
        shouru_Activity income = fromMeTab(R.id.tv_user_srmx, shouru_Activity.class);
        // Index 3 is the first row's amount, after its title, detail and time.
        assertEquals("+0.35元", texts(income.findViewById(R.id.rv_xiaoxi)).get(3));
    }
}
