/*
 * Robolectric tests of MainActivity's four bottom tabs, each of which places one fragment in the
 * frameLayout container. The helpers scan the support FragmentManager. shown finds the visible tab
 * fragment, and tabs counts them with or without the hidden ones. One test clicks through every
 * tab, then sends message 100 to the activity's static handler, which must bring back the task tab
 * and check its radio button. The other test recreates the activity and checks that restored
 * fragments are reused, not duplicated, when tabs change.
 */
package com.example.yongled.saw.App;

import android.support.v4.app.Fragment;

import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.Assignment.Fragment.Assignment_fragment;
import com.example.yongled.saw.Atlas.Fragment.Atlas_fragment;
import com.example.yongled.saw.Home.Fragment.Home_Fragment;
import com.example.yongled.saw.R;
import com.example.yongled.saw.User.Fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    /**
     * When several tab fragments are visible, the last one in the manager's list wins. It returns
     * null when none is visible.
     */
    private static Fragment shown(MainActivity activity) {
        Fragment visible = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.frameLayout && f.isAdded() && !f.isHidden()) visible = f;
        }
        return visible;
    }

    /** The tab fragments the activity holds: shown and hidden. */
    private static int tabs(MainActivity activity, boolean hiddenToo) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // With hiddenToo false, only visible tab fragments are counted. The tests expect that
            // count to be one at any time.
            if (f.getId() == R.id.frameLayout && (hiddenToo || !f.isHidden())) n++;
        }
        return n;
    }

    @Test
    public void theFourTabsShowTheirFragments() {
        MainActivity main = openMain();
        assertTrue(shown(main) instanceof Home_Fragment);
        main.findViewById(R.id.rb_type).performClick();
        settle();
        assertTrue(shown(main) instanceof Atlas_fragment);
        main.findViewById(R.id.rb_cart).performClick();
        settle();
        assertTrue(shown(main) instanceof Assignment_fragment);
        main.findViewById(R.id.rb_user).performClick();
        settle();
        assertTrue(shown(main) instanceof UserFragment);
        // messageHandler is static, so the message reaches the activity opened here. settle then
        // lets it run on the main looper.
        MainActivity.messageHandler.obtainMessage(100).sendToTarget();
        settle();
        assertTrue(shown(main) instanceof Assignment_fragment);
        assertEquals(R.id.rb_cart, main.tabGroup.getCheckedRadioButtonId());
    }

    @Test
    public void aRecreatedActivityKeepsOneFragmentPerTabAndSwitchesTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        controller.get().findViewById(R.id.rb_user).performClick();
        settle();
        controller.recreate();   // rotation: the FragmentManager brings back the Home and Me fragments
        settle();
        MainActivity main = controller.get();
        // Only the two tabs opened before recreation exist: Home, created on start, and Me, opened
        // by the click. Exactly one of them is visible.
        assertEquals(2, tabs(main, true));
        assertEquals(1, tabs(main, false));
        assertTrue(shown(main) instanceof UserFragment);
        main.findViewById(R.id.rb_home).performClick();
        settle();
        assertTrue(shown(main) instanceof Home_Fragment);
        assertEquals(1, tabs(main, false));
        main.findViewById(R.id.rb_type).performClick();
        settle();
        // A third fragment appears only when the Atlas tab is opened for the first time after
        // recreation.
        assertEquals(3, tabs(main, true));
        assertTrue(shown(main) instanceof Atlas_fragment);
    }
}
