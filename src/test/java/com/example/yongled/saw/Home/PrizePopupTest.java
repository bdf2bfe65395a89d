/*
 * Tests the tanchuang popup on the main screen. The popup is hidden without a token, and after
 * login it offers a money prize first and then a coin prize. Claiming with lingqu credits the user
 * on the server. Tapping the popup itself only hides it, so the same prize is offered again on the
 * next opening.
 */
package com.example.yongled.saw.Home;

import android.view.View;
import android.widget.TextView;

import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.R;

import org.junit.Test;

import apistub.Store.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrizePopupTest extends AppTestBase {

    private static String prize(MainActivity main) {
        return ((TextView) main.findViewById(R.id.qdc_jinezi)).getText().toString();
    }

    @Test
    public void withATokenTheHomeTabOffersEachPrizeAndClaimingCreditsIt() throws Exception {
        MainActivity loggedOut = openMain();
        // Without a token the popup never shows.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.tanchuang).getVisibility());

        login("13900000031");
        User me = server.userByPhone("13900000031");
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tanchuang).getVisibility());
        assertEquals("1.5元", prize(main));
        main.findViewById(R.id.lingqu).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.tanchuang).getVisibility());
        settle();
        // The offer of 1.5元 is stored as a balance of 150, which the Me tab shows as "1.50".
        assertEquals(150, me.balance);
        main.findViewById(R.id.rb_user).performClick();
        settle();
        assertTrue(texts(main.getWindow().getDecorView()).contains("1.50"));   // the Me tab shows the new money

        // A fresh MainActivity offers the coin prize once the money prize is claimed.
        MainActivity again = openMain();
        assertEquals("200金币", prize(again));
        // Tapping the popup itself dismisses it without claiming, so coins stay 0.
        again.findViewById(R.id.tanchuang).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.tanchuang).getVisibility());
        assertEquals(0, me.coins);
        MainActivity third = openMain();
        // The unclaimed coin prize is offered again.
        assertEquals("200金币", prize(third));
        third.findViewById(R.id.lingqu).performClick();
        settle();
        assertEquals(200, me.coins);
        // With both prizes claimed, no popup shows.
        assertEquals(View.GONE, openMain().findViewById(R.id.tanchuang).getVisibility());
    }
}
