/*
 * Drives the account screens end to end under Robolectric, with Backend helpers creating and
 * reading rows on the server. Each test makes its own rows under a unique tag, starts the activity
 * and acts through clicks, touch events and faked activity results. It waits with Backend.waitFor
 * for the asynchronous Parse callbacks before asserting on views, started intents and stored rows.
 * Helpers open the drawer, click a drawer child by its flat position, write JPEG files, wait for a
 * post list and swipe it.
 */
package com.velvitia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Sign in, sign up, the drawer, profiles and own posts, against the running Parse Server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * System.nanoTime gives each test instance its own username, for example acc123456789, so rows
     * left by earlier runs cannot match the username queries or logins.
     */
    private final String tag = "acc" + System.nanoTime();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whether it passed or failed.
        Backend.reset();
    }

    /** A user with password "pw" on the server; returns its objectId. */
    private String user(String name, String status) throws Exception {
        // Every account made here has the tag as username and pw as password. A null status leaves
        // userStatus unset, so screens show their default status.
        JSONObject f = new JSONObject().put("username", tag).put("password", "pw").put("name", name);
        return Backend.create("_User", status == null ? f : f.put("userStatus", status));
    }

    private String post(String userId, String caption) throws Exception {
        // A text post whose author is stored twice: as the userObjectId string and as a Pointer to
        // the _User row.
        return Backend.create("Photo", new JSONObject().put("postType", "text").put("caption", caption)
                .put("content", "About " + caption).put("contentBgColor", "3").put("category", "1")
                .put("userObjectId", userId).put("user", new JSONObject().put("__type", "Pointer")
                        .put("className", "_User").put("objectId", userId)));
    }

    /** Runs the click and returns the activity it starts (earlier starts are dropped). */
    private static SampleActivity openDrawer() {
        SampleActivity a = Robolectric.buildActivity(SampleActivity.class).setup().get();
        // Lets the work queued on the main looper during startup run for half a second before the
        // drawer is opened.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // false opens the drawer without animation, so it is open at once.
        a.drawer.openDrawer(GravityCompat.START, false);
        return a;
    }

    /** Expands the drawer category group and clicks its child (the other groups are collapsed). */
    private static void click(SampleActivity a, int group, int child) {
        a.expListView.expandGroup(group);
        // Positions count flat rows: with every earlier group collapsed, group g's header sits at
        // position g and its children follow it. For example, group 2, child 1 is position 2 + 1 +
        // 1 = 4.
        a.expListView.performItemClick(null, group + 1 + child, 0);
    }

    @Test
    public void signInChecksFieldsAndPasswordThenFinishes() throws Exception {
        String id = user("Ann", null);
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        EditText username = a.findViewById(R.id.usernameField);
        EditText password = a.findViewById(R.id.passwordField);
        View login = a.findViewById(R.id.loginButton);
        // The form is empty at first, so the username error is set and no request goes out.
        login.performClick();
        assertEquals(a.getString(R.string.error_required_field), username.getError().toString());
        username.setText(tag);
        login.performClick();
        assertEquals(a.getString(R.string.error_required_field), password.getError().toString());

        password.setText("wrong");
        login.performClick();
        // The wrong password does reach the server. The test waits for the dialog instead of
        // sleeping, then checks the server's text and that the screen stayed open.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid username/password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(a.isFinishing());

        password.setText("pw");
        login.performClick();
        // Success shows as the activity finishing, and the current user must then be the account
        // made above.
        Backend.waitFor(a::isFinishing);
        assertEquals(id, ParseUser.getCurrentUser().getObjectId());

        Intent next = Backend.started(a, () -> a.findViewById(R.id.signUpText).performClick());
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signUpSavesNameAndUserCodeAndOpensTheMainScreen() throws Exception {
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // With all fields empty the dialog appears at once, without a server call.
        a.findViewById(R.id.signupButton).performClick();
        assertEquals(a.getString(R.string.signup_empty_fields),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ((EditText) a.findViewById(R.id.nameField)).setText("Sam");
        ((EditText) a.findViewById(R.id.usernameField)).setText(tag);
        ((EditText) a.findViewById(R.id.passwordField)).setText("secret");
        Intent next = Backend.started(a, () -> a.findViewById(R.id.signupButton).performClick());
        assertEquals(SampleActivity.class.getName(), next.getComponent().getClassName());
        // Bitwise check: the intent may carry other flags too, but CLEAR_TASK must be among them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The row is read back by the unique username to see what signUpInBackground stored.
        JSONObject row = Backend.find("_User", new JSONObject().put("username", tag)).getJSONObject(0);
        assertEquals("Sam", row.getString("name"));
        assertEquals(8, row.getString("user_code").length());
        assertEquals(row.getString("objectId"), ParseUser.getCurrentUser().getObjectId());
        // A fresh login with the typed password shows the password itself was stored, not just the
        // session.
        assertEquals(row.getString("objectId"), ParseUser.logIn(tag, "secret").getObjectId());
    }

    @Test
    public void drawerHeaderShowsSignInOrTheSignedInUser() throws Exception {
        SampleActivity a = openDrawer();
        assertEquals(View.VISIBLE, a.signIn.getVisibility());
        // When signed out, the header shows only the sign-in entry.
        for (View v : new View[]{a.profileIcon, a.profileName, a.profileStatus, a.myPost}) {
            assertEquals(View.GONE, v.getVisibility());
        }
        Intent next = Backend.started(a, () -> a.signIn.performClick());
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());

        user("Ann", null);
        ParseUser.logIn(tag, "pw");
        // The test closes and reopens the drawer after the login and then waits, because the
        // user's name reaches the header asynchronously.
        a.drawer.closeDrawer(GravityCompat.START, false);
        a.drawer.openDrawer(GravityCompat.START, false);
        Backend.waitFor(() -> a.profileName.getText().toString().equals("Ann"));
        assertEquals(View.GONE, a.signIn.getVisibility());
        assertEquals(BaseActivity.USER_DEFAULT_STATUS, a.profileStatus.getText().toString());
        // no picture: the bundled profile_icon.png (96 px)
        assertEquals(96, ((BitmapDrawable) a.profileIcon.getDrawable()).getBitmap().getWidth());
        // The own-posts entry and the profile icon lead to different screens: the posts list and
        // the profile editor.
        assertEquals(UserOwnAcivity.class.getName(),
                Backend.started(a, () -> a.myPost.performClick()).getComponent().getClassName());
        assertEquals(EditProfileActivity.class.getName(),
                Backend.started(a, () -> a.profileIcon.performClick()).getComponent().getClassName());
    }

    @Test
    public void drawerCategoriesRelaunchTheFeedWithTheChosenSubCategory() throws Exception {
        SampleActivity a = openDrawer();
        // The first six headers are fixed; a seventh, Top Users, only appears once it has loaded
        // from the server.
        assertEquals(Arrays.asList("Feeds", "Jokes and SMS", "Best Wishes", "Exam Updates", "DP and Status", "Quotes"),
                a.listDataHeader.subList(0, 6));
        assertEquals(10, a.listAdapter.getChildrenCount(2));
        Intent next = Backend.started(a, () -> click(a, 2, 1));
        assertEquals(SampleActivity.class.getName(), next.getComponent().getClassName());
        // Group 2, child 1 (flat position 4) must relaunch the feed with category 12 and sub
        // category 1203, and the current feed finishes.
        assertEquals("12", next.getStringExtra("category"));
        assertEquals("1203", next.getStringExtra("sub_category"));
        assertTrue(a.isFinishing());

        // each status sub category has its own value: the fourth is 1403
        a.expListView.collapseGroup(2);
        // Group 2 was collapsed just before, so the flat positions that click relies on hold
        // again: group 4, child 3 is position 4 + 1 + 3 = 8.
        Intent status = Backend.started(a, () -> click(a, 4, 3));
        assertEquals("14", status.getStringExtra("category"));
        assertEquals("1403", status.getStringExtra("sub_category"));
    }

    @Test
    public void topUsersAreListedAndOpenTheirPosts() throws Exception {
        // two top users; Asha's long status makes her name load last: each row opens the one it shows
        String[][] users = {{"Asha " + tag, user("Asha " + tag, new String(new char[1_000_000]).replace('\0', 'a'))},
                {"Bharat " + tag, Backend.create("_User",
                new JSONObject().put("username", tag + "b").put("password", "pw").put("name", "Bharat " + tag))}};
        // and a third whose account has been deleted since
        String gone = Backend.create("_User", new JSONObject().put("username", tag + "c").put("password", "pw"));
        // The third account is deleted before its TopUsers row is made, so the list gets an id
        // that no longer resolves; the wait below asks only for the two live names.
        Backend.rest("DELETE", "users/" + gone, null);
        String[] rows = {Backend.create("TopUsers", new JSONObject().put("userId", users[0][1])),
                Backend.create("TopUsers", new JSONObject().put("userId", users[1][1])),
                Backend.create("TopUsers", new JSONObject().put("userId", gone))};
        try {
            SampleActivity a = openDrawer();
            // Names arrive one by one, so the wait is for both names, not just for the header.
            Backend.waitFor(() -> a.listDataHeader.size() > 6
                    && a.listDataChild.get("Top Users").containsAll(Arrays.asList(users[0][0], users[1][0])));
            assertEquals("Top Users", a.listDataHeader.get(6));
            for (String[] user : users) {
                // The child index is looked up by name because load order decides each row's
                // place. Clicking that row must open exactly that user's id.
                int child = a.listDataChild.get("Top Users").indexOf(user[0]);
                Intent next = Backend.started(a, () -> click(a, 6, child));
                assertEquals(UserOwnAcivity.class.getName(), next.getComponent().getClassName());
                // The first argument is only the message shown on failure.
                assertEquals(user[0], user[1], next.getStringExtra("currUserId"));
            }
        } finally {
            // In finally, so this test's TopUsers rows are removed even when an assertion fails,
            // and other tests do not see them.
            for (String row : rows) Backend.rest("DELETE", "classes/TopUsers/" + row, null);
        }
    }

    @Test
    public void moreAppsListShowsLocalAppsAndOpensTheirStorePage() throws Exception {
        DatabaseHelper db = new DatabaseHelper(ctx);
        // Three local app rows. The list is expected to show only Maps Pro and to leave out both
        // the row marked in_parse yes and the one with com.freerecharge.
        for (String[] app : new String[][]{{"1", "Maps Pro", "com.example.maps", "no"},
                {"2", "Wallet", "com.freerecharge", "no"}, {"3", "Listed", "com.example.listed", "yes"}}) {
            ContentValues v = new ContentValues();
            v.put("guid", app[0]);
            v.put("title", app[1]);
            v.put("pakage", app[2]);
            v.put("in_parse", app[3]);
            v.put("description", "About " + app[1]);
            v.put("imgurl", "");
            db.InsertData("App_Detail", v, null);
        }
        SampleActivity a = openDrawer();
        ListView list = a.findViewById(R.id.more_app_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Maps Pro", ((TextView) row.findViewById(R.id.app_title)).getText().toString());
        Intent next = Backend.started(a, row::performClick);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The click opens the store page built from the row's pakage value.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.maps", next.getDataString());
        // the closing slide ends in a drawn frame (computeScroll), which Robolectric does not draw
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
        // Choosing an app also closes the drawer.
        assertFalse(a.drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void editProfileSavesNameStatusAndCroppedPhoto() throws Exception {
        String id = user("Ann", null);
        ParseUser.logIn(tag, "pw");
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText name = a.findViewById(R.id.user_name);
        EditText status = a.findViewById(R.id.user_status);
        // The form is filled asynchronously from the server, so the test waits for the stored
        // name.
        Backend.waitFor(() -> name.getText().toString().equals("Ann"));
        assertEquals(BaseActivity.USER_DEFAULT_STATUS, status.getText().toString());

        // photo: pick, then crop (request 6809), then 300x300 at most, then uploaded; a camera that
        // answers with no intent picks nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.user_photo_preview).performClick();
        // The first tap's activity answers OK with no data, so nothing is picked and no crop
        // request follows.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        View progress = pickAndCrop(a);
        Backend.waitFor(() -> progress.getVisibility() == View.GONE);
        assertTrue(Backend.rest("GET", "users/" + id, null).has("profilePicture"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.user_photo_preview)).getDrawable()).getBitmap();
        // The 640x640 crop must be shown at most 300 pixels on a side, yet at least 150 wide.
        assertTrue(shown.getWidth() <= 300 && shown.getHeight() <= 300 && shown.getWidth() >= 150);

        // the user can't be read back after the upload (the account was closed to reading
        // meanwhile): the spinner stops and the user is told
        JSONObject acl = Backend.rest("GET", "users/" + id, null).getJSONObject("ACL");
        // An empty ACL grants no one read access, so reading the user back after the next upload
        // fails.
        Backend.rest("PUT", "users/" + id, new JSONObject().put("ACL", new JSONObject()));
        pickAndCrop(a);
        Backend.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals("Profile not Saved!", ShadowToast.getTextOfLatestToast());
        // The saved ACL is put back so the later save can read the user again.
        Backend.rest("PUT", "users/" + id, new JSONObject().put("ACL", acl));

        // offline: nothing is saved
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With a null active network the screen sees no connection; the original network is
        // restored right after the check.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.save_profile).performClick();
        assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        name.setText("Anna");
        status.setText("Busy");
        a.findViewById(R.id.save_profile).performClick();
        Backend.waitFor(() -> "Profile Saved!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save closes the editor.
        assertTrue(a.isFinishing());
        JSONObject row = Backend.rest("GET", "users/" + id, null);
        assertEquals("Anna", row.getString("name"));
        assertEquals("Busy", row.getString("userStatus"));
    }

    /** Taps the photo, picks a picture and crops it; returns the upload's spinner, now shown. */
    private static View pickAndCrop(EditProfileActivity a) throws Exception {
        // Each call taps again, so a fresh pick request with PROFILE_PIC is expected every time.
        a.findViewById(R.id.user_photo_preview).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EditProfileActivity.PROFILE_PIC, pick.requestCode);
        // An 800x600 picture stands as the picked file; below, a 640x640 one is written as the
        // crop result.
        File picked = jpeg(new File(a.getCacheDir(), "picked.jpg"), 800, 600);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(6809, crop.requestCode);
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop screen never runs; the test writes the cropped file itself at the output Uri
        // named in the crop intent.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(cropped.getPath()), 640, 640);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        View progress = a.findViewById(R.id.icon_change_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        return progress;
    }

    private static File jpeg(File file, int width, int height) throws Exception {
        // The parent folder is created first because the crop output's folder may not exist yet.
        file.getParentFile().mkdirs();
        // A blank RGB image of the given size; only its dimensions matter to the checks.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static RecyclerView shownPosts(Activity a, int count) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv);
        // Waits for the expected item count, then idles so the rows are laid out before
        // findViewByPosition reads them.
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == count);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return rv;
    }

    @Test
    public void viewProfileShowsTheAuthorAndOpensTheirPosts() throws Exception {
        String id = user("Olga", "Hi there");
        post(id, "by Olga");
        Intent own = new Intent(ctx, UserOwnAcivity.class).putExtra("currUserId", id);
        UserOwnAcivity list = Robolectric.buildActivity(UserOwnAcivity.class, own).setup().get();
        RecyclerView rv = shownPosts(list, 1);
        // Tapping the first row's author name must open ViewProfileActivity, and that intent is
        // then used to start the screen directly.
        View author = rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.post_author_name);
        Intent next = Backend.started(list, author::performClick);
        assertEquals(ViewProfileActivity.class.getName(), next.getComponent().getClassName());

        ViewProfileActivity a = Robolectric.buildActivity(ViewProfileActivity.class, next).setup().get();
        assertEquals("Olga", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Hi there", ((TextView) a.findViewById(R.id.user_status)).getText().toString());
        // No icon URL was stored, so the bundled 96-pixel icon is expected.
        assertEquals(96, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.user_icon)).getDrawable()).getBitmap().getWidth());
        next = Backend.started(a, () -> a.findViewById(R.id.user_posts).performClick());
        assertEquals(UserOwnAcivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("currUserId"));
    }

    @Test
    public void ownPostsAreNewestFirstAndEverySixthSwipeOpensTheAdSplash() throws Exception {
        String id = user("Own", null);
        // Seven posts, one more than the six swipes, so the sixth swipe still has a post to land
        // on.
        for (int i = 0; i < 7; i++) {
            post(id, "own " + i);
        }
        ParseUser.logIn(tag, "pw");
        UserOwnAcivity a = Robolectric.buildActivity(UserOwnAcivity.class).setup().get();
        RecyclerView rv = shownPosts(a, 7);
        FastAdapter<?> items = (FastAdapter<?>) rv.getAdapter();
        for (int i = 0; i < 6; i++) {
            // Identifiers must fall strictly from each row to the next, which the test takes as
            // newest first.
            assertTrue(items.getItem(i).getIdentifier() > items.getItem(i + 1).getIdentifier());
        }
        ShadowActivity s = shadowOf(a);
        while (s.getNextStartedActivity() != null) ;
        for (int i = 1; i <= 5; i++) {
            swipeLeft(rv);
            // Each swipe moves exactly one page.
            assertEquals(i, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
            assertEquals(null, s.getNextStartedActivity());
        }
        Intent next = Backend.started(a, () -> swipeLeft(rv));
        assertEquals(6, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        // Only the sixth swipe starts an activity, LoadingActivity.
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void swipeLeft(RecyclerView rv) {
        // The drag starts at 80% of the width, mid-height. With a width of 1000 the finger moves
        // from 800 to 200 in four 150-pixel steps 20 ms apart and lifts at 100 ms.
        float x = rv.getWidth() * 0.8f, y = rv.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - rv.getWidth() * 0.6f * i / 4, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - rv.getWidth() * 0.6f, y, 0));
        // Idles a second so the snap after the drag settles before the position is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
