/*
 * Exercises the feed's per-post actions on Robolectric against a live Backend. setUp creates two
 * users and grants storage writes. Each test then seeds its post under a unique category n and
 * opens SampleActivity on it with openFeed, which leaves the first row in row for the helpers v,
 * text and heart. Actions run in the background, so results are awaited with until, which moves
 * the main looper clock in 20 ms steps while polling. Server rows are then counted with
 * Backend.find to check that each action saved exactly what it should. Started intents are read
 * one at a time from the shadow activity, so openFeed first drains whatever the feed started on
 * its own.
 */
package com.velvitia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseUser;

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

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The actions on a post in the feed: like, comments, WhatsApp and any-app share, report,
 * and the GIF, video and image viewers. Each test seeds one post in a category of its own, so the
 * feed (SampleActivity started on that category) shows only that post.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {
    /**
     * Granted for every test in setUp; the image test denies it for a moment to check the
     * permission toast.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The nanoTime suffix makes the usernames and the category unique to each test run, so the
     * feed shows only this test's post.
     */
    private final String n = "t5-" + System.nanoTime();
    /**
     * Server ids of the signed-in user and of a second user, whose likes and comments make counts
     * of one.
     */
    private String me;
    private String other;
    private SampleActivity feed;
    /**
     * The first row view of the feed, set by openFeed and read by the helpers below.
     */
    private View row;

    @Before
    public void setUp() throws Exception {
        // create returns the new row's objectId; signIn later checks that the current user's id
        // equals this one.
        me = Backend.create("_User", new JSONObject().put("username", "me" + n).put("password", "pw").put("name", "me " + n));
        other = Backend.create("_User", new JSONObject().put("username", "other" + n).put("password", "pw").put("name", "other " + n));
        shadowOf(app).grantPermissions(WRITE);
    }

    @After
    public void tearDown() throws Exception {
        Backend.reset();
    }

    private void signIn() throws Exception {
        final boolean[] done = {false};
        // The callback ignores any error; the assertion on getCurrUserId below shows whether the
        // login took.
        ParseUser.logInInBackground("me" + n, "pw", (user, e) -> done[0] = true);
        Backend.waitFor(() -> done[0]);
        assertEquals(me, BaseActivity.getCurrUserId());
    }

    /** A post of the given type by "me" in this test's own category, with file name or none. */
    private String post(String type, String file) throws Exception {
        return post(type, file, me);
    }

    private String post(String type, String file, String author) throws Exception {
        // The category is n so that openFeed finds only this post; contentBgColor and lang are
        // fixed values.
        JSONObject f = new JSONObject().put("postType", type).put("caption", "cap " + n).put("content", "text " + n)
                .put("contentBgColor", "3").put("category", n).put("lang", "generic").put("userObjectId", author)
                .put("user", new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", author));
        if (file != null) {
            // A File pointer needs only the stored name; posts made with no file get no "file" key
            // at all.
            f.put("file", new JSONObject().put("__type", "File").put("name", file));
        }
        return Backend.create("Photo", f);
    }

    /** Uploads a file to the server; returns the name it is stored under. */
    private static String upload(String name, byte[] data) throws Exception {
        // Posts the bytes to the server's files endpoint with the master key; the server may store
        // them under a different name than the one requested.
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.URL + "files/" + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Parse-Application-Id", "velvitia");
        c.setRequestProperty("X-Parse-Master-Key", "velvitia-master");
        c.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        try (InputStream in = c.getInputStream()) {
            // The "\\A" delimiter makes Scanner read the whole body as one token, which is parsed
            // as JSON for the stored name.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("name");
        }
    }

    /** Runs the main looper, moving its clock so that frames and layout happen, until cond holds. */
    private static void until(Callable<Boolean> cond) throws Exception {
        Backend.waitFor(() -> {
            // Moving the clock 20 ms on each poll lets posted frames, layout and delayed callbacks
            // run between checks.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.call();
        });
    }

    /** Starts the feed on this test's category and waits until its post is bound with its counts. */
    private void openFeed() throws Exception {
        feed = Robolectric.buildActivity(SampleActivity.class,
                new Intent(app, SampleActivity.class).putExtra("category", n)).setup().get();
        RecyclerView rv = feed.findViewById(R.id.rv);
        until(() -> rv.getChildCount() > 0);
        row = rv.getChildAt(0);
        // Binding shows the counts only after the server answers, so the test waits until the
        // like, comment and share texts are all filled.
        until(() -> text(R.id.post_text_like).length() > 0 && text(R.id.post_text_comments).length() > 0
                && text(R.id.post_text_whatsapp).length() > 0);
        // Pulls each started intent off the queue so that started() later returns only the ones
        // the test triggers.
        while (shadowOf(feed).getNextStartedActivity() != null) {
            // drop what the screen started on its own
        }
    }

    /** Binds the post again into the same row, as a recycled row is. */
    private void rebind() {
        RecyclerView rv = feed.findViewById(R.id.rv);
        // Binding the same holder again at position 0 is what happens when a row is recycled for
        // the same post.
        rv.getAdapter().bindViewHolder(rv.getChildViewHolder(row), 0);
    }

    private View v(int id) {
        return row.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private int heart() {
        // Gives the resource id the like icon's drawable was created from, to compare with
        // heart_full and heart_empty.
        return shadowOf(((ImageView) v(R.id.post_like_icon)).getDrawable()).getCreatedFromResId();
    }

    private Intent started() throws Exception {
        final Intent[] next = {null};
        // Assigns inside the condition so that the intent which ended the wait is the one
        // returned.
        until(() -> (next[0] = shadowOf(feed).getNextStartedActivity()) != null);
        return next[0];
    }

    private void installWhatsApp() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.whatsapp";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp is enough for the feed to treat WhatsApp as
        // present.
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    private String shareText(String body) {
        // Every share text is expected to be the app name and share URL, then a blank line, then
        // the post's text or caption.
        return "-By " + app.getString(R.string.app_name) + " " + app.getString(R.string.app_share_url) + "\n\n" + body;
    }

    private int rows(String className, JSONObject where) throws Exception {
        return Backend.find(className, where).length();
    }

    @Test
    public void likeTogglesTheUsersLikeHeartAndCount() throws Exception {
        signIn();
        String id = post("text", null);
        Backend.create("Like", new JSONObject().put("userId", other).put("postId", id));
        openFeed();
        // The other user's like gives a count of 1; count and label are split by a newline.
        assertEquals("1\nLikes", text(R.id.post_text_like));
        // a recycled row that showed a liked post shows this one as the user left it: not liked
        ((ImageView) v(R.id.post_like_icon)).setImageResource(R.drawable.heart_full);
        rebind();
        until(() -> heart() == R.drawable.heart_empty);

        v(R.id.post_like_icon).performClick();
        until(() -> heart() == R.drawable.heart_full && text(R.id.post_text_like).equals("2\nLikes"));
        // The first tap saves a single Like row for this user and post.
        assertEquals(1, rows("Like", new JSONObject().put("postId", id).put("userId", me)));

        v(R.id.post_like_icon).performClick();
        until(() -> heart() == R.drawable.heart_empty && text(R.id.post_text_like).equals("1\nLikes"));
        assertEquals(0, rows("Like", new JSONObject().put("postId", id).put("userId", me)));
        // Unliking removes only this user's row; the other user's like stays.
        assertEquals(1, rows("Like", new JSONObject().put("postId", id)));
    }

    @Test
    public void commentsListAndAddOneAndTheCountFollows() throws Exception {
        signIn();
        String id = post("text", null);
        Backend.create("Comment", new JSONObject().put("postId", id).put("userObjectId", other).put("content", "first " + n));
        openFeed();
        assertEquals("1\nComments", text(R.id.post_text_comments));

        v(R.id.post_comment_icon).performClick();
        Intent intent = started();
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        assertEquals(comments.getString(R.string.comments_title), comments.getSupportActionBar().getTitle());
        RecyclerView list = comments.findViewById(R.id.comments_list);
        until(() -> list.getChildCount() == 1 && ((TextView) list.getChildAt(0)
                .findViewById(R.id.comment_author_name)).getText().toString().equals("other " + n));
        assertEquals("first " + n, ((TextView) list.getChildAt(0).findViewById(R.id.comment_text)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.comment_time)).getText().length() > 0);

        EditText input = comments.findViewById(R.id.comment_input);
        input.setText("  ");
        comments.findViewById(R.id.comment_send).performClick();
        // A comment made only of whitespace is refused with an error on the input, and nothing is
        // sent.
        assertNotNull(input.getError());

        input.setText("hello " + n);
        comments.findViewById(R.id.comment_send).performClick();
        until(() -> list.getChildCount() == 2);
        assertEquals("hello " + n, ((TextView) list.getChildAt(1).findViewById(R.id.comment_text)).getText().toString());
        // After a successful send the input is cleared and the new comment becomes the list's
        // second item.
        assertEquals("", input.getText().toString());
        assertEquals(1, rows("Comment", new JSONObject().put("postId", id).put("userObjectId", me).put("content", "hello " + n)));
        assertEquals(2, rows("Comment", new JSONObject().put("postId", id)));

        rebind();
        // The row's count is re-read on the next bind, so rebinding shows 2.
        until(() -> text(R.id.post_text_comments).equals("2\nComments"));
    }

    @Test
    public void aRowBoundAgainShowsItsOwnAuthorAndCommenter() throws Exception {
        // an author whose lookup answers late (a long status) and who has a picture
        File face = new File(app.getCacheDir(), "face.png");
        try (InputStream in = app.getAssets().open("share_text.png")) {
            Files.copy(in, face.toPath());
        }
        // The uploaded asset becomes the slow author's profile picture, so that author's icon
        // differs from the one the plain author shows.
        String picture = upload("face.png", Files.readAllBytes(face.toPath()));
        // A status of a million 'a' characters makes the lookup of this user answer late.
        String slow = Backend.create("_User", new JSONObject().put("username", "slow" + n).put("password", "pw")
                .put("name", "slow " + n).put("userStatus", new String(new char[1_000_000]).replace('\0', 'a'))
                .put("profilePicture", new JSONObject().put("__type", "File").put("name", picture)));
        post("text", null, slow);
        String id = post("text", null);
        signIn();
        openFeed();
        ImageView icon = (ImageView) v(R.id.post_author_icon);
        until(() -> icon.getDrawable() != null);
        // Width of the icon shown for this row's own author, which the late answer must not
        // replace.
        int plain = ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();

        // the row shows the slow author's post, then at once this one again: it keeps this author
        RecyclerView rv = feed.findViewById(R.id.rv);
        // Binds the slow author's post into this holder and at once rebinds it to post 0, so the
        // slow lookup is still pending when the row shows another post.
        rv.getAdapter().bindViewHolder(rv.getChildViewHolder(row), 1);
        rebind();
        // Gives the slow answer time to arrive; the icon must still have the first author's width.
        Backend.settle(3000);
        assertEquals(plain, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // the same for a comment row
        Backend.create("Comment", new JSONObject().put("postId", id).put("userObjectId", slow).put("content", "slow " + n));
        Backend.create("Comment", new JSONObject().put("postId", id).put("userObjectId", other).put("content", "other " + n));
        v(R.id.post_comment_icon).performClick();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, started()).setup().get();
        RecyclerView list = comments.findViewById(R.id.comments_list);
        until(() -> list.getChildCount() == 2);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(0));
        TextView content = holder.itemView.findViewById(R.id.comment_text);
        // The list's order is not assumed: the position of the slow comment is read from the text
        // of the first row.
        int slowAt = content.getText().toString().startsWith("slow") ? 0 : 1;
        list.getAdapter().bindViewHolder(holder, slowAt);
        // Rebinds the same holder from the slow comment to the other one before the slow author's
        // lookup returns.
        list.getAdapter().bindViewHolder(holder, 1 - slowAt);
        Backend.settle(3000);
        assertEquals("other " + n, content.getText().toString());
        assertEquals("other " + n, ((TextView) holder.itemView.findViewById(R.id.comment_author_name)).getText().toString());
    }

    @Test
    public void whatsAppShareSendsTheTextPostAndCountsOncePerUser() throws Exception {
        signIn();
        String id = post("text", null);
        openFeed();
        v(R.id.whatsapp).performClick();
        // The feed checks for the app before sharing, and without it only shows this toast.
        assertEquals("Whatsapp not installed", ShadowToast.getTextOfLatestToast());

        installWhatsApp();
        v(R.id.whatsapp).performClick();
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // For a text post the shared text is the post's content under the app heading.
        assertEquals(shareText("text " + n), send.getStringExtra(Intent.EXTRA_TEXT));
        // The first share by this user saves a row and raises the count to 1.
        until(() -> text(R.id.post_text_whatsapp).equals("1\nShare"));

        v(R.id.whatsapp).performClick();
        started();
        // Idles the looper, sleeps so that a background save has time to reach the server, then
        // idles again to run its callback; only then does the count check mean anything.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second share by the same user must not add a row, so both the server and the row still
        // show one.
        assertEquals(1, rows("WhatsApp", new JSONObject().put("postId", id)));
        assertEquals("1\nShare", text(R.id.post_text_whatsapp));
    }

    @Test
    public void shareViaAnyAppUsesTheChooserFromTheMoreMenu() throws Exception {
        signIn();
        post("text", null);
        openFeed();
        v(R.id.share_more_menu).performClick();
        // The more menu reveals a container holding the report and share icons.
        assertEquals(View.VISIBLE, v(R.id.share_more_container).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.post_report_icon).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.post_share_icon).getVisibility());

        v(R.id.post_share_icon).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shareText("text " + n), send.getStringExtra(Intent.EXTRA_TEXT));

        v(R.id.share_more_menu).performClick();
        // A second tap on the more menu hides the container again.
        assertEquals(View.GONE, v(R.id.share_more_container).getVisibility());
    }

    @Test
    public void reportDialogCancelSavesNothingAndOkSavesTheReport() throws Exception {
        signIn();
        String id = post("text", null);
        openFeed();
        v(R.id.share_more_menu).performClick();
        v(R.id.post_report_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.report_cancel).performClick();
        // Cancelling dismisses the dialog; the server rows are counted later, after OK.
        assertFalse(dialog.isShowing());

        v(R.id.post_report_icon).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.report_ok).performClick();
        assertFalse(second.isShowing());
        assertEquals(app.getString(R.string.crash_reporting), ShadowToast.getTextOfLatestToast());
        // The report is saved in the background, so the test waits for its row, then checks that
        // exactly one belongs to this user.
        until(() -> rows("Report", new JSONObject().put("postId", id)) > 0);
        assertEquals(1, rows("Report", new JSONObject().put("postId", id).put("userId", me)));
    }

    @Test
    public void signedOutUserIsSentToSignIn() throws Exception {
        post("text", null);
        openFeed();
        // Nobody is signed in here; performClick runs each listener even while the more-menu icons
        // are hidden, and each action must send the user to ProfileActivity.
        for (int id : new int[]{R.id.post_like_icon, R.id.post_comment_icon, R.id.whatsapp, R.id.post_share_icon,
                R.id.post_report_icon}) {
            v(id).performClick();
            assertEquals(ProfileActivity.class.getName(), started().getComponent().getClassName());
        }
    }

    /**
     * A GIF or video post not on the device plays from the server and downloads; once downloaded
     * it plays from the device and is shared through the FileProvider.
     */
    private Intent playDownloadAndShare(String type, String ext, byte[] data, int urlPlay, int download, int play,
                                        Class<?> viewer) throws Exception {
        signIn();
        // The post points at the name the server chose, so the download fetches these exact bytes.
        String name = upload(type + n + ext, data);
        String id = post(type, name);
        openFeed();
        assertEquals(View.VISIBLE, v(urlPlay).getVisibility());
        assertEquals(View.VISIBLE, v(download).getVisibility());
        // Before any download, the post offers play from the server plus download, and the local
        // play button is hidden.
        assertEquals(View.GONE, v(play).getVisibility());

        v(urlPlay).performClick();
        Intent fromServer = started();
        assertEquals(viewer.getName(), fromServer.getComponent().getClassName());
        // Playing from the server passes the file's URL to the viewer.
        assertTrue(fromServer.getStringExtra("file_url").endsWith(name));

        installWhatsApp();
        v(R.id.whatsapp).performClick();
        // The toast names the post type, for example "Download gif First, Then Share".
        assertEquals("Download " + type + " First, Then Share", ShadowToast.getTextOfLatestToast());

        // the file can't be written (a folder stands in its way): nothing opens, and the download
        // can be tried again
        File target = BaseActivity.getFilename(id, ext);
        // A folder created at the target path makes writing the file there fail.
        assertTrue(target.mkdirs());
        v(download).performClick();
        until(() -> v(download).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Couldn't save the"));
        // After the failed write, nothing is left at the target path, the progress bar is hidden,
        // and download is offered again.
        assertFalse(target.exists());
        assertEquals(View.GONE, v(R.id.file_download_progress).getVisibility());

        v(download).performClick();
        // The second download succeeds and opens the viewer on the saved copy.
        Intent fromDevice = started();
        assertEquals(viewer.getName(), fromDevice.getComponent().getClassName());
        Uri uri = fromDevice.getParcelableExtra("file_uri");
        // The saved copy is handed out as a content Uri from the app's FileProvider authority.
        assertEquals("com.velvitia.provider", uri.getAuthority());
        assertArrayEquals(data, Files.readAllBytes(BaseActivity.getFilename(id, ext).toPath()));
        assertEquals(View.VISIBLE, v(play).getVisibility());
        assertEquals(View.GONE, v(download).getVisibility());
        // Once downloaded, only the local play button is shown.
        assertEquals(View.GONE, v(urlPlay).getVisibility());

        v(play).performClick();
        assertEquals(uri, started().getParcelableExtra("file_uri"));

        v(R.id.whatsapp).performClick();
        Intent send = started();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A shared GIF or video goes out as the file Uri, with the caption as its text.
        assertEquals(shareText("cap " + n), send.getStringExtra(Intent.EXTRA_TEXT));
        return fromDevice;
    }

    @Test
    public void gifPlaysFromServerOrDownloadsAndPlaysFromDevice() throws Exception {
        // A fixed byte string decoded from Base64 serves as the GIF's contents.
        byte[] gif = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
        Intent intent = playDownloadAndShare("gif", ".gif", gif, R.id.gif_url_play, R.id.gif_download, R.id.gif_play,
                GifViewActivity.class);
        GifViewActivity viewer = Robolectric.buildActivity(GifViewActivity.class, intent).setup().get();
        ImageView gifView = viewer.findViewById(R.id.gif_view);
        // The viewer decodes the file in the background, so the test waits for a drawable.
        until(() -> gifView.getDrawable() != null);
    }

    @Test
    public void videoPlaysFromServerOrDownloadsAndPlaysFromDevice() throws Exception {
        // The bytes are plain text; the VideoView is only handed the Uri and is never asked to
        // play them.
        byte[] video = ("video " + n).getBytes("UTF-8");
        Intent intent = playDownloadAndShare("video", ".mp4", video, R.id.video_url_play, R.id.video_download,
                R.id.video_play, VideoPlayerActivity.class);
        VideoPlayerActivity viewer = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView videoView = viewer.findViewById(R.id.video_view);
        // The player hands the downloaded file's content Uri to its VideoView.
        assertEquals(intent.getParcelableExtra("file_uri").toString(), shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void imagePostZoomsAndSharesTheSavedCopyWithTheBanner() throws Exception {
        signIn();
        // The post's image is never uploaded; the zoom and share steps work only from the local
        // copy placed below.
        String id = post("image", "img" + n + ".jpg");
        openFeed();
        assertEquals(View.VISIBLE, v(R.id.image_zoom).getVisibility());
        shadowOf(app).denyPermissions(WRITE);
        v(R.id.image_zoom).performClick();
        // Without storage permission, zoom shows a permission toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Give permission for Storage"));

        shadowOf(app).grantPermissions(WRITE);
        v(R.id.image_zoom).performClick();
        // With permission but no local copy, zoom and WhatsApp share each ask for the image to be
        // downloaded first.
        assertEquals("Download Image First, Then Share", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        v(R.id.whatsapp).performClick();
        assertEquals("Download image First, Then Share", ShadowToast.getTextOfLatestToast());

        // the copy the feed keeps of the post's image: a 612 x 80 picture
        File copy = BaseActivity.getFilename(id, ".jpg");
        try (InputStream in = app.getAssets().open("share_text.png")) {
            // Placing the asset at the feed's own file name for this post stands in for a finished
            // download.
            Files.copy(in, copy.toPath());
        }
        v(R.id.image_zoom).performClick();
        Intent zoom = started();
        assertEquals(ImageViewActivity.class.getName(), zoom.getComponent().getClassName());
        Uri uri = zoom.getParcelableExtra("imageUri");
        assertEquals("com.velvitia.provider", uri.getAuthority());
        // The zoom Uri points at the local copy, named after the post's id.
        assertTrue(uri.getPath().endsWith(id + ".jpg"));
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, zoom).setup().get();
        ImageView full = viewer.findViewById(R.id.full_image);
        until(() -> full.getDrawable() != null);

        // WhatsApp gets the copy with the banner below it
        v(R.id.whatsapp).performClick();
        Intent send = started();
        assertEquals("image/*", send.getType());
        assertEquals(shareText("cap " + n), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.getPath().endsWith("Sent/temp.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The shared Sent/temp.jpg lies two folders above the copy, and it is read back there to
        // measure it.
        BitmapFactory.decodeFile(new File(copy.getParentFile().getParentFile(), "Sent/temp.jpg").getPath(), bounds);
        assertEquals(612, bounds.outWidth);
        // The shared picture keeps the copy's 612 width and is twice the copy's 80-pixel height.
        assertEquals(160, bounds.outHeight);
    }
}
