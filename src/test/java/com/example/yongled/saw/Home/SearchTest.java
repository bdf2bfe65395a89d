/*
 * Tests Shousuo_Activity, opened from the main screen's shousuo button. The quxiao button reads 搜索
 * while text is typed and searches on tap. With the text cleared it reads 取消 and closes the
 * screen. results reads every title through adapter positions, and titlesWith builds the expected
 * list from the server's first pages of all twelve channels. Searches load 10 results and then
 * more on a pull-up. A new search replaces the list from the top, and replies without data show
 * shibei.
 */
package com.example.yongled.saw.Home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.Home.Activity.Home_wy_Activity;
import com.example.yongled.saw.Home.Activity.Shousuo_Activity;
import com.example.yongled.saw.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import apistub.Store.Article;

import static com.example.yongled.saw.Home.ArticleTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h1000dp")
public class SearchTest extends AppTestBase {

    private static Shousuo_Activity openSearch() {
        MainActivity main = openMain();
        main.findViewById(R.id.shousuo).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Shousuo_Activity.class.getName(), next.getComponent().getClassName());
        return open(Shousuo_Activity.class, next);
    }

    /** The titles of the result rows, from the list's adapter (not only the rows on screen). */
    private static List<String> results(Shousuo_Activity search) {
        RecyclerView list = search.findViewById(R.id.rlv_xw_xq_hf);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to and idling on each position makes it bound; an unbound position has no
            // view holder and the next line would throw.
            list.scrollToPosition(i);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The titles of the server's articles whose title holds the word, newest first. */
    private static List<String> titlesWith(String word) {
        List<String> titles = new ArrayList<>();
        for (int channel = 0; channel < 12; channel++) {
            // The expected order is channel 0 to 11, each in its first-page order.
            for (Article a : server.articles(channel, 1)) if (a.title.contains(word)) titles.add(a.title);
        }
        return titles;
    }

    private static void typeAndSearch(Shousuo_Activity search, String word) {
        ((EditText) search.findViewById(R.id.shousuo)).setText(word);
        // Typed text turns quxiao into the search button, so the click searches rather than
        // closing.
        assertEquals("搜索", ((TextView) search.findViewById(R.id.quxiao)).getText().toString());
        search.findViewById(R.id.quxiao).performClick();
        settle();
    }

    @Test
    public void aTypedKeywordListsItsArticlesLoadsMoreAndOpensOne() {
        Shousuo_Activity search = openSearch();
        assertTrue(texts(search.findViewById(R.id.Gri)).containsAll(java.util.Arrays.asList("新闻1", "美图", "频道0", "科技")));
        assertEquals("取消", ((TextView) search.findViewById(R.id.quxiao)).getText().toString());

        typeAndSearch(search, "新闻1");
        List<String> all = titlesWith("新闻1");
        // The 12 matches arrive as 10, then the remaining 2 after one pull-up.
        assertEquals(12, all.size());
        assertEquals(all.subList(0, 10), results(search));
        drag(search.findViewById(R.id.refreshLayout), 600, 100);
        assertEquals(all, results(search));
        drag(search.findViewById(R.id.refreshLayout), 600, 100);   // nothing after the last
        assertEquals(all, results(search));

        RecyclerView list = search.findViewById(R.id.rlv_xw_xq_hf);
        list.scrollToPosition(0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The top result is channel 0's first article, and tapping it opens the article screen
        // with its extras.
        assertStarted(search, Home_wy_Activity.class, server.articles(0, 1).get(0));

        typeAndSearch(search, "没有这个词");
        // shibei shows when no article matches.
        assertEquals(View.VISIBLE, search.findViewById(R.id.shibei).getVisibility());
    }

    @Test
    public void repliesWithoutDataShowNothingFoundAndStopTheIndicator() throws Exception {
        // The screen opens with normal replies; only the search replies lack data.
        Shousuo_Activity search = openSearch();
        replying(NOT_LOGGED_IN, () -> {
            typeAndSearch(search, "新闻1");
            assertEquals(View.VISIBLE, search.findViewById(R.id.shibei).getVisibility());
            drag(search.findViewById(R.id.refreshLayout), 600, 100);
            assertFalse(texts(search.findViewById(R.id.refreshLayout)).contains("正在加载…"));
        });
    }

    @Test
    public void aTappedHotKeywordSearchesAndEachNewSearchStartsFromTheTop() {
        Shousuo_Activity search = openSearch();
        GridView grid = search.findViewById(R.id.Gri);
        int at = texts(grid).indexOf("频道11");
        // Position and id are both the hot word's index in the grid.
        grid.performItemClick(grid.getChildAt(at), at, at);
        settle();
        assertEquals("频道11", ((EditText) search.findViewById(R.id.shousuo)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(titlesWith("频道11"), results(search));

        typeAndSearch(search, "频道0");
        assertEquals(View.GONE, search.findViewById(R.id.shibei).getVisibility());
        // A new search replaces the earlier results instead of appending to them.
        assertEquals(titlesWith("频道0"), results(search));

        // shanchu clears the text, so quxiao reverts to 取消, the results hide and the next tap
        // finishes the screen.
        search.findViewById(R.id.shanchu).performClick();
        assertEquals("取消", ((TextView) search.findViewById(R.id.quxiao)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.refreshLayout).getVisibility());
        search.findViewById(R.id.quxiao).performClick();
        assertTrue(search.isFinishing());
    }
}
