/*
 * Checks that the main screen, without any tab click, lists channel 0's newest article from the
 * server.
 */
package com.example.yongled.saw.Home;

import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class HomeStartTest extends AppTestBase {

    @Test
    public void theHomeTabListsChannelZeroFromTheServer() {
        MainActivity main = openMain();
        // The first title of channel 0 must appear somewhere in the main window's text.
        String first = server.articles(0, 1).get(0).title;
        assertTrue(texts(main.getWindow().getDecorView()).contains(first));
    }
}
