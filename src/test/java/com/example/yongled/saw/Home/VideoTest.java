/*
 * Robolectric tests for the video player screen, run against the stub server that AppTestBase
 * provides. The first test checks that the screen can be started from outside the app. Given an
 * article intent, it must show the player, a recommendation list and the existing comments, and a
 * tapped recommendation must open the article screen. The second test uses the comment box and the
 * favourite star, first logged out, where both lead to login, and then logged in, where posting
 * and toggling change the server's records. articleIntent, assertStarted, commentAs and shows are
 * shared from ArticleTest, so both classes build and check article intents the same way.
 */
package com.example.yongled.saw.Home;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.Home.Activity.Home_wy_Activity;
import com.example.yongled.saw.Home.Activity.VieoPlayer_Activity;
import com.example.yongled.saw.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import apistub.Store.Article;
import apistub.Store.Comment;
import apistub.Store.User;

import static com.example.yongled.saw.Home.ArticleTest.articleIntent;
import static com.example.yongled.saw.Home.ArticleTest.assertStarted;
import static com.example.yongled.saw.Home.ArticleTest.commentAs;
import static com.example.yongled.saw.Home.ArticleTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A very tall screen, so that the player, the recommendations and the comments are all laid out;
 * getChildAt on a RecyclerView returns only rows that have been laid out.
 */
@Config(qualifiers = "w360dp-h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest extends AppTestBase {

    @Test
    public void openedWithTheThreeExtrasItShowsThePlayerRecommendationsAndComments() throws Exception {
        // nothing in the app starts it: the manifest lets the phone start it
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), VieoPlayer_Activity.class), 0);
        // Checks the manifest entry and not an in-app launch: exported must be true for the
        // component to be started from outside the app.
        assertTrue(info.exported);

        // Takes the first article of channel 5; the second argument 1 selects news, as in
        // HistoryTest. Its neighbour at index 1 is expected first among the recommendations.
        Article a = server.articles(5, 1).get(0);
        // The comment is posted before the screen opens, so the first load of the comment list
        // already holds it.
        commentAs("13900000011", a.id, "好看");
        VieoPlayer_Activity video = open(VieoPlayer_Activity.class, articleIntent(a));
        List<String> player = texts(video.findViewById(R.id.nice_video_player));
        // The player's texts must include both the article title and the 01:38 time text; the
        // joined list is the failure message.
        assertTrue(player.toString(), player.contains(a.title) && player.contains("01:38"));
        // The url is read from a private field of the player view by reflection, because the test
        // has no other way to see which address it was given.
        assertEquals(articleIntent(a).getStringExtra("url"), ReflectionHelpers.getField(video.findViewById(R.id.nice_video_player), "url"));
        RecyclerView recommended = video.findViewById(R.id.rlv_xw_xq_);
        Article other = server.articles(5, 1).get(1);
        // The first recommendation row is the article at index 1 of the same channel, not the one
        // being played.
        assertEquals(other.title, texts(recommended.getChildAt(0)).get(0));
        assertTrue(texts(video.findViewById(R.id.rlv_xw_xq_hf)).contains("好看"));
        // pinglun is GONE here, where the article already has a comment, and VISIBLE in the next
        // test, whose article has none.
        assertEquals(View.GONE, video.findViewById(R.id.pinglun).getVisibility());
        recommended.getChildAt(0).performClick();
        // The tapped recommendation must start the article screen with the extras built for the
        // article at index 1.
        assertStarted(video, Home_wy_Activity.class, other);
    }

    @Test
    public void itPostsCommentsAndTogglesTheFavourite() throws Exception {
        // A channel 6 article with no comments yet, so the new comment is the only one and index 0
        // on the server finds it.
        Article a = server.articles(6, 1).get(0);
        VieoPlayer_Activity video = open(VieoPlayer_Activity.class, articleIntent(a));
        assertEquals(View.VISIBLE, video.findViewById(R.id.pinglun).getVisibility());
        View star = video.findViewById(R.id.shouchang), box = video.findViewById(R.id.beijing);
        video.findViewById(R.id.fabiaodianji).performClick();
        // Logged out, both the post button and the star start LoginActivity; null means no article
        // extras are checked.
        assertStarted(video, LoginActivity.class, null);
        star.performClick();
        assertStarted(video, LoginActivity.class, null);

        // Keeps the same screen instance after login, so the screen must check the login state on
        // each tap rather than once when it is created.
        login("13900000012");
        User me = server.userByPhone("13900000012");
        video.findViewById(R.id.fabiaodianji).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        video.findViewById(R.id.fabu).performClick();
        // An empty text is rejected locally with a toast, and the box stays open.
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) video.findViewById(R.id.fabiaowenben)).setText("视频不错");
        video.findViewById(R.id.fabu).performClick();
        // Lets the post request and the list refresh finish before the box and the server are
        // checked.
        settle();
        assertEquals(View.GONE, box.getVisibility());
        Comment c = server.comments(a.id).get(0);
        assertEquals(me.id, c.userId);
        assertTrue(texts(video.findViewById(R.id.rlv_xw_xq_hf)).contains("视频不错"));

        star.performClick();
        settle();
        // A favourite is recorded on both sides: in the article's favoredBy and in the user's
        // favourites.
        assertTrue(server.article(a.id).favoredBy.contains(me.id) && me.favoriteIds().contains(a.id));
        // The icon change is polled with waitFor rather than checked once after settle.
        waitFor(() -> shows(star, R.drawable.lu));
        star.performClick();
        settle();
        // The second tap removes the record on both sides, and the icon returns to luh.
        assertFalse(server.article(a.id).favoredBy.contains(me.id) || me.favoriteIds().contains(a.id));
        waitFor(() -> shows(star, R.drawable.luh));
    }
}
