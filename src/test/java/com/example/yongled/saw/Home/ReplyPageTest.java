/*
 * Tests huifuye_Activity, the reply page reached from pictuer_XQ_Activity. The helpers log a
 * reader in under a nickname, post comments or replies straight to the server, find a row by its
 * text and post through the page's box. The first test seeds a comment and a reply, opens the
 * page, posts a top-level comment and then a reply through yxt1. After each post it checks the
 * server's store and the title count, which counts top-level comments only. Without a login,
 * posting, liking and replying each start LoginActivity.
 */
package com.example.yongled.saw.Home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.Atlas.Activity.pictuer_XQ_Activity;
import com.example.yongled.saw.Home.Activity.huifuye_Activity;
import com.example.yongled.saw.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import apistub.Store.Comment;

import static com.example.yongled.saw.Home.ArticleTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h2000dp")
public class ReplyPageTest extends AppTestBase {

    /** Logs a reader in under a nickname. */
    private static void as(String phone, String nickname) throws Exception {
        login(phone);
        // The nickname is what the rows show in front of each comment or reply.
        call("POST", "/user/edit_user", "nickname=" + URLEncoder.encode(nickname, "UTF-8"));
    }

    /** A reader's comment (parent 0) or reply through the server; returns its id. */
    private static int postAs(String phone, String nickname, int setId, int parent, String content) throws Exception {
        as(phone, nickname);
        String body = call("POST", "/comment/post", "information_id=" + setId + "&parent_id=" + parent
                + "&content=" + URLEncoder.encode(content, "UTF-8"));
        // The reply body must hold data.comment_id; otherwise JSONObject throws and the test
        // fails.
        return new JSONObject(body).getJSONObject("data").getInt("comment_id");
    }

    private static View rowOf(huifuye_Activity page, String name) {
        RecyclerView list = page.findViewById(R.id.rlv_xw_xq_hf);
        // Only rows currently laid out are searched, so a row scrolled off screen is reported as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        throw new AssertionError("no row of " + name + " in " + texts(list));
    }

    private static void post(huifuye_Activity page, String text) {
        ((EditText) page.findViewById(R.id.fabiaowenben)).setText(text);
        page.findViewById(R.id.fabu).performClick();
        // settle lets the post's reply and the list reload arrive before the caller checks.
        settle();
    }

    @Test
    public void theReplyPageOfAPictureSetListsPostsAndRepliesToAComment() throws Exception {
        int setId = server.articles(0, 2).get(0).id;
        int first = postAs("13900000021", "小明", setId, 0, "第一张最好看");
        // This is a reply to the first comment, so it shows inside that comment's row.
        postAs("13900000022", "小红", setId, first, "同意");
        as("13900000023", "小刚");
        int me = server.userByPhone("13900000023").id;

        pictuer_XQ_Activity pictures = open(pictuer_XQ_Activity.class, new Intent().putExtra("information_id", setId));
        pictures.findViewById(R.id.huifu).performClick();
        Intent next = Shadows.shadowOf(pictures).getNextStartedActivity();
        assertEquals(setId, next.getIntExtra("information_id", 0));
        huifuye_Activity page = open(huifuye_Activity.class, next);
        // One top-level comment gives "1条回复". The reply to it does not add to the count.
        assertEquals("1条回复", ((TextView) page.findViewById(R.id.title_number)).getText().toString());
        // The row holds the like count "0" and the comment, then each reply as the name with "："
        // and its text.
        assertTrue(texts(rowOf(page, "小明")).containsAll(java.util.Arrays.asList("0", "第一张最好看", "小红：", "同意")));

        View box = page.findViewById(R.id.beijing);
        EditText input = page.findViewById(R.id.fabiaowenben);
        page.findViewById(R.id.fabiaodianji).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(input.getHint().toString().startsWith("请文明发言"));
        post(page, "我也来说两句");
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, box.getVisibility());
        // Index 2 is the third stored comment, after the two seeded ones. Its parentId 0 marks it
        // top-level.
        Comment mine = server.comments(setId).get(2);
        assertEquals(me, mine.userId);
        assertEquals(0, mine.parentId);
        assertEquals("2条回复", ((TextView) page.findViewById(R.id.title_number)).getText().toString());
        assertTrue(texts(rowOf(page, "小刚")).contains("我也来说两句"));

        rowOf(page, "小明").findViewById(R.id.yxt1).performClick();
        // Idling runs the main-thread work the tap posted before the box and hint are checked.
        Shadows.shadowOf(page.getMainLooper()).idle();
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("@小明", input.getHint().toString());
        post(page, "说得对");
        // Index 3 is the fourth stored comment, the reply. Its parent is the first comment, so the
        // title count stays at 2.
        Comment reply = server.comments(setId).get(3);
        assertEquals(first, reply.parentId);
        assertEquals(me, reply.userId);
        assertTrue(texts(rowOf(page, "小明")).containsAll(java.util.Arrays.asList("小红：", "同意", "小刚：", "说得对")));
        assertEquals("2条回复", ((TextView) page.findViewById(R.id.title_number)).getText().toString());
    }

    @Test
    public void aReplyWithoutDataShowsNoReplies() throws Exception {
        replying(NOT_LOGGED_IN, () -> {
            huifuye_Activity page = open(huifuye_Activity.class, new Intent().putExtra("information_id", server.articles(0, 2).get(0).id));
            assertEquals(View.VISIBLE, page.findViewById(R.id.pinglun).getVisibility());
        });
    }

    @Test
    public void likesToggleTheCountAndLoggedOutPostingOrLikingOpensLogin() throws Exception {
        // The third set has no comments, so pinglun shows.
        huifuye_Activity empty = open(huifuye_Activity.class, new Intent().putExtra("information_id", server.articles(0, 2).get(2).id));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.pinglun).getVisibility());

        int setId = server.articles(0, 2).get(1).id;
        int id = postAs("13900000024", "小明", setId, 0, "求赞");
        // The token is replaced so this page opens without the poster's login.
        ApiConfig.token = "";
        huifuye_Activity page = open(huifuye_Activity.class, new Intent().putExtra("information_id", setId));
        page.findViewById(R.id.fabiaodianji).performClick();
        assertStarted(page, LoginActivity.class, null);
        rowOf(page, "求赞").findViewById(R.id.dianzan).performClick();
        assertStarted(page, LoginActivity.class, null);
        rowOf(page, "求赞").findViewById(R.id.yxt1).performClick();
        assertStarted(page, LoginActivity.class, null);
        // None of the three taps opened the box.
        assertEquals(View.GONE, page.findViewById(R.id.beijing).getVisibility());

        // The same page is used after logging in, so the following clicks must pick up the new
        // login without reopening.
        login("13900000025");
        Comment c = server.comments(setId).get(0);
        assertEquals(id, c.id);
        rowOf(page, "求赞").findViewById(R.id.dianzan).performClick();
        settle();
        assertTrue(c.likedBy.contains(server.userByPhone("13900000025").id));
        assertEquals("1", ((TextView) rowOf(page, "求赞").findViewById(R.id.zanzi)).getText().toString());
        rowOf(page, "求赞").findViewById(R.id.dianzan).performClick();
        settle();
        assertTrue(c.likedBy.isEmpty());
        assertEquals("0", ((TextView) rowOf(page, "求赞").findViewById(R.id.zanzi)).getText().toString());
    }
}
