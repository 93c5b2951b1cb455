/*
 * Robolectric tests of the main screen's feed, paging, offline cache and post-type menus against
 * the local Parse Server. setUp empties the Photo class and creates an author; post() writes rows
 * through Backend's master-key REST calls and records each row's createdAt in milliseconds against
 * its caption, which lets shown() turn the adapter's item identifiers back into captions. launch()
 * starts SampleActivity and waits for its first page, swipe() sends a synthetic horizontal drag,
 * and inView() reads which post is on screen. tearDown restores the default time zone that one
 * test changes and resets Parse state.
 */
package com.velvitia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The main screen's feed, paging and filters against the running Parse Server. The feed
 * shows the newest posts of the whole Photo class, so each test starts by clearing that class.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Saved so tearDown can restore the zone after the paging test switches it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /** Caption of each seeded post by its creation time, which SampleActivity uses as item id. */
    private final Map<Long, String> captions = new HashMap<>();
    /**
     * objectId of the author created in setUp, used as each post's user pointer and userObjectId.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        // The feed reads the whole Photo class, so rows left by other tests would change what it
        // shows.
        Backend.clear("Photo");
        // nanoTime keeps usernames unique, since users are not cleared between tests.
        user = Backend.create("_User", new JSONObject().put("username", "feed" + System.nanoTime())
                .put("password", "pw").put("name", "Feed Author"));
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        Backend.reset();
    }

    private String post(String caption, String category, String sub, String lang, String type) throws Exception {
        // The counts and colour are fixed, and user is sent as a Pointer to _User.
        JSONObject f = new JSONObject().put("caption", caption).put("content", "About " + caption)
                .put("contentBgColor", "3").put("postType", type).put("category", category).put("lang", lang)
                .put("like", 1).put("whatsapp", 2).put("share", 3).put("userObjectId", user).put("user",
                        new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", user));
        // A null sub category leaves the field off the row entirely.
        if (sub != null) {
            f.put("subCategory", sub);
        }
        // Non-text posts get file and preview fields as Parse File references by name only; no
        // bytes are uploaded.
        if (!type.equals("text")) {
            // gif maps to .gif, video to .mp4 and every other type to .jpg, so "f3" as a video
            // gets f3.mp4 with an f3.jpg preview.
            String ext = type.equals("gif") ? ".gif" : type.equals("video") ? ".mp4" : ".jpg";
            f.put("file", new JSONObject().put("__type", "File").put("name", caption + ext));
            f.put("preview", new JSONObject().put("__type", "File").put("name", caption + ".jpg"));
        }
        JSONObject r = Backend.rest("POST", "classes/Photo", f);
        // Keyed by createdAt in epoch milliseconds; two posts created in the same millisecond
        // would leave only the later caption.
        captions.put(Instant.parse(r.getString("createdAt")).toEpochMilli(), caption);
        return r.getString("objectId");
    }

    /**
     * Null arguments are stored as null extras.
     */
    private Intent intent(String category, String sub, String postType) {
        return new Intent(ctx, SampleActivity.class).putExtra("category", category)
                .putExtra("sub_category", sub).putExtra("post_type", postType);
    }

    /** Starts the screen and waits for its first load (posted 50 ms after onCreate). */
    private SampleActivity launch(Intent intent) throws Exception {
        SampleActivity a = Robolectric.buildActivity(SampleActivity.class, intent).setup().get();
        // Moves the clock past the 50 ms delay so the first load is sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Waits for the server's answer to fill the adapter.
        Backend.waitFor(() -> items(a).getItemCount() > 0);
        // Gives later answers and image loads for the rows on screen time to land.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return a;
    }

    private static RecyclerView rv(SampleActivity a) {
        return a.findViewById(R.id.rv);
    }

    private static FastAdapter<?> items(SampleActivity a) {
        return (FastAdapter<?>) rv(a).getAdapter();
    }

    /** The shown posts in order, by caption ("other" for posts this test did not make). */
    private List<String> shown(SampleActivity a) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < items(a).getItemCount(); i++) {
            // Identifiers without a recorded caption come from rows this test did not write.
            String c = captions.get(items(a).getItem(i).getIdentifier());
            list.add(c == null ? "other" : c);
        }
        return list;
    }

    private static int inView(SampleActivity a) {
        // The first visible position stands for the post in view.
        return ((LinearLayoutManager) rv(a).getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** A finger drag across the post in view, dx pixels (negative: to the left). */
    private static void swipe(SampleActivity a, int dx) {
        RecyclerView rv = rv(a);
        // The drag runs through the middle of the list, horizontally only.
        float x = rv.getWidth() / 2f, y = rv.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 20 ms apart, each a quarter of dx: for dx -100 they land at x-25, x-50, x-75
        // and x-100.
        for (int i = 1; i <= 4; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        // A second of looper time lets the snap scroll finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void feedShowsTheNewestPostsCachesThemAndTurnsBySwipes() throws Exception {
        post("old", "1", "101", "hindi", "text");
        post("f1", "12", "1202", "hindi", "image");
        post("not2", "2", "201", "generic", "text");
        post("f2", "13", "1302", "hindi", "gif");
        post("f3", "1", "102", "hindi", "video");
        post("not18", "18", "1801", "hindi", "image");
        post("f4", "14", "1402", "hindi", "text");
        post("f5", "15", "1502", "hindi", "image");
        post("not50", "50", null, "generic", "text");
        post("f6", "1", "101", "hindi", "text");
        // No extras, so the general feed is shown.
        SampleActivity a = launch(new Intent(ctx, SampleActivity.class));

        // six newest posts, newest first, without the notInFeed categories
        List<String> shown = shown(a);
        assertEquals(6, shown.size());
        List<String> mine = new ArrayList<>(shown);
        // Removing "other" lets the order check ignore rows this test did not write.
        mine.removeAll(Arrays.asList("other"));
        // The remaining posts must be a prefix of f6 to f1 in that order, newest first.
        assertEquals(Arrays.asList("f6", "f5", "f4", "f3", "f2", "f1").subList(0, mine.size()), mine);
        // cached in the SQLite Photo table, in the order shown
        Cursor c = new DatabaseHelper(a).get_data_by_category();
        for (int i = 0; c.moveToNext(); i++) {
            assertEquals(items(a).getItem(i).getIdentifier(), c.getLong(c.getColumnIndex("dateLong")));
        }
        assertEquals(6, c.getCount());
        c.close();

        assertEquals(0, inView(a));
        // A right swipe on the first post leaves it in view.
        swipe(a, 100);
        assertEquals(0, inView(a));
        swipe(a, -100);
        assertEquals(1, inView(a));
        swipe(a, 100);
        assertEquals(0, inView(a));
    }

    @Test
    public void everyThirdSwipeLoadsThreeOlderPostsInAnyZone() throws Exception {
        // A zone other than the usual default checks that paging does not shift with local time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // A category unique to this run, so only these nine posts match.
        String category = "p" + System.nanoTime();
        for (int i = 1; i <= 9; i++) {
            post("p" + i, category, null, "generic", "text");
            if (i == 3) {
                Thread.sleep(1100); // the paging cursor keeps whole seconds
            }
        }
        SampleActivity a = launch(intent(category, null, null));
        // The first page holds the six newest.
        assertEquals(Arrays.asList("p9", "p8", "p7", "p6", "p5", "p4"), shown(a));

        for (int i = 0; i < 4; i++) {
            swipe(a, -100);
        }
        // Four left swipes reach position 4 and, as asserted here, bring the three older posts in,
        // making nine.
        Backend.waitFor(() -> items(a).getItemCount() == 9);
        assertEquals(Arrays.asList("p9", "p8", "p7", "p6", "p5", "p4", "p3", "p2", "p1"), shown(a));
        assertEquals(4, inView(a));

        // the last post ends the feed: "No More Design" on reaching it, and no swipe past it
        for (int i = 0; i < 3; i++) {
            swipe(a, -100);
        }
        assertFalse(ShadowToast.showedToast("No More Design"));
        swipe(a, -100);
        // The eighth swipe reaches position 8, the last post, and shows the toast.
        assertTrue(ShadowToast.showedToast("No More Design"));
        assertEquals(8, inView(a));
        swipe(a, -100);
        // Further swipes stay on the last post and load nothing more.
        assertEquals(8, inView(a));
        assertEquals(9, items(a).getItemCount());
    }

    @Test
    public void withoutNetworkTheCachedPostsAreShown() throws Exception {
        String category = "n" + System.nanoTime();
        post("n1", category, null, "generic", "image");
        post("n2", category, null, "generic", "text");
        // The first, online launch fills the SQLite cache; the activity is then finished.
        launch(intent(category, null, null)).finish();

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SampleActivity a = launch(intent(category, null, null));
        assertTrue(ShadowToast.showedToast("No Internet Available"));
        // Offline, the cached posts show newest first.
        assertEquals(Arrays.asList("n2", "n1"), shown(a));

        // online again, with the posts and their author gone from the server: the cached posts
        // show, with the default icon for the author no longer found
        shadowOf(cm).setActiveNetworkInfo(online);
        Backend.clear("Photo");
        // Deletes the author through the users endpoint, so the author lookup finds nothing.
        Backend.rest("DELETE", "users/" + user, null);
        SampleActivity b = launch(intent(category, null, null));
        ImageView icon = rv(b).getChildAt(0).findViewById(R.id.post_author_icon);
        // Waits until the author icon has a drawable, the default one since the author is gone.
        Backend.waitFor(() -> icon.getDrawable() != null);
        assertEquals(Arrays.asList("n2", "n1"), shown(b));
    }

    @Test
    public void eachTopMenuItemPicksAPostTypeAndTheFeedFollows() throws Exception {
        // objectId of the only post matching category 12, sub category 1202 and type image.
        String match = post("w-image", "12", "1202", "hindi", "image");
        post("w-text", "12", "1202", "hindi", "text");
        post("w-other", "12", "1203", "hindi", "image");
        post("q-image", "13", "1302", "hindi", "image");
        int[] menu = {R.id.feed_category, R.id.first_category, R.id.second_category, R.id.third_category,
                R.id.fourth_category, R.id.fifth_category};
        // The category extra expected from each menu item, in the same order; "null" is the string
        // passed on by the feed item.
        String[] category = {"null", "1", "12", "13", "14", "15"};
        Intent picked = null;
        for (int i = 0; i < menu.length; i++) {
            // A fresh screen on category 12 and sub category 1202 for each item, since each pick
            // finishes its activity.
            SampleActivity a = Robolectric.buildActivity(SampleActivity.class, intent("12", "1202", null)).setup().get();
            a.findViewById(menu[i]).performClick();
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.List);
            // The fourth_category menu at index 4 offers three post types, every other menu four.
            assertEquals(i == 4 ? 3 : 4, list.getAdapter().getCount());
            int image = i == 4 ? 0 : 1; // the row for images ("Image", "Images", "Funny Images", ...)
            list.performItemClick(null, image, image);
            Intent next = shadowOf(a).getNextStartedActivity();
            while (!next.getComponent().getClassName().equals(SampleActivity.class.getName())) {
                next = shadowOf(a).getNextStartedActivity(); // items 1 and 15 show LoadingActivity first
            }
            // Picking restarts the screen, so the current activity finishes.
            assertTrue(a.isFinishing());
            assertEquals(category[i], next.getStringExtra("category"));
            assertEquals("image", next.getStringExtra("post_type"));
            // the sub category is kept only for a pick inside the current category
            assertEquals(i == 2 ? "1202" : null, next.getStringExtra("sub_category"));
            if (i == 2) {
                picked = next;
            }
        }

        // Launches the category 12 pick, which kept sub category 1202 and chose image.
        SampleActivity a = launch(picked);
        // Only w-image matches; w-text differs in type, w-other in sub category, and q-image in
        // category.
        assertEquals(Arrays.asList("w-image"), shown(a));
        Cursor c = new DatabaseHelper(a).get_data_by_category();
        assertTrue(c.moveToFirst());
        assertEquals(match, c.getString(c.getColumnIndex("objectId")));
        c.close();
        // The choice is stored as a single default row of category, sub category and post type.
        Cursor choice = new DatabaseHelper(a).getDefaultCategoryInfo();
        assertEquals(1, choice.getCount());
        assertTrue(choice.moveToFirst());
        assertEquals("12", choice.getString(choice.getColumnIndex("category")));
        assertEquals("1202", choice.getString(choice.getColumnIndex("sub_category")));
        assertEquals("image", choice.getString(choice.getColumnIndex("post_type")));
        choice.close();
    }

    @Test
    public void categoriesTwoToElevenWithoutSubCategoryLeaveOutTheirOwn() throws Exception {
        post("sub301", "3", "301", "generic", "text");
        post("sub302", "3", "302", "generic", "text");
        post("sub402", "4", "402", "generic", "text");
        // As asserted, category 3 without a sub category shows sub302 but leaves out sub301 and
        // sub402.
        assertEquals(Arrays.asList("sub302"), shown(launch(intent("3", null, null))));
        // With sub category 301 given, only its own post shows.
        assertEquals(Arrays.asList("sub301"), shown(launch(intent("3", "301", null))));
    }
}
