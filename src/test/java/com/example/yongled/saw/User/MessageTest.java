/*
 * Tests the message centre and its seven group screens. Server calls from three accounts create
 * likes, a reply, a featured comment, a check-in reward, a prize, a withdrawal and an activity
 * record for the first user. The centre lists each group's title with its latest text, and each
 * group screen lists its rows. Opening a group and then resuming the centre clears that group's
 * unread dot. A new user sees empty groups, and an error reply leaves every screen empty.
 */
package com.example.yongled.saw.User;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.daozhang_Activity;
import com.example.yongled.saw.User.Activity.huifu_Activity;
import com.example.yongled.saw.User.Activity.huodong_Activity;
import com.example.yongled.saw.User.Activity.jiajin_2Activity;
import com.example.yongled.saw.User.Activity.jinbi_Activity;
import com.example.yongled.saw.User.Activity.tixian_Activity;
import com.example.yongled.saw.User.Activity.xiaoxi_Activity;
import com.example.yongled.saw.User.Activity.zanwo_Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import apistub.Store.Article;

import static com.example.yongled.saw.User.WalletTest.fromMeTab;
import static com.example.yongled.saw.User.WalletTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageTest extends AppTestBase {

    @Test
    @Config(qualifiers = "h1000dp")   // room for all seven groups
    public void theMessageCentreOpensEachTypeWithWhatHappened() throws Exception {
        String phone = "13800000731";
        login(phone);
        int article = server.articles(0, 1).get(0).id;
        // The new comment's id is read from data.comment_id in the JSON reply, so that other users
        // can like it and reply to it.
        String posted = call("POST", "/comment/post", "information_id=" + article + "&content=我的评论");
        int comment = new JSONObject(posted).getJSONObject("data").getInt("comment_id");
        // Check-in, prize, account binding and withdrawal each leave a record for a different
        // group.
        call("GET", "/v2/task/check_in", null);
        call("POST", "/asset/get_prize", "task_id=206");
        call("POST", "/user/bind_account", "mode=4&open_id=zfb731@example.com&union_id=赵六");
        call("POST", "/asset/withdraw", "mode=2&money=100&account=zfb731@example.com&full_name=赵六");
        // A second user sets a nickname, then likes the comment and replies to it.
        login("13800000732");
        call("POST", "/user/edit_user", "nickname=小明");
        call("POST", "/comment/like", "comment_id=" + comment + "&parent_id=0&mode=1");
        call("POST", "/comment/post", "information_id=" + article + "&parent_id=" + comment + "&content=说得好");
        login("13800000733");
        call("POST", "/comment/like", "comment_id=" + comment + "&parent_id=0&mode=1");   // the 2nd like features it
        login(phone);

        xiaoxi_Activity centre = fromMeTab(R.id.tv_user_xxtz, xiaoxi_Activity.class);
        RecyclerView groups = centre.findViewById(R.id.rv_xiaoxi);
        // The texts come in pairs: a group title, then that group's latest message, one pair for
        // each of the seven groups.
        assertEquals(Arrays.asList("赞了我的", "新用户 赞了你的评论", "回复我的", "回复了你的评论：我的评论",
                "评论加精", "你的评论被加精", "金币收入", "签到奖励 +10金币", "到账通知", "新人红包 1.50元已到账",
                "提现通知", "提现申请已提交 1元", "活动消息", "领取了新人红包"), texts(groups));
        // screens and rows follow the order of the groups, so index i pairs a group with its
        // screen and that screen's expected texts.
        Class<?>[] screens = {zanwo_Activity.class, huifu_Activity.class, jiajin_2Activity.class, jinbi_Activity.class,
                daozhang_Activity.class, tixian_Activity.class, huodong_Activity.class};
        String[][] rows = {
                {"今天", "新用户 赞了你的评论", " 2", "我的评论", "今天", "小明 赞了你的评论", " 1", "我的评论"},
                {" 小明", "今天", "回复了你的评论：我的评论", "说得好"},
                {"今天", "你的评论被加精", "我的评论"},
                {"今天", "签到奖励 +10金币", "连续签到1天"},
                {"今天", "新人红包 1.50元已到账"},
                {"今天", "提现申请已提交 1元", "提现到支付宝 zfb731@example.com，手续费0元，审核中"},
                {"今天", "领取了新人红包", "1.50元"}};
        for (int i = 0; i < 7; i++) {
            // Every group shows its unread dot before it is opened.
            assertEquals(View.VISIBLE, groups.getChildAt(i).findViewById(R.id.viewdian).getVisibility());
            groups.getChildAt(i).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = started(centre, (Class<Activity>) screens[i]);
            assertEquals(Arrays.asList(rows[i]), texts(screen.findViewById(R.id.rv_xiaoxi)));
        }
        // Resumes the centre as going back would, so it reloads and all dots are gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(centre);   // back: all read now
        settle();
        for (int i = 0; i < 7; i++) {
            assertEquals(View.GONE, groups.getChildAt(i).findViewById(R.id.viewdian).getVisibility());
        }
        for (int channel = 1; channel <= 2; channel++) {   // six reading rewards: more 到账 than the screen's page of 5
            for (Article a : server.articles(channel, 1)) call("POST", "/task/view_information", "information_id=" + a.id);
        }
        groups.getChildAt(4).performClick();
        started(centre, daozhang_Activity.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(centre);
        settle();
        // The dot clears even though the unread records exceed one page of five.
        assertEquals(View.GONE, groups.getChildAt(4).findViewById(R.id.viewdian).getVisibility());
    }

    @Test
    public void aNewUserHasEmptyGroupsAndEmptyScreens() throws Exception {
        login("13800000734");
        xiaoxi_Activity centre = open(xiaoxi_Activity.class, null);
        List<String> texts = texts(centre.findViewById(R.id.rv_xiaoxi));
        assertEquals(Arrays.asList("赞了我的", "暂无消息", "回复我的", "暂无消息"), texts.subList(0, 4));
        // The featured screen lists nothing for a new user.
        assertTrue(texts(open(jiajin_2Activity.class, null).findViewById(R.id.rv_xiaoxi)).isEmpty());
        // An empty group shows no unread dot.
        assertEquals(View.GONE, ((RecyclerView) centre.findViewById(R.id.rv_xiaoxi)).getChildAt(0)
                .findViewById(R.id.viewdian).getVisibility());
    }

    @Test
    public void messageScreensBearAnErrorReply() throws Exception {
        login("13800000735");
        // replying makes the stub answer with the not-logged-in error during the block; every
        // screen must open and show an empty list.
        replying(NOT_LOGGED_IN, () -> {
            for (Class<? extends Activity> type : Arrays.asList(xiaoxi_Activity.class, zanwo_Activity.class,
                    huifu_Activity.class, jiajin_2Activity.class, jinbi_Activity.class, daozhang_Activity.class,
                    tixian_Activity.class, huodong_Activity.class)) {
                assertTrue(texts(open(type, null).findViewById(R.id.rv_xiaoxi)).isEmpty());
            }
        });
    }
}
