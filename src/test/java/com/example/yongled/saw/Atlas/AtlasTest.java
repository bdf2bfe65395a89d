/*
 * Tests of the Atlas tab, the picture-set screen it opens, and image saving and sharing, against
 * the articles on the class's API server. atlasList opens the tab and returns its RecyclerView.
 * openSet taps a row and builds pictuer_XQ_Activity from the intent that the tap recorded.
 * showsBitmap, pixel and saved read what Glide and ImageSaver left behind. The tests cover refresh
 * and load-more paging, replies without data, captions that follow the pager, and posting a
 * comment. They also cover toggling a favourite, the login needed to comment, and saving a picture
 * as JPEG before the share chooser opens, or nothing when the download fails.
 */
package com.example.yongled.saw.Atlas;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.yongled.saw.App.LoginActivity;
import com.example.yongled.saw.App.MainActivity;
import com.example.yongled.saw.AppTestBase;
import com.example.yongled.saw.Atlas.Activity.pictuer_XQ_Activity;
import com.example.yongled.saw.Atlas.Fragment.Atlas_fragment;
import com.example.yongled.saw.Atlas.Image.ImageSaver;
import com.example.yongled.saw.Home.Activity.huifuye_Activity;
import com.example.yongled.saw.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import apistub.Store.Article;
import apistub.Store.Comment;
import apistub.Store.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Atlas tab (Atlas_fragment), the picture set screen (pictuer_XQ_Activity) and saving/sharing (ImageSaver). */
public class AtlasTest extends AppTestBase {

