/*
 * Tests of the home tab's twelve channel tabs. Clicking TABS[i] must show a channel fragment
 * listing the server's articles of CHANNELS[i]. shownChannel finds the one visible child fragment
 * of Home_Fragment, and the tests pull on its refreshLayout with drag. Pulling up appends a page
 * and pulling down reloads the first page. channelUrls rewrites ApiConfig's public static channel
 * URL fields by reflection. This lets a test point every channel at a reply without a list, then
 * restore the real URLs in a finally block.
 */
package com.example.yongled.saw.Home;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.yongled.saw.ApiConfig;
import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.Home.Fragment.Home_Fragment;
import com.example.yongled.saw.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import apistub.Store.Article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h1000dp")
public class HomeChannelsTest extends AppTestBase {
    /**
     * TABS and CHANNELS are parallel: tab i lists channel CHANNELS[i].
     */
    static final int[] TABS = {R.id.rbtn_home0, R.id.rbtn_home1, R.id.rbtn_home2, R.id.rbtn_home3, R.id.rbtn_home4,
            R.id.rbtn_home5, R.id.rbtn_home6, R.id.rbtn_home7, R.id.rbtn_home8, R.id.rbtn_home9, R.id.rbtn_home10,
            R.id.rbtn_home11};
    /** The channel each tab's fragment asks for (home_2 asks channel 3 ... home_11 channel 2). */
    static final int[] CHANNELS = {0, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 2};

    /** The view of the channel fragment the home tab shows now. */
    static View shownChannel(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof Home_Fragment)) continue;
            // Only one channel child is expected to be unhidden at a time. If several were, the
            // first in fragment-manager order would be returned.
            for (Fragment child : f.getChildFragmentManager().getFragments()) if (!child.isHidden()) return child.getView();
        }
        throw new AssertionError("no channel shown");
    }



    static int rowCount(View channel) {
        // This counts adapter items, not child views, so rows off screen count too. A list with no
        // adapter throws here, which is why assertSettled checks for null instead.
        return ((RecyclerView) channel.findViewById(R.id.rev_item)).getAdapter().getItemCount();
    }

    @Test
    public void eachTabShowsItsOwnChannelWithRowsByImageCount() throws Exception {
        MainActivity main = openMain();
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            settle();
            View channel = shownChannel(main);
            List<String> shown = texts(channel);
            for (Article a : server.articles(CHANNELS[i], 1)) assertTrue(i + " " + shown, shown.contains(a.title));
            // (i + 1) % 12 wraps the last tab round. For i = 11 it checks that channel CHANNELS[0]
            // = 0's first title is absent.
            assertFalse(shown.contains(server.articles(CHANNELS[(i + 1) % 12], 1).get(0).title));
        }
        main.findViewById(TABS[0]).performClick();
        settle();
        RecyclerView rows = shownChannel(main).findViewById(R.id.rev_item);
        // channel 0, newest first: one image (type1_item), none (type0_item, no 阅读), three (type3_item)
        List<Article> feed = server.articles(0, 1);
        // Rows 0 to 2 line up with feed entries 0 to 2.
        final View one = rows.getChildAt(0), none = rows.getChildAt(1), three = rows.getChildAt(2);
        assertEquals(Arrays.asList(feed.get(0).title, feed.get(0).source, feed.get(0).reads + "阅读"), texts(one));
        assertEquals(Arrays.asList(feed.get(1).title, feed.get(1).source, "" + feed.get(1).reads), texts(none));
        assertEquals(Arrays.asList(feed.get(2).title, feed.get(2).source, feed.get(2).reads + "阅读"), texts(three));
        // Each row type has only its own image views, so looking up another type's view returns
        // null.
        assertEquals(null, none.findViewById(R.id.img_1));
        assertEquals(null, one.findViewById(R.id.img_2));
        // Glide loads the images asynchronously, so the test polls until both backgrounds hold
        // loaded bitmaps.
        waitFor(() -> one.findViewById(R.id.img_1).getBackground() instanceof GlideBitmapDrawable
                && three.findViewById(R.id.img_3).getBackground() instanceof GlideBitmapDrawable);
    }

    @Test
    public void pullingUpAppendsTheNextReplyAndPullingDownStartsOver() {
        MainActivity main = openMain();
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            settle();
            View channel = shownChannel(main), refresh = channel.findViewById(R.id.refreshLayout);
            // This is the size of the channel's first page, the row count before any pull.
            int first = server.articles(CHANNELS[i], 1).size();
            assertEquals(first, rowCount(channel));
            // the channel URL carries no cursor, so the server sends its first page again and the rows grow by it
            drag(refresh, 600, 100);
            assertEquals("tab " + i, 2 * first, rowCount(channel));
            drag(refresh, 100, 600);
            // A pull-down replaces the rows with a fresh first page, so the count drops back to
            // first instead of growing.
            assertEquals("tab " + i, first, rowCount(channel));
        }
    }

    static void channelUrls(String[] urls, String all) throws Exception {
        // The fields are named channel0Url to channel11Url and must be public static for getField
        // and set(null, ...). A non-null all overrides every channel; null restores each from
        // urls.
        for (int c = 0; c < 12; c++) ApiConfig.class.getField("channel" + c + "Url").set(null, all != null ? all : urls[c]);
    }

    /** No indicator left running (home_0 stops its refresh 6 s after sending it) and the rows shown. */
    static void assertSettled(int tab, View channel, int rows) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        List<String> shown = texts(channel);
        assertFalse("tab " + tab, shown.contains("正在刷新…") || shown.contains("正在加载…"));
        RecyclerView list = channel.findViewById(R.id.rev_item);
        // A list with no adapter counts as zero rows.
        assertEquals("tab " + tab, rows, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }

    @Test
    public void aReplyWithoutAListOrAPullUpBeforeAnyListLeavesTheChannelUsable() throws Exception {
        String[] urls = new String[12];
        // The real URLs are saved first so the finally block can restore them even when an
        // assertion fails.
        for (int c = 0; c < 12; c++) urls[c] = (String) ApiConfig.class.getField("channel" + c + "Url").get(null);
        String noList = "https://api.kantoutiao.com.cn/user/get_user";    // logged out: {"code":1001,"message":"请先登录"}
        try {
            channelUrls(urls, noList);
            MainActivity main = openMain();
            for (int i = 0; i < TABS.length; i++) {
                main.findViewById(TABS[i]).performClick();
                settle();
                View channel = shownChannel(main), refresh = channel.findViewById(R.id.refreshLayout);
                int first = server.articles(CHANNELS[i], 1).size();
                // A first reply without a list leaves the channel empty and with no indicator
                // running.
                assertSettled(i, channel, 0);
                drag(refresh, 600, 100);
                assertSettled(i, channel, 0);
                // From here the real URLs answer again.
                channelUrls(urls, null);
                drag(refresh, 600, 100);        // a page, but no list yet to add it to
                assertSettled(i, channel, 0);
                drag(refresh, 100, 600);
                // A pull-down now loads the full first page.
                assertSettled(i, channel, first);
                channelUrls(urls, noList);
                drag(refresh, 600, 100);
                // With list-less replies again, neither pull changes the rows already shown.
                assertSettled(i, channel, first);
                drag(refresh, 100, 600);
                assertSettled(i, channel, first);
            }
        } finally {
            channelUrls(urls, null);
        }
    }
}
