/*
 * Robolectric tests that drive the article and video screens against the stub server. Each test
 * opens a screen with an intent built from a stub article, acts on its views, then checks both the
 * views and the server's store. The helpers build that intent, post a comment under another
 * reader's token while keeping the current one, and assert which activity a click started, along
 * with its extras. Features that need a login are tried logged out first, where they must start
 * LoginActivity. The test then logs in and repeats the action on the same screen.
 */
package com.example.yongled.saw.Home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.Home.Activity.Home_wy_Activity;
import com.example.yongled.saw.Home.Activity.VieoPlayer_Activity;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.lishi_Activity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import apistub.Store.Article;
import apistub.Store.Comment;
import apistub.Store.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleTest extends AppTestBase {

    static Intent articleIntent(Article a) {
        // The three extras are exactly those assertStarted checks. For example, an article with id
        // 7 gets the url server.url() + "/page/7".
        return new Intent().putExtra("biaoti", a.title).putExtra("url", server.url() + "/page/" + a.id)
                .putExtra("information_id", a.id);
    }

    /** A top-level comment on an article by a user of its own, through the server. */
    static void commentAs(String phone, int articleId, String content) throws Exception {
        // login replaces ApiConfig.token, so the caller's token is kept and put back afterwards.
        // The caller stays logged in, or logged out, as before.
        String token = ApiConfig.token;
        login(phone);
        // parent_id=0 makes this a top-level comment rather than a reply. URL-encoding keeps
        // non-ASCII content intact in the form body.
        call("POST", "/comment/post", "information_id=" + articleId + "&parent_id=0&content=" + URLEncoder.encode(content, "UTF-8"));
        ApiConfig.token = token;
    }

    /** The activity the screen started: its class and, for an article, the three extras. */
    static Intent assertStarted(android.app.Activity from, Class<?> type, Article a) {
        // Robolectric hands out each started intent once, so two calls check two different starts.
        // If nothing was started, next is null and the next line throws.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // A null article checks only the class, which is how the login screen is asserted.
        if (a == null) return next;
        assertEquals(a.title, next.getStringExtra("biaoti"));
        assertEquals(server.url() + "/page/" + a.id, next.getStringExtra("url"));
        // The default 0 makes a missing extra fail the check.
        assertEquals(a.id, next.getIntExtra("information_id", 0));
        return next;
    }

    @Test
    public void aRowOpensTheArticleWithItsPageRecommendationsAndComments() throws Exception {
        // This is the first article of channel 0, the one the top row of the home list shows.
        Article a = server.articles(0, 1).get(0);
        // The comment is posted before the screen opens, so it is already in the list the screen
        // loads.
        commentAs("13900000001", a.id, "写得好");
        MainActivity main = openMain();
        RecyclerView rows = HomeChannelsTest.shownChannel(main).findViewById(R.id.rev_item);
        rows.getChildAt(0).performClick();
        // The screen is opened with the very intent the row click produced, after checking its
        // class and extras.
        Home_wy_Activity page = open(Home_wy_Activity.class, assertStarted(main, Home_wy_Activity.class, a));
        assertEquals(a.title, ((TextView) page.findViewById(R.id.biaoti)).getText().toString());
        WebView web = page.findViewById(R.id.web);
        // The page arrives through loadDataWithBaseURL rather than loadUrl, so the test reads the
        // HTML data the WebView was given.
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertEquals(server.url() + "/page/" + a.id, Shadows.shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(html, html.contains("<h1>" + a.title + "</h1>") && html.contains(a.body));
        View loading = page.findViewById(R.id.jiazai);
        assertEquals(View.VISIBLE, loading.getVisibility());
        Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);   // Robolectric draws no page: the test plays its end
        assertEquals(View.GONE, loading.getVisibility());

        RecyclerView recommended = page.findViewById(R.id.rlv_xw_xq_);
        Article other = server.articles(0, 1).get(1);   // the newest other article of the same channel comes first
        assertEquals(other.title, texts(recommended.getChildAt(0)).get(0));
        RecyclerView comments = page.findViewById(R.id.rlv_xw_xq_hf);
        assertTrue(texts(comments).contains("写得好"));
        // pinglun is visible while the article has no comments (see the next test) and hidden once
        // one is listed.
        assertEquals(View.GONE, page.findViewById(R.id.pinglun).getVisibility());

        // A tapped recommendation opens the same screen class for the other article.
        recommended.getChildAt(0).performClick();
        assertStarted(page, Home_wy_Activity.class, other);
    }

    /** Both screens stay up on replies without data, and their share button offers the title and link. */
    @Test
    public void repliesWithoutDataLeaveTheArticleAndVideoScreensUpAndShareOffersTheLink() throws Exception {
        // Once the server answers NOT_LOGGED_IN, each tap must leave the screen running.
        Article a = server.articles(7, 1).get(0);
        ApiConfig.token = "expired";
        replying(NOT_LOGGED_IN, () -> {
            // Both classes are checked with the same view ids, so both layouts must keep them.
            for (Class<? extends Activity> type : Arrays.asList(Home_wy_Activity.class, VieoPlayer_Activity.class)) {
                Activity screen = open(type, articleIntent(a));
                assertEquals(View.VISIBLE, screen.findViewById(R.id.pinglun).getVisibility());
                screen.findViewById(R.id.shouchang).performClick();
                // settle lets the rejected favourite reply arrive before the next tap.
                settle();
                screen.findViewById(R.id.fenx).performClick();
                assertFalse(screen.isFinishing());
                Intent chooser = Shadows.shadowOf(screen).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                // The shared text is the title, one space, then the link, e.g. "T " + server.url()
                // + "/page/7".
                assertEquals(a.title + " " + server.url() + "/page/" + a.id, send.getStringExtra(Intent.EXTRA_TEXT));
            }
        });
    }

    @Test
    public void theCommentBoxPostsForALoggedInReaderOnly() throws Exception {
        Article a = server.articles(1, 1).get(0);
        Home_wy_Activity page = open(Home_wy_Activity.class, articleIntent(a));
        assertEquals(View.VISIBLE, page.findViewById(R.id.pinglun).getVisibility());
        View box = page.findViewById(R.id.beijing);
        // Still logged out, so the tap starts LoginActivity and leaves the box hidden.
        page.findViewById(R.id.fabiaodianji).performClick();
        assertStarted(page, LoginActivity.class, null);
        assertEquals(View.GONE, box.getVisibility());

        login("13900000002");
        page.findViewById(R.id.fabiaodianji).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        page.findViewById(R.id.beijingdianji).performClick();
        assertEquals(View.GONE, box.getVisibility());
        page.findViewById(R.id.fabiaodianji).performClick();
        // An empty box only shows the toast; nothing is posted and the box stays open for the next
        // step.
        page.findViewById(R.id.fabu).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.fabiaowenben)).setText("第一条评论");
        page.findViewById(R.id.fabu).performClick();
        settle();
        assertEquals(View.GONE, box.getVisibility());
        // Channel 1's first article had no comments (pinglun was visible), so index 0 is the new
        // one.
        Comment c = server.comments(a.id).get(0);
        assertEquals("第一条评论", c.content);
        assertEquals(server.userByPhone("13900000002").id, c.userId);
        assertTrue(texts(page.findViewById(R.id.rlv_xw_xq_hf)).contains("第一条评论"));
        assertEquals(View.GONE, page.findViewById(R.id.pinglun).getVisibility());
    }

    /** Whether a view's background is a loaded picture of the colour of a drawable. */
    static boolean shows(View view, int drawable) {
        // Until Glide has set a loaded bitmap the background is some other drawable, and this
        // returns false. That is why callers poll it with waitFor.
        Drawable d = view.getBackground();
        if (!(d instanceof GlideBitmapDrawable)) return false;
        Bitmap shown = ((GlideBitmapDrawable) d).getBitmap();
        Bitmap art = BitmapFactory.decodeResource(view.getResources(), drawable);
        // Only the centre pixels are compared, so two drawables with the same centre colour cannot
        // be told apart.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    @Test
    public void theStarTogglesTheFavouriteOnTheServerAndItsDrawable() throws Exception {
        Article a = server.articles(2, 1).get(0);
        Home_wy_Activity page = open(Home_wy_Activity.class, articleIntent(a));
        View star = page.findViewById(R.id.shouchang);
        star.performClick();
        assertStarted(page, LoginActivity.class, null);

        login("13900000003");
        User me = server.userByPhone("13900000003");
        star.performClick();
        settle();
        // The favourite must appear on both sides: the article's favoredBy and the user's
        // favoriteIds.
        assertTrue(server.article(a.id).favoredBy.contains(me.id));
        assertEquals(a.id, (int) me.favoriteIds().get(0));
        // The image loads asynchronously, so the test polls until the star shows lu; after the
        // second tap it shows luh.
        waitFor(() -> shows(star, R.drawable.lu));
        star.performClick();
        settle();
        assertFalse(server.article(a.id).favoredBy.contains(me.id));
        assertTrue(me.favoriteIds().isEmpty());
        waitFor(() -> shows(star, R.drawable.luh));
    }

    @Test
    public void likingACommentChangesItsCount() throws Exception {
        Article a = server.articles(3, 1).get(0);
        // Another reader writes the comment, so the liker is not its author.
        commentAs("13900000004", a.id, "求点赞");
        login("13900000005");
        Home_wy_Activity page = open(Home_wy_Activity.class, articleIntent(a));
        RecyclerView comments = page.findViewById(R.id.rlv_xw_xq_hf);
        Comment c = server.comments(a.id).get(0);
        comments.getChildAt(0).findViewById(R.id.dianzan).performClick();
        settle();
        // After settle, one more second of main-looper time runs delayed work before zanzi is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The count goes from "0" to "1" on the first tap, and the second tap takes it back to
        // "0".
        assertEquals("1", ((TextView) comments.getChildAt(0).findViewById(R.id.zanzi)).getText().toString());
        assertTrue(c.likedBy.contains(server.userByPhone("13900000005").id));
        comments.getChildAt(0).findViewById(R.id.dianzan).performClick();
        settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0", ((TextView) comments.getChildAt(0).findViewById(R.id.zanzi)).getText().toString());
        assertTrue(c.likedBy.isEmpty());
    }

    @Test
    public void afterTenSecondsTheReadingIsRecordedAndShowsInTheHistory() throws Exception {
        // The second article of channel 4 is used.
        Article a = server.articles(4, 1).get(1);
        login("13900000006");
        final User me = server.userByPhone("13900000006");
        open(Home_wy_Activity.class, articleIntent(a));
        // Opening the screen alone must not record the reading.
        assertFalse(me.historyIds().contains(a.id));
        // A real ten-second sleep passes; waitFor then polls until the id reaches the user's
        // history.
        Thread.sleep(10000);
        waitFor(() -> me.historyIds().contains(a.id));
        // The history screen is opened without an intent, and its window text must hold the title.
        lishi_Activity history = open(lishi_Activity.class, null);
        assertTrue(texts(history.getWindow().getDecorView()).contains(a.title));
    }
}