    /**
     * Clicking the Atlas button creates or shows Atlas_fragment. The list is looked up in that
     * fragment's own view, because hidden tab fragments stay in the manager.
     */
    private static RecyclerView atlasList(MainActivity main) {
        main.findViewById(R.id.rb_type).performClick();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Atlas_fragment) return f.getView().findViewById(R.id.rev_item);
        }
        throw new AssertionError("no Atlas tab");
    }

    /** Taps a row of the Atlas tab and opens the screen it starts. */
    private static pictuer_XQ_Activity openSet(int row) {
        MainActivity main = openMain();
        atlasList(main).getChildAt(row).performClick();
        // Under Robolectric the click only records the intent and starts nothing, so the screen is
        // built from that intent.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(pictuer_XQ_Activity.class.getName(), next.getComponent().getClassName());
        // The server's article list is in the tab's row order, so row n must carry article n's id
        // as information_id.
        assertEquals(server.articles(0, 2).get(row).id, next.getIntExtra("information_id", -1));
        return open(pictuer_XQ_Activity.class, next);
    }



    /**
     * Checks the background drawable rather than an image source, and only accepts a bitmap Glide
     * has set with the given width.
     */
    private static boolean showsBitmap(View view, int width) {
        Drawable d = view.getBackground();
        return d instanceof GlideBitmapDrawable && ((GlideBitmapDrawable) d).getBitmap().getWidth() == width;
    }

    private static int pixel(View view) {
        // Samples the pixel at (24, 4) of the background bitmap. Callers check showsBitmap first,
        // so the cast holds.
        return ((GlideBitmapDrawable) view.getBackground()).getBitmap().getPixel(24, 4);
    }

    private static String text(pictuer_XQ_Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static File[] saved() {
        // listFiles gives null when the folder does not exist yet, and that case counts as no
        // saved files.
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/VIMI8").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void theAtlasTabListsRefreshesAndLoadsMore() throws Exception {
        List<Article> sets = server.articles(0, 2);
        MainActivity main = openMain();
        RecyclerView list = atlasList(main);
        View refresh = (View) list.getParent();     // the SmartRefreshLayout around the list
        // first show: the first page of picture sets, newest first: title, picture count, first picture
        assertEquals(4, list.getAdapter().getItemCount());
        // Only the first two rows are laid out on the default screen, so texts sees two sets even
        // though the adapter holds four.
        assertEquals(Arrays.asList(sets.get(0).title, "" + sets.get(0).images.size(), sets.get(1).title, "" + sets.get(1).images.size()),
                texts(list));
        View firstPicture = list.getChildAt(0).findViewById(R.id.iv_img);
        // waitFor is needed here instead of settle, because Glide loads outside OkGo.
        waitFor(() -> firstPicture.getBackground() instanceof GlideBitmapDrawable);   // loaded from the set's first URL

        // pull up at the end: the next sets, below the first reply's max_information_id
        list.scrollBy(0, 100000);
        // After scrolling to the bottom (the large offset stops at the end), a drag up from y 300
        // to 50 pulls up for more. drag then settles the request.
        drag(refresh, 300, 50);
        // One load-more brings the adapter up to every set the server has.
        assertEquals(sets.size(), list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        settle();
        List<String> end = texts(list);
        Article last = sets.get(sets.size() - 1);
        // Once the list is scrolled to the end, the last set's title and picture count are the
        // final two texts.
        assertEquals(Arrays.asList(last.title, "" + last.images.size()), end.subList(end.size() - 2, end.size()));
        drag(refresh, 300, 50);   // again: below the last set, so no set comes twice
        // The count is unchanged, so the second load-more added nothing.
        assertEquals(sets.size(), list.getAdapter().getItemCount());

        // pull down at the top: the first page again
        list.scrollBy(0, -100000);
        // After scrolling back to the top, a drag down from 50 to 300 pulls to refresh.
        drag(refresh, 50, 300);
        // The refresh replaces the loaded sets with the four of the first page.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(sets.get(0).title, texts(list).get(0));
    }

    @Test
    public void repliesWithoutDataStopTheIndicatorsAndLeaveShareIdle() throws Exception {
        MainActivity main = openMain();
        // A one-element array lets the lambda hand the list out, because locals captured by a
        // lambda must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        replying(NOT_LOGGED_IN, () -> {
            list[0] = atlasList(main);
            View refresh = (View) list[0].getParent();
            // Neither the refresh text nor the load-more text may remain after a reply without
            // data.
            assertFalse(texts(refresh).contains("正在刷新…"));
            drag(refresh, 300, 50);
            assertFalse(texts(refresh).contains("正在加载…"));
            pictuer_XQ_Activity screen = open(pictuer_XQ_Activity.class,
                    new Intent(RuntimeEnvironment.getApplication(), pictuer_XQ_Activity.class).putExtra("information_id", server.articles(0, 2).get(0).id));
            // With no data in the reply, shu stays "0".
            assertEquals("0", text(screen, R.id.shu));
            screen.findViewById(R.id.fenx).performClick();
            // With no set loaded, tapping fenx must not start a save, which would show a dialog.
            assertNull(ShadowDialog.getLatestDialog());
        });
        // Back on the class server, a pull-down on the same list loads the first page again. This
        // shows the failed replies left the layout usable.
        drag((View) list[0].getParent(), 50, 300);
        assertEquals(4, list[0].getAdapter().getItemCount());
    }

    @Test
    public void thePictureSetScreenPagesWithCaptionsAndPostsAComment() throws Exception {
        Article set = server.articles(0, 2).get(1);
        login("13900050011");
        // A comment posted beforehand by another user makes the count start at 1.
        call("POST", "/comment/post", "information_id=" + set.id + "&parent_id=0&content=first");
        login("13900050012");

        pictuer_XQ_Activity screen = openSet(1);
        assertEquals("1", text(screen, R.id.shu));
        // The banner's indicator reads 1 over the set's picture count.
        assertTrue(texts(screen.findViewById(R.id.banner)).contains("1/" + set.images.size()));
        // Captions are shown behind two full-width spaces, which act as an indent.
        assertEquals("　　" + set.captions.get(0), text(screen, R.id.texts));
        // The banner's first child is its ViewPager. Moving it to page 2 must swap in caption 2.
        ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(R.id.banner)).getChildAt(0);
        pager.setCurrentItem(2);
        settle();
        assertEquals("　　" + set.captions.get(2), text(screen, R.id.texts));

        screen.findViewById(R.id.fabiaodianji).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.beijing).getVisibility());
        ((EditText) screen.findViewById(R.id.fabiaowenben)).setText("  好看的夜景  ");
        // The stored content shows that the spaces around the typed text are trimmed before
        // posting.
        screen.findViewById(R.id.fabu).performClick();
        settle();
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // A successful post raises the count to 2, hides the beijing panel and clears the input.
        assertEquals("2", text(screen, R.id.shu));
        assertEquals(View.GONE, screen.findViewById(R.id.beijing).getVisibility());
        assertEquals("", text(screen, R.id.fabiaowenben));
        List<Comment> comments = server.comments(set.id);
        Comment mine = comments.get(comments.size() - 1);
        assertEquals("好看的夜景", mine.content);
        // The comment is stored under the second user, so the token from the latest login went
        // with the post.
        assertEquals(server.userByPhone("13900050012").id, mine.userId);
    }

    @Test
    public void theFavouriteTogglesOnTheServerAndTheReplyPageAndBackWork() throws Exception {
        Article set = server.articles(0, 2).get(0);
        login("13900050021");
        User user = server.userByPhone("13900050021");
        pictuer_XQ_Activity screen = openSet(0);
        View favourite = screen.findViewById(R.id.shouchang);

        favourite.performClick();
        settle();
        // set and user are the server's own records, so they reflect the toggle without a new
        // lookup.
        assertTrue(set.favoredBy.contains(user.id));
        assertEquals(Arrays.asList(set.id), user.favoriteIds());
        // Glide reads R.drawable.* through a ParcelFileDescriptor: on Java 17 Robolectric needs --add-opens java.base/java.io
        waitFor(() -> showsBitmap(favourite, 48) && pixel(favourite) == 0xFFF9A825);   // drawable ga
        // The second click removes the favourite on the server and switches the icon back.
        favourite.performClick();
        settle();
        assertFalse(set.favoredBy.contains(user.id));
        assertTrue(user.favoriteIds().isEmpty());
        waitFor(() -> showsBitmap(favourite, 48) && pixel(favourite) == 0xFF9E9E9E);   // drawable shouchang

        screen.findViewById(R.id.huifu).performClick();
        // The huifu button passes the same information_id on to huifuye_Activity.
        Intent reply = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(huifuye_Activity.class.getName(), reply.getComponent().getClassName());
        assertEquals(set.id, reply.getIntExtra("information_id", -1));

        screen.findViewById(R.id.brek).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void commentingNeedsALoginAndSomeText() throws Exception {
        // No login happens first, so the token is the empty one set before each test.
        int id = server.articles(0, 2).get(3).id;
        pictuer_XQ_Activity screen = open(pictuer_XQ_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), pictuer_XQ_Activity.class).putExtra("information_id", id));
        screen.findViewById(R.id.fabiaodianji).performClick();
        // Without a login, the comment button starts LoginActivity and leaves the panel closed.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, screen.findViewById(R.id.beijing).getVisibility());

        login("13900050031");
        // The token is static, so after login the same screen opens the panel without being
        // restarted.
        screen.findViewById(R.id.fabiaodianji).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.beijing).getVisibility());
        ((EditText) screen.findViewById(R.id.fabiaowenben)).setText("   ");
        screen.findViewById(R.id.fabu).performClick();
        settle();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        // Blank text is refused with a toast and nothing is stored on the server.
        assertTrue(server.comments(id).isEmpty());
        // Both quxiao and a tap on beijingdianji close the panel.
        screen.findViewById(R.id.quxiao).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.beijing).getVisibility());
        screen.findViewById(R.id.fabiaodianji).performClick();
        screen.findViewById(R.id.beijingdianji).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.beijing).getVisibility());
    }

    /** A device has an app that takes shared pictures. */
    private static void shareTarget() {
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Target");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        // addActivityIfNotPresent avoids adding the same activity twice when several tests call
        // this.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(target);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(target, filter);
    }

    @Test
    public void shareSavesTheCurrentPictureAsJpegAndOpensTheChooser() throws Exception {
        shareTarget();
        Article set = server.articles(0, 2).get(1);
        pictuer_XQ_Activity screen = openSet(1);
        ((ViewPager) ((ViewGroup) screen.findViewById(R.id.banner)).getChildAt(0)).setCurrentItem(3);
        // Page 3 makes sure that the saved picture is the current page, not the first one.
        settle();

        screen.findViewById(R.id.fenx).performClick();
        // Saving runs off the main thread, so the test waits for the success toast.
        waitFor(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog shown while saving is dismissed once saving ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        BufferedImage jpeg = ImageIO.read(files[0]);
        // The server serves each image as a PNG at /img/<name>.png, and the saved file must be a
        // JPEG of that picture.
        BufferedImage shown = ImageIO.read(new URL(server.url() + "/img/" + set.images.get(3) + ".png"));
        assertEquals(320, jpeg.getWidth());
        int a = jpeg.getRGB(4, 4), b = shown.getRGB(4, 4);
        // Each RGB channel at (4, 4) must differ by less than 12, which allows for JPEG loss. For
        // example, red 200 in the PNG and 191 in the JPEG differ by 9 and pass.
        for (int shift = 0; shift < 24; shift += 8) assertTrue(Math.abs((a >> shift & 255) - (b >> shift & 255)) < 12);

        Intent chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        List<Intent> broadcasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The latest broadcast carries the saved file's URI.
        assertEquals(Uri.fromFile(files[0]), broadcasts.get(broadcasts.size() - 1).getData());
    }

    @Test
    public void aPictureThatFailsToDownloadIsNotSavedNorShared() throws Exception {
        shareTarget();
        pictuer_XQ_Activity screen = open(pictuer_XQ_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), pictuer_XQ_Activity.class).putExtra("information_id", server.articles(0, 2).get(2).id));
        // Calls ImageSaver directly with an image path the server has no picture for.
        ImageSaver.save(screen, server.url() + "/img/missing", true);
        waitFor(() -> "图片保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Neither a file nor a chooser may result from the failed download.
        assertEquals(0, saved().length);
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
