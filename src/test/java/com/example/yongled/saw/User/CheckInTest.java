/*
 * Tests the daily check-in screen reached from the Me tab. Opening it checks the user in on the
 * server, fills a five-cell reward grid, shows a popup and credits coins. Opening it again on the
 * same day changes nothing. server.shiftClock moves the server's day forward so a run of days can
 * grow or break. reached reads the colour of each cell to tell which reward steps the run has
 * reached. fromMeTab, started and text are shared from WalletTest.
 */
package com.example.yongled.saw.User;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.qiandao_Activity;
import com.example.yongled.saw.User.Activity.yaoqing_Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.example.yongled.saw.User.WalletTest.fromMeTab;
import static com.example.yongled.saw.User.WalletTest.started;
import static com.example.yongled.saw.User.WalletTest.text;
import static org.junit.Assert.assertEquals;

public class CheckInTest extends AppTestBase {

    /** Per cell: "reached" when its coins are in the highlight colour, else "-". */
    private static List<String> reached(qiandao_Activity q) {
        GridView grid = q.findViewById(R.id.Gri);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView number = grid.getChildAt(i).findViewById(R.id.number);
            // The colour is compared with the resolved int of k3_num_tv2; any other colour counts
            // as not reached.
            out.add(number.getCurrentTextColor() == q.getResources().getColor(R.color.k3_num_tv2) ? "reached" : "-");
        }
        return out;
    }

    @Test
    public void openingTheCheckInChecksTheUserIn() throws Exception {
        String phone = "13800000711";
        login(phone);
        qiandao_Activity q = fromMeTab(R.id.qiandao, qiandao_Activity.class);
        assertEquals("今日签到+10金币 连续签到1天", text(q, R.id.tv_sign_tip));
        // Each cell gives three texts in order: coins, days and a label. The five cells are for
        // runs of 1, 2, 4, 7 and 10 days.
        assertEquals(Arrays.asList("10", "连续1天", "10金币", "20", "连续2天", "20金币", "40", "连续4天", "40金币",
                "70", "连续7天", "70金币", "100", "连续10天", "100金币"), texts(q.findViewById(R.id.Gri)));
        assertEquals(Arrays.asList("reached", "-", "-", "-", "-"), reached(q));
        assertEquals(View.VISIBLE, q.findViewById(R.id.tanchuang).getVisibility());
        assertEquals("今日已签到+10", text(q, R.id.qdc_tvzi));
        assertEquals("您已连续签到1天了 明天在来可以获得更多金币", text(q, R.id.qdc_neirong));
        // The check-in reaches the server: a new user holds exactly the 10 coins of day one.
        assertEquals(10, server.userByPhone(phone).coins);

        // haode closes the popup, and the yaoqing button then opens the invite screen.
        q.findViewById(R.id.haode).performClick();
        assertEquals(View.GONE, q.findViewById(R.id.tanchuang).getVisibility());
        q.findViewById(R.id.yaoqing).performClick();
        started(q, yaoqing_Activity.class);
    }

    @Test
    public void checkInCountsContinuousDaysOnceADay() throws Exception {
        String phone = "13800000712";
        login(phone);
        open(qiandao_Activity.class, null);
        qiandao_Activity q = open(qiandao_Activity.class, null);   // the same day again
        // The second open on the same day shows no popup and does not credit coins again.
        assertEquals(View.GONE, q.findViewById(R.id.tanchuang).getVisibility());
        assertEquals("今日签到+10金币 连续签到1天", text(q, R.id.tv_sign_tip));
        assertEquals(10, server.userByPhone(phone).coins);

        // 86400 seconds moves the server one day forward, so the next open counts day 2.
        server.shiftClock(86400);
        q = open(qiandao_Activity.class, null);
        assertEquals("今日签到+20金币 连续签到2天", text(q, R.id.tv_sign_tip));
        assertEquals(View.VISIBLE, q.findViewById(R.id.tanchuang).getVisibility());
        server.shiftClock(86400);
        q = open(qiandao_Activity.class, null);
        // Day 3 still gives +20, because the reward follows the highest grid step reached (2 days)
        // and not the day count; two cells are lit.
        assertEquals("今日签到+20金币 连续签到3天", text(q, R.id.tv_sign_tip));
        assertEquals(Arrays.asList("reached", "reached", "-", "-", "-"), reached(q));

        server.shiftClock(2 * 86400);   // a day missed: the run starts again
        q = open(qiandao_Activity.class, null);
        assertEquals("今日签到+10金币 连续签到1天", text(q, R.id.tv_sign_tip));
        // Coins add up as 10 + 20 + 20 + 10 = 60, the last being day one of the new run.
        assertEquals(60, server.userByPhone(phone).coins);
    }
}
