/*
 * Tests the invite screen reached from the Me tab. Its first tab shows the user's invite code and
 * copies it to the clipboard. Its second tab counts and lists the users who entered that code, or
 * shows an empty view when there are none. The data is set up by logging in as a second user who
 * sets a nickname and enters the first user's code, then logging back in as the first user before
 * the screen opens.
 */
package com.example.yongled.saw.User;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Activity.yaoqing_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InviteTest extends AppTestBase {

    /** The Me tab (which reads the account) and its 邀请好友 button. */
    private static yaoqing_Activity openInvite() {
        MainActivity main = openMain();
        main.findViewById(R.id.rb_user).performClick();
        settle();
        main.findViewById(R.id.tv_user_yqhy).performClick();
        // Under Robolectric the click only records an intent; open builds the invite screen from
        // it.
        return open(yaoqing_Activity.class, Shadows.shadowOf(main).getNextStartedActivity());
    }

    private static View tab(yaoqing_Activity invite, int index) {
        ((TabLayout) invite.findViewById(R.id.mTb)).getTabAt(index).select();
        settle();
        ViewPager pager = invite.findViewById(R.id.mVp);
        // Relies on getItem returning the fragment already attached at that index, whose view was
        // laid out by the tab switch.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theInviteScreenShowsTheCodeToCopyAndTheFriendsWhoEnteredIt() throws Exception {
        String phone = "13800000601";
        login(phone);
        // The code is read from the server before switching users, since the second user must
        // enter it.
        String code = String.valueOf(server.userByPhone(phone).inviteCode);
        login("13800000602");
        // The nickname is URL-encoded because the request body is form-encoded.
        call("POST", "/user/edit_user", "nickname=" + java.net.URLEncoder.encode("小红", "UTF-8"));
        call("POST", "/user/fill_invitation_code", "invitation_code=" + code);
        login(phone);

        yaoqing_Activity invite = openInvite();
        View first = tab(invite, 0);
        assertEquals(code, text(first, R.id.yaoqingma));
        first.findViewById(R.id.fuzhi).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the code on the system clipboard and confirms it with a toast.
        assertEquals(code, clipboard.getText().toString());
        assertEquals("复制成功，可以发给朋友们了", ShadowToast.getTextOfLatestToast());

        View friends = tab(invite, 1);
        // One friend: the count says 1, and the empty view is hidden.
        assertEquals("共1个好友", text(friends, R.id.haoyou));
        assertEquals(View.GONE, friends.findViewById(R.id.show).getVisibility());
        RecyclerView list = friends.findViewById(R.id.rv_ls);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小红", text(row, R.id.tv_name));
        // Only the fixed part of the time line is checked.
        assertTrue(text(row, R.id.tv_time).contains("邀请，累计贡献"));
        // The server also records exactly one friend for the inviter.
        assertEquals(1, server.friends(phone).size());
    }

    @Test
    public void withoutFriendsTheSecondTabShowsTheEmptyView() throws Exception {
        login("13800000603");
        View friends = tab(openInvite(), 1);
        // With no friends, the count reads 0 and the empty view is shown.
        assertEquals("共0个好友", text(friends, R.id.haoyou));
        assertEquals(View.VISIBLE, friends.findViewById(R.id.show).getVisibility());
    }
}
