/*
 * Boots the app the way a device does and checks its start-up work against a live Parse Server,
 * then prints a text picture of the main screen. The class setup makes sure a "dashboard" user
 * exists and remembers whether it made one, so the class teardown deletes only a user it added. If
 * the feed query finds nothing, the setup also seeds one post. feedPosts builds the same filtered,
 * newest-first query for that seeding check and for the final check that the first visible row is
 * the newest server post created before loading finished.
 */
package com.velvitia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.time.Instant;

/**
 * Starts the app as a device does, CustomApplication and then SampleActivity, against the running
 * Parse Server, checks the start-up jobs, and prints what the main screen shows (surefire writes it
 * to surefire-reports/com.velvitia.StartApp-output.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * objectId of the "dashboard" user, whether found or created; the ACL write-access check and
     * the class teardown both use it.
     */
    private static String dashboard;
    /**
     * True only when addDashboardUser created the user, so a "dashboard" user that already existed
     * is never deleted.
     */
    private static boolean dashboardAdded;

    /** Runs before CustomApplication starts: its default ACL looks up a user named "dashboard". */
    @BeforeClass
    public static void addDashboardUser() throws Exception {
        // An empty result array means no such user exists yet.
        JSONArray found = Backend.find("_User", new JSONObject().put("username", "dashboard"));
        dashboardAdded = found.length() == 0;
        dashboard = dashboardAdded
                ? Backend.create("_User", new JSONObject().put("username", "dashboard").put("password", "pw" + System.nanoTime()))
                : found.getJSONObject(0).getString("objectId");
        // an empty backend gets one post, so that the feed has something to show
        if (feedPosts(1, Instant.now()).length() == 0) {
            // The nanoTime suffix keeps the username unique across runs, so the create does not
            // collide with an earlier seeded user.
            String user = Backend.create("_User", new JSONObject().put("username", "welcome" + System.nanoTime())
                    .put("password", "pw").put("name", "Velvitia").put("userStatus", "Hello"));
            // The post is tied to its author twice, by the userObjectId string and by a Parse
            // Pointer to _User. Its category "1" is not in feedPosts' excluded list, so the seeded
            // post qualifies for the feed.
            Backend.create("Photo", new JSONObject().put("postType", "text").put("caption", "Welcome")
                    .put("content", "The first post of the feed").put("contentBgColor", "7").put("category", "1")
                    .put("subCategory", "101").put("lang", "hindi").put("like", 0).put("whatsapp", 0).put("share", 0)
                    .put("userObjectId", user).put("user", new JSONObject().put("__type", "Pointer")
                            .put("className", "_User").put("objectId", user)));
        }
    }

    /** The newest posts the feed may show: SampleActivity.notInFeed's categories are left out. */
    static JSONArray feedPosts(int limit, Instant before) throws Exception {
        // $nin drops posts whose category is any of the listed strings, and $lt on a Parse Date
        // keeps only posts created strictly before the given instant. For example, feedPosts(1,
        // now) returns at most one post, the newest one that qualifies.
        JSONObject where = new JSONObject().put("category", new JSONObject().put("$nin", new JSONArray(
                new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "18", "19", "50"})))
                .put("createdAt", new JSONObject().put("$lt", new JSONObject().put("__type", "Date")
                        .put("iso", before.toString())));
        // The where JSON is URL-encoded into the query string; order=-createdAt sorts newest
        // first, and the matches sit in the response's "results" array.
        return Backend.rest("GET", "classes/Photo?order=-createdAt&limit=" + limit + "&where="
                + URLEncoder.encode(where.toString(), "UTF-8"), null).getJSONArray("results");
    }

    @AfterClass
    public static void removeDashboardUser() throws Exception {
        if (dashboardAdded) {
            Backend.rest("DELETE", "users/" + dashboard, null);
        }
    }

    @After
    public void tearDown() throws Exception {
        Backend.reset();
    }

    @Test
    public void appStartsAndShowsTheFeed() throws Exception {
        // Robolectric creates the Application before the test body runs, so its onCreate has
        // already finished when these checks start.
        Context app = RuntimeEnvironment.getApplication();
        // CustomApplication.onCreate: channel, Parse with local datastore and automatic user, subclasses
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(app.getString(R.string.NEWS_CHANNEL_ID)));
        assertTrue(Parse.isLocalDatastoreEnabled());
        assertNotNull(ParseUser.getCurrentUser());
        assertTrue(ParseObject.create("Photo") instanceof Photo);
        assertTrue(ParseObject.create("Comment") instanceof Comment);
        // The "sessions" counter is 1 because the application has started exactly once in this
        // test.
        assertEquals(1, app.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE).getInt("sessions", 0));
        // the Firebase token fails (no Play services) and the "dashboard" user gets write access
        Backend.waitFor(() -> ShadowToast.showedToast("Please Check Your Internet Connection")
                && new ParseObject("Probe").getACL() != null);
        // A new ParseObject receives whatever default ACL is set at that moment, so a fresh
        // unsaved "Probe" is built for each check.
        assertTrue(new ParseObject("Probe").getACL().getWriteAccess(dashboard));
        assertTrue(new ParseObject("Probe").getACL().getPublicReadAccess());

        // setup() drives the activity through create, start and resume; idling the main looper for
        // a second then runs the work it queued.
        SampleActivity a = Robolectric.buildActivity(SampleActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rv = a.findViewById(R.id.rv);
        // The adapter fills asynchronously, so the test polls for a first item. The time is taken
        // right after, so server posts added later by other tests fall outside the final
        // comparison.
        Backend.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        Instant loaded = Instant.now();
        // A second idle lets queued main-thread work run before the views are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        StringBuilder out = new StringBuilder("\n=== Velvitia: main screen ===\nToolbar menu:");
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // A TextView child of the toolbar is printed in parentheses. The MenuScroll child holds a
        // LinearLayout of TextView items, and the item drawn in white is bracketed as selected,
        // giving output such as " (Title) A [B] C".
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView) {
                out.append(" (").append(((TextView) v).getText()).append(")");
            } else if (v.getId() == R.id.MenuScroll) {
                LinearLayout items = (LinearLayout) ((ViewGroup) v).getChildAt(0);
                for (int j = 0; j < items.getChildCount(); j++) {
                    TextView item = (TextView) items.getChildAt(j);
                    boolean selected = item.getCurrentTextColor() == Color.WHITE;
                    out.append(selected ? " [" : " ").append(item.getText()).append(selected ? "]" : "");
                }
            }
        }
        FloatingActionMenu fab = a.findViewById(R.id.fab_plus);
        assertFalse(fab.isMenuButtonHidden());
        out.append("\nFAB menu:");
        for (int id : new int[]{R.id.fab, R.id.fab_text, R.id.fab_video, R.id.fab_gif}) {
            out.append(" ").append(((FloatingActionButton) a.findViewById(id)).getLabelText());
        }
        View banner = ((ViewGroup) a.findViewById(R.id.banner_container)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        out.append("\nBanner: ").append(banner.getClass().getSimpleName()).append(" (no ad fill under Robolectric)");

        // The cursor is read at the same index as the first visible row, and pos + 1 turns that
        // index into a 1-based "n of count" for the printout.
        int pos = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        Cursor c = new DatabaseHelper(a).get_data_by_category();
        assertTrue(c.moveToPosition(pos));
        out.append("\nPost in view (").append(pos + 1).append(" of ").append(c.getCount()).append("): ")
                .append(c.getString(c.getColumnIndex("postType"))).append(" post \"")
                .append(c.getString(c.getColumnIndex("caption"))).append("\" by ")
                .append(c.getString(c.getColumnIndex("name"))).append("\nOn screen:");
        appendTexts(rv.getLayoutManager().findViewByPosition(pos), out);
        System.out.println(out.append("\n"));
        // the post in view is the newest post of the feed on the server (other tests may add newer)
        assertEquals(0, pos);
        // The objectIds must match, so the row in view is the newest feed post that existed when
        // loading finished.
        assertEquals(feedPosts(1, loaded).getJSONObject(0).getString("objectId"), c.getString(c.getColumnIndex("objectId")));
        c.close();
    }

    /**
     * Walks the view tree depth-first and appends every non-empty text, with newlines flattened to
     * spaces. A null view, or one that is INVISIBLE or GONE, ends the walk there and skips its
     * whole subtree. A view that is not a ViewGroup makes the loop condition false at once, so
     * leaves recurse no further.
     */
    private static void appendTexts(View v, StringBuilder out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" | ").append(((TextView) v).getText().toString().replace('\n', ' '));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            appendTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
