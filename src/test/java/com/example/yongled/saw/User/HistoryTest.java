/*
 * Tests the history screen and its three tabs: reading history, favourites and push records. Each
 * tab is a fragment whose RecyclerView sits in a SmartRefreshLayout. The test creates records
 * directly through call() on the server endpoints and then compares the rows with the server's
 * order. openHistory goes through the Me tab. page finds the view of the current tab. rows rebinds
 * every adapter position, so rows that are off screen count too. row scrolls to a row and returns
 * its laid-out view. pull fakes a drag that triggers refresh or load more. tapRow returns the
 * intent that a tap starts.
 */
package com.example.yongled.saw.User;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.Atlas.Activity.pictuer_XQ_Activity;
import com.example.yongled.saw.Home.Activity.Home_wy_Activity;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.lishi_Activity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HistoryTest extends AppTestBase {

    /** Every article id: the news of the 12 channels, then the picture sets. */
    private static List<Integer> allArticles() {
        List<Integer> ids = new ArrayList<>();
        // The order matters: tests index into this list, and its last entries are picture sets,
        // which open a different screen.
        for (int channel = 0; channel < 12; channel++) for (Store.Article a : server.articles(channel, 1)) ids.add(a.id);
        for (Store.Article a : server.articles(0, 2)) ids.add(a.id);
        return ids;
    }

    private static List<String> titles(List<Integer> ids) {
        List<String> titles = new ArrayList<>();
        // Keeps the order of the ids given, so the expected titles follow the server's order
        // (newest first).
        for (int id : ids) titles.add(server.article(id).title);
        return titles;
    }

    /** The Me tab's 历史收藏 button opens the history screen. */
    private static lishi_Activity openHistory() {
        MainActivity main = openMain();
        main.findViewById(R.id.rb_user).performClick();
        settle();
        main.findViewById(R.id.tv_user_lssc).performClick();
        // Under Robolectric the click only records an intent; open builds the history screen from
        // that intent.
        return open(lishi_Activity.class, Shadows.shadowOf(main).getNextStartedActivity());
    }

    /** The views of the current tab. */
    private static View page(lishi_Activity history) {
        ViewPager pager = history.findViewById(R.id.mVp);
        // Relies on getItem returning the fragment that is already shown; a new fragment would not
        // be attached and would have no view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static void selectTab(lishi_Activity history, int index) {
        ((TabLayout) history.findViewById(R.id.mTb)).getTabAt(index).select();
        settle();
    }

    private static RecyclerView list(lishi_Activity history) {
        return page(history).findViewById(R.id.rv_ls);
    }

    /** The row titles the list holds, each bound as the list binds it. */
    private static List<String> rows(lishi_Activity history) {
        RecyclerView list = list(history);
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A null adapter gives an empty list. Each position is bound into a new holder instead of
        // reading laid-out children, so the whole list is checked and not just the visible part.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    private static View row(lishi_Activity history, int position) {
        RecyclerView list = list(history);
        list.scrollToPosition(position);
        // Settling after the scroll lays the row out; without it, findViewHolderForAdapterPosition
        // returns null for an unattached row, and itemView fails.
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A drag on the tab's SmartRefreshLayout: down (refresh) at the top, up (load more) at the end. */
    private static void pull(lishi_Activity history, boolean up) {
        RecyclerView list = list(history);
        // Scrolls to the last row for load more and to the top for refresh, since the layout
        // starts each gesture only at the matching edge.
        list.scrollToPosition(up ? list.getAdapter().getItemCount() - 1 : 0);
        settle();
        View layout = page(history).findViewById(R.id.refreshLayout);
        // Starts in the middle of the layout and moves 400 px, upward for load more. With a height
        // of 1000, y goes 500 → 400 → 100 for up.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f, dy = up ? -400 : 400;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move is split into a quarter step and then the full step, 10 ms apart, so the layout
        // sees a drag before the release.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Lets the request started by the gesture and the list update finish.
        settle();
    }

    private static Intent tapRow(lishi_Activity history, int position) {
        row(history, position).performClick();
        // Returns the intent the tap started, or null if nothing was started.
        return Shadows.shadowOf(history).getNextStartedActivity();
    }

    @Test
    public void readingHistoryListsWhatTheArticleScreenReportedAndPagesByItsCursor() throws Exception {
        String phone = "13800000501";
        login(phone);
        List<Integer> ids = allArticles();
        // Builds the intent with the same extras the app's article intents carry: id, title and
        // page url.
        Intent read = new Intent().putExtra("information_id", ids.get(0)).putExtra("biaoti", server.article(ids.get(0)).title)
                .putExtra("url", server.url() + "/page/" + ids.get(0));
        open(Home_wy_Activity.class, read);
        long end = System.currentTimeMillis() + 20000;   // the article screen reports after 10 s of reading
        // Polls for up to 20 s, running the main looper every 100 ms so that the screen's delayed
        // report can run.
        while (server.userByPhone(phone).historyIds().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(ids.get(0)), server.userByPhone(phone).historyIds());
        // Adds 21 more records through the endpoint, for 22 in all: two full pages of 10 and a
        // last page of 2.
        for (int id : ids.subList(1, 22)) call("POST", "/task/view_information", "information_id=" + id);

        lishi_Activity history = openHistory();
        List<String> all = titles(server.userByPhone(phone).historyIds());
        assertEquals(22, all.size());
        // The first page shows 10 rows, each pull up adds the next 10 or the rest, and a pull past
        // the end changes nothing.
        assertEquals(all.subList(0, 10), rows(history));
        pull(history, true);
        assertEquals(all.subList(0, 20), rows(history));
        pull(history, true);
        assertEquals(all, rows(history));
        pull(history, true);
        assertEquals(all, rows(history));

        // A 23rd record is added on the server. A pull down reloads from the start, so the list
        // shrinks back to the new first 10.
        call("POST", "/task/view_information", "information_id=" + ids.get(22));
        pull(history, false);
        assertEquals(titles(server.userByPhone(phone).historyIds()).subList(0, 10), rows(history));

        Intent opened = tapRow(history, 1);
        assertEquals(Home_wy_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals((int) server.userByPhone(phone).historyIds().get(1), opened.getIntExtra("information_id", 0));
        // History is newest first: after the 23rd record, the former first title, all.get(0), now
        // sits at position 1.
        assertEquals(all.get(0), opened.getStringExtra("biaoti"));
    }

    @Test
    public void favouritesAndPushRecordsListAndOpenTheirRows() throws Exception {
        String phone = "13800000502";
        login(phone);
        List<Integer> ids = allArticles();
        // Favourites the last 22 articles, which end with picture sets; mode=1 adds a favourite.
        for (int id : ids.subList(ids.size() - 22, ids.size())) call("POST", "/information/favor", "information_id=" + id + "&mode=1");

        lishi_Activity history = openHistory();
        selectTab(history, 1);
        List<String> favourites = titles(server.userByPhone(phone).favoriteIds());
        // Favourites page like history: 10 rows, and all 22 after two pulls.
        assertEquals(favourites.subList(0, 10), rows(history));
        pull(history, true);
        pull(history, true);
        assertEquals(favourites, rows(history));
        Intent opened = tapRow(history, 0);   // the newest favourite is the last picture set
        assertEquals(pictuer_XQ_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals((int) server.userByPhone(phone).favoriteIds().get(0), opened.getIntExtra("information_id", 0));

        selectTab(history, 2);
        // The test creates no push records; the list is whatever the server holds for this user.
        List<Integer> pushes = server.userByPhone(phone).pushIds();
        assertEquals(titles(pushes), rows(history));
        pull(history, false);
        pull(history, true);   // one page only: nothing more to load
        assertEquals(titles(pushes), rows(history));
        for (int i = 0; i < pushes.size(); i++) {
            opened = tapRow(history, i);
            // The expected screen depends on the article type: type 2 opens the picture screen,
            // anything else the article screen.
            Class<?> screen = server.article(pushes.get(i)).type == 2 ? pictuer_XQ_Activity.class : Home_wy_Activity.class;
            assertEquals(screen.getName(), opened.getComponent().getClassName());
            assertEquals((int) pushes.get(i), opened.getIntExtra("information_id", 0));
        }
    }

    @Test
    public void editModeSelectsRowsAndDeletesThemOnEachTab() throws Exception {
        String phone = "13800000503";
        login(phone);
        List<Integer> ids = allArticles();
        // Four history records and three favourites are created; push records come from the
        // server.
        for (int id : ids.subList(0, 4)) call("POST", "/task/view_information", "information_id=" + id);
        for (int id : ids.subList(4, 7)) call("POST", "/information/favor", "information_id=" + id + "&mode=1");

        lishi_Activity history = openHistory();
        TextView edit = history.findViewById(R.id.tv_bianji_edit);
        Store.User user = server.userByPhone(phone);
        // These lists are read once, before any delete, and give the expected order; later checks
        // read the server again.
        List<List<Integer>> records = Arrays.asList(user.historyIds(), user.favoriteIds(), user.pushIds());
        for (int tab = 0; tab < 3; tab++) {
            selectTab(history, tab);
            View page = page(history);
            // The edit button switches to 完成 mode, which shows the select-all bar and a checkbox
            // on each row.
            edit.performClick();
            assertEquals("完成", edit.getText().toString());
            assertEquals(View.VISIBLE, page.findViewById(R.id.ll_check_all).getVisibility());
            assertEquals(View.VISIBLE, row(history, 0).findViewById(R.id.ll_xz).getVisibility());

            // In edit mode a row tap checks its box instead of opening the article.
            row(history, 0).performClick();
            assertTrue(((CheckBox) row(history, 0).findViewById(R.id.cb_gov)).isChecked());
            CheckBox all = page.findViewById(R.id.checkbox_all);
            // With one of several rows selected, select-all stays unchecked.
            assertFalse(all.isChecked());
            page.findViewById(R.id.btn_check_out).performClick();
            settle();
            // Deleting the first row must leave the rest both on screen and on the server.
            List<String> left = titles(records.get(tab).subList(1, records.get(tab).size()));
            assertEquals(left, rows(history));
            List<Integer> now = Arrays.asList(user.historyIds(), user.favoriteIds(), user.pushIds()).get(tab);
            assertEquals(left, titles(now));

            all.performClick();   // select every row, then delete them
            // The last row is checked too, so select-all covers rows off screen as well.
            assertTrue(((CheckBox) row(history, left.size() - 1).findViewById(R.id.cb_gov)).isChecked());
            page.findViewById(R.id.btn_check_out).performClick();
            settle();
            assertEquals(0, list(history).getAdapter().getItemCount());
            // After deleting everything, the tab's server record list is empty.
            assertEquals(0, Arrays.asList(user.historyIds(), user.favoriteIds(), user.pushIds()).get(tab).size());

            // Leaves edit mode before the next tab, which expects to start outside it.
            edit.performClick();
            assertEquals("编辑", edit.getText().toString());
            assertEquals(View.GONE, page.findViewById(R.id.ll_check_all).getVisibility());
        }
    }

    @Test
    public void anEmptyHistoryEditsAndLoadsTheRecordsThatCameLater() throws Exception {
        String phone = "13800000504";
        login(phone);
        lishi_Activity history = openHistory();
        TextView edit = history.findViewById(R.id.tv_bianji_edit);
        // Turns edit mode on and off on an empty list, which must not fail.
        edit.performClick();
        edit.performClick();
        // These records are added after the screen has loaded its empty first page.
        for (int id : allArticles().subList(0, 3)) call("POST", "/task/view_information", "information_id=" + id);
        drag(page(history).findViewById(R.id.refreshLayout), 600, 100);   // load more
        // The load-more drag on an empty list must fetch the records that arrived later, in the
        // server's order.
        assertEquals(titles(server.userByPhone(phone).historyIds()), rows(history));
    }
}
