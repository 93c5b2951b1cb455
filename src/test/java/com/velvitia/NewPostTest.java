/*
 * Drives the new-post editors for text, image, video and GIF posts on Robolectric against a live
 * Backend, then reads the saved Photo rows back from it. Each test signs up a fresh user, fills in
 * an editor, picks a category from its grid, and submits. The submit helper then waits for the
 * success toast and checks that the editor hands off to UserOwnAcivity. Picked pictures and clips
 * are written into the app's files folder, and their bytes are later compared with what the server
 * stores. Background resizing and uploads are awaited by polling through Backend.waitFor. One test
 * holds AsyncTask work back so that editors can be destroyed before it runs.
 */
package com.velvitia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseException;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NewPostTest {

    /**
     * The application context, used to build the picture and clip files under getFilesDir and to
     * query the package manager.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Clears what the test left on the server, so that later finds see only their own rows.
        Backend.reset();
    }

    private static void signUp() throws Exception {
        ParseUser user = new ParseUser();
        // The nanoTime suffix gives each test a new user, which is why submit can expect exactly
        // one Photo row for that user.
        user.setUsername("poster" + System.nanoTime());
        user.setPassword("secret");
        // One-element arrays let the callback lambda write results that the waiting thread then
        // reads.
        final ParseException[] error = {null};
        final boolean[] done = {false};
        user.signUpInBackground(e -> {
            error[0] = e;
            done[0] = true;
        });
        // Polls until the sign-up callback has run; an error passed to the callback fails the
        // assertion that follows.
        Backend.waitFor(() -> done[0]);
        assertNull(error[0]);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the category grid out (3 to a row) and taps cell i. */
    private static View tapCategory(Activity a, int i) {
        ListView lv = a.findViewById(android.R.id.list);
        if (lv.getChildCount() == 0) {
            // Lays the list out only while it has no children, because a ListView creates no row
            // views until it is measured and laid out; later taps reuse the rows already built.
            lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
            lv.layout(0, 0, 480, 2000);
        }
        // Each list row holds three cells, so i/3 picks the row and i%3 the column; for example i
        // = 4 gives row 1, column 1.
        View cell = ((ViewGroup) lv.getChildAt(i / 3)).getChildAt(i % 3);
        cell.performClick();
        return cell;
    }

    /** Submits, waits for "Post created!" and UserOwnAcivity; returns the user's one Photo row. */
    private static JSONObject submit(Activity a) throws Exception {
        a.findViewById(R.id.new_post_submit).performClick();
        // The "Post created!" toast appears only after the upload finishes; the progress dialog
        // shown during the upload is still the latest dialog, so its message can be checked
        // afterwards.
        Backend.waitFor(() -> "Post created!".equals(toast()));
        assertEquals(a.getString(R.string.post_upload_progress_message),
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // After success the editor starts the user's own feed and finishes itself.
        assertEquals(UserOwnAcivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Looks rows up by the signed-in user's id; since every test signs up a fresh user, one
        // submit gives exactly one row.
        JSONArray rows = Backend.find("Photo", new JSONObject().put("userObjectId", ParseUser.getCurrentUser().getObjectId()));
        assertEquals(1, rows.length());
        return rows.getJSONObject(0);
    }

    private File file(String name, byte[] bytes) throws Exception {
        File f = new File(ctx.getFilesDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** An 800x400 picture in the given format, with the EXIF orientation when one is given. */
    private File picture(String name, String format, int orientation) throws Exception {
        return picture(new File(ctx.getFilesDir(), name), format, orientation);
    }

    private static File picture(File f, String format, int orientation) throws Exception {
        // The image is blank, 800 wide and 400 high. A format of "png", "jpg" or "gif" picks the
        // ImageIO writer, and the file name does not.
        ImageIO.write(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), format, f);
        // An orientation of 0 writes no EXIF tag, so the picture carries no orientation at all.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(f.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return f;
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The row's file is the picked file's own bytes under the given name, with a JPEG preview. */
    private static void assertFiles(JSONObject row, File picked, String name) throws Exception {
        assertTrue(row.getJSONObject("preview").getString("name").endsWith("preview.jpg"));
        JSONObject file = row.getJSONObject("file");
        assertTrue(file.getString("name"), file.getString("name").endsWith(name));
        // The stored file must match the picked file byte for byte, so the original is what gets
        // uploaded, not the resized bitmap shown on screen.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), download(file.getString("url")));
    }

    private static Bitmap waitForPicture(Activity a) throws Exception {
        ImageView picture = a.findViewById(R.id.new_post_picture);
        Bitmap placeholder = ((BitmapDrawable) a.getDrawable(R.drawable.new_post_pick)).getBitmap();
        // The placeholder's width marks the not-yet-loaded state, so the wait ends once a bitmap
        // of a different width has been set.
        Backend.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() != placeholder.getWidth());
        return ((BitmapDrawable) picture.getDrawable()).getBitmap();
    }

    /** Taps the picture, checks the picker's type and answers it with the file. */
    private static void pick(Activity a, String type, File file) {
        a.findViewById(R.id.new_post_picture).performClick();
        // Tapping the picture must start a GET_CONTENT picker; the test answers that intent in
        // place of a real gallery.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(type, picker.getType());
        // Returns the file as a file: Uri in the result data, the way a picker answers.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void swipe(View v, float fromX, float toX) {
        // Both events share time 0 and y = 10, so only the x movement counts; going from 300 to
        // 100 is a leftward swipe.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    private static int background(TextView v) {
        // The preview's background is a LayerDrawable whose first layer is the coloured
        // GradientDrawable; its default colour is the current preview colour.
        return ((GradientDrawable) ((LayerDrawable) v.getBackground()).getDrawable(0)).getColor().getDefaultColor();
    }

    @Test
    public void textPostIsCheckedPreviewedAndSaved() throws Exception {
        signUp();
        NewPostTextActivity a = Robolectric.buildActivity(NewPostTextActivity.class).setup().get();
        EditText text = a.findViewById(R.id.new_post_text);
        TextView preview = a.findViewById(R.id.new_post_text_view);
        View submit = a.findViewById(R.id.new_post_submit);

        // An empty submit sets an error on the field instead of showing a toast.
        submit.performClick();
        assertEquals(a.getString(R.string.error_required_field), text.getError().toString());
        text.setText("Too short");
        submit.performClick();
        assertEquals("Please enter atleast 50 characters", toast());
        ShadowToast.reset();
        // The menu action follows the same length check as submit, and the preview stays hidden
        // while the text is too short.
        shadowOf(a).clickMenuItem(R.id.action_post_new);
        assertEquals("Please enter atleast 50 characters", toast());
        assertEquals(View.GONE, preview.getVisibility());
        String content = "A text post that is long enough for the fifty character rule " + System.nanoTime();
        text.setText(content);
        submit.performClick();
        // Once the text is long enough, the next rule to apply is the missing category.
        assertEquals("Choose A Category", toast());

        // The action shows the preview; a swipe left steps the colour on, right steps back and wraps.
        shadowOf(a).clickMenuItem(R.id.action_post_new);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(content, preview.getText().toString());
        // Starting from colour 1, a left swipe gives 2, the first right swipe goes back to 1, and
        // the second wraps round to 15. That is why the saved row holds "15".
        swipe(preview, 300, 100);
        assertEquals(a.getColor(R.color.text_color_2), background(preview));
        swipe(preview, 100, 300);
        swipe(preview, 100, 300);
        assertEquals(a.getColor(R.color.text_color_15), background(preview));

        // With the preview already showing, the same menu action now opens the category grid.
        shadowOf(a).clickMenuItem(R.id.action_post_new); // opens the categories
        tapCategory(a, 1);
        JSONObject row = submit(a);
        assertEquals("text", row.getString("postType"));
        assertEquals(content, row.getString("content"));
        // The colour is stored as its number within the colour cycle, as a string.
        assertEquals("15", row.getString("contentBgColor"));
        // Cell 1 of the text grid is expected to save category "12", subcategory "1201" and
        // language "hindi".
        assertEquals("12", row.getString("category"));
        assertEquals("1201", row.getString("subCategory"));
        assertEquals("hindi", row.getString("lang"));
        assertEquals(ParseUser.getCurrentUser().getObjectId(), row.getJSONObject("user").getString("objectId"));

        RecyclerView own = Robolectric.buildActivity(UserOwnAcivity.class).setup().get().findViewById(R.id.rv);
        // The own-posts feed loads the new row from the server, so the test polls until the
        // adapter holds it.
        Backend.waitFor(() -> own.getAdapter().getItemCount() == 1);

        // the next post starts at colour 1, whatever the last preview showed
        NewPostTextActivity next = Robolectric.buildActivity(NewPostTextActivity.class).setup().get();
        assertEquals(a.getColor(R.color.text_color_1), background(next.findViewById(R.id.new_post_text_view)));
    }

    @Test
    public void sharedTextAndImagesOpenTheirEditors() throws Exception {
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words");
        Intent image = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        List<ResolveInfo> forText = ctx.getPackageManager().queryIntentActivities(text, 0);
        List<ResolveInfo> forImage = ctx.getPackageManager().queryIntentActivities(image, 0);
        // The manifest must route a shared text/plain to the text editor and a shared image/jpeg
        // to the image editor; only the first match is checked.
        assertEquals(NewPostTextActivity.class.getName(), forText.get(0).activityInfo.name);
        assertEquals(NewPostImageActivity.class.getName(), forImage.get(0).activityInfo.name);

        NewPostTextActivity a = Robolectric.buildActivity(NewPostTextActivity.class, text).setup().get();
        // The EXTRA_TEXT of a SEND intent pre-fills the editor.
        assertEquals("Shared words", ((EditText) a.findViewById(R.id.new_post_text)).getText().toString());
    }

    @Test
    public void imagePostIsResizedAndSavedWithPreviewAndFile() throws Exception {
        signUp();
        NewPostImageActivity empty = Robolectric.buildActivity(NewPostImageActivity.class).setup().get();
        // With no picture chosen, submit only shows a toast.
        empty.findViewById(R.id.new_post_submit).performClick();
        assertEquals("Select an image first.", toast());

        // A shared image is chosen and resized to the 612x816 bound.
        File photo = picture("shared photo.png", "png", 0);
        NewPostImageActivity a = Robolectric.buildActivity(NewPostImageActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))).setup().get();
        Bitmap shown = waitForPicture(a);
        // Fitting 800x400 into 612x816 scales by 612/800 = 0.765, giving 612 x 306.
        assertEquals(612, shown.getWidth());
        assertEquals(306, shown.getHeight());
        a.findViewById(R.id.new_post_submit).performClick();
        assertEquals("Choose A Category", toast());

        // The category picker marks only the last tapped cell, across rows.
        shadowOf(a).clickMenuItem(R.id.action_post_new);
        View first = tapCategory(a, 0);
        // Cell 4 lies in the second row, so the selection mark has to move between rows.
        View fifth = tapCategory(a, 4);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.categorySelected).getVisibility());
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.categorySelected).getVisibility());

        String caption = "caption " + System.nanoTime();
        ((EditText) a.findViewById(R.id.new_post_text)).setText(caption);
        JSONObject row = submit(a);
        assertEquals("image", row.getString("postType"));
        assertEquals(caption, row.getString("caption"));
        // Cell 4 of this grid is expected to save category "13" with subcategory "1301".
        assertEquals("13", row.getString("category"));
        assertEquals("1301", row.getString("subCategory"));
        // saved as .jpg, the name the feed finds its local copy by for zoom and share
        assertFiles(row, photo, "shared_photo.jpg");
    }

    @Test
    public void exifOrientationTurnsThePicture() throws Exception {
        int[][] cases = {{ExifInterface.ORIENTATION_NORMAL, 0}, {ExifInterface.ORIENTATION_ROTATE_90, 90},
                {ExifInterface.ORIENTATION_ROTATE_180, 180}, {ExifInterface.ORIENTATION_ROTATE_270, 270}};
        // FileProvider.getUriForFile only maps files under the provider's configured paths, so
        // these pictures are written in this folder of external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "Rs10AppData");
        dir.mkdirs();
        for (int[] c : cases) {
            // picked as a content: Uri, as the gallery answers
            File f = picture(new File(dir, "exif" + c[0] + ".jpg"), "jpg", c[0]);
            NewPostImageActivity a = Robolectric.buildActivity(NewPostImageActivity.class, new Intent()
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, "com.velvitia.provider", f))).setup().get();
            Bitmap shown = waitForPicture(a);
            // A 90 or 270 turn swaps the sides of the 612 x 306 result, so the width becomes 306.
            assertEquals(c[1] % 180 == 0 ? 612 : 306, shown.getWidth());
            // The turn the bitmap was made with (none when unturned)
            Matrix matrix = shadowOf(shown).getCreatedFromMatrix();
            float[] turn = new float[9];
            (matrix == null ? new Matrix() : matrix).getValues(turn);
            // A rotation matrix holds cos at MSCALE_X and sin at MSKEW_Y; for 90 degrees that is 0
            // and 1, and for 180 it is -1 and 0.
            assertEquals("orientation " + c[0], Math.cos(Math.toRadians(c[1])), turn[Matrix.MSCALE_X], 1e-4);
            assertEquals("orientation " + c[0], Math.sin(Math.toRadians(c[1])), turn[Matrix.MSKEW_Y], 1e-4);
        }
    }

    @Test
    public void cameraPictureKeepsItsFileThroughARotationAndIsPosted() throws Exception {
        signUp();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers a camera activity so that a capture intent resolves, which makes the editor
        // offer it inside its chooser.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<NewPostImageActivity> c = Robolectric.buildActivity(NewPostImageActivity.class).setup();
        c.get().findViewById(R.id.new_post_picture).performClick();
        Intent chooser = shadowOf(c.get()).getNextStartedActivity();
        // The capture intent sits first among the chooser's initial intents and names the output
        // Uri the camera should write to.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Plays the camera's part by writing a picture at the output Uri's path before answering.
        picture(shot, "jpg", 0);
        // the camera wrote the picture and answers with an empty intent
        shadowOf(c.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        waitForPicture(c.get());

        // the device is turned before the category is picked
        NewPostImageActivity a = c.recreate().get();
        tapCategory(a, 0);
        JSONObject row = submit(a);
        // The expected name is the shot's file name with '-' turned into '_' and ".jpg" added.
        assertFiles(row, shot, shot.getName().replace('-', '_') + ".jpg");
    }

    /** Runs the background work held back so far, then what it handed to the main thread. */
    private static void runHeldBack(List<Runnable> held) {
        // Removes from the front so that tasks added while others run are executed too, in order.
        while (!held.isEmpty()) {
            held.remove(0).run();
        }
        // Delivers the results that the background work posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    private static void leaveAfterSubmit(ActivityController<?> c, List<Runnable> held) {
        c.get().findViewById(R.id.new_post_submit).performClick();
        // Destroys the editor before its held-back upload has run, then lets that upload finish.
        c.pause().stop().destroy();
        runHeldBack(held);
    }

    @Test
    public void postsLeftWhileTheyUploadAreSavedAllTheSame() throws Exception {
        signUp();
        JSONObject mine = new JSONObject().put("userObjectId", ParseUser.getCurrentUser().getObjectId());
        File photo = picture("left.png", "png", 0);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected in held instead of running, so each editor can be destroyed
        // before its work starts.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            // a picture whose editor is left while it is resized
            Robolectric.buildActivity(NewPostImageActivity.class, share).setup().pause().stop().destroy();
            runHeldBack(held);

            // an image, a text and a video post, each left right after its submit
            ActivityController<NewPostImageActivity> image = Robolectric.buildActivity(NewPostImageActivity.class, share).setup();
            runHeldBack(held);
            waitForPicture(image.get());
            tapCategory(image.get(), 0);
            leaveAfterSubmit(image, held);

            ActivityController<NewPostTextActivity> text = Robolectric.buildActivity(NewPostTextActivity.class).setup();
            ((EditText) text.get().findViewById(R.id.new_post_text)).setText(
                    "A text post that is long enough for the fifty character rule, left at once");
            tapCategory(text.get(), 1);
            leaveAfterSubmit(text, held);

            ActivityController<NewPostVideoActivity> video = Robolectric.buildActivity(NewPostVideoActivity.class).setup();
            File clip = file("left.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            ShadowMediaMetadataRetriever.addFrame(video.get(), Uri.fromFile(clip), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
            pick(video.get(), "video/*", clip);
            tapCategory(video.get(), 2);
            leaveAfterSubmit(video, held);
        } finally {
            // Restores the normal AsyncTask executor even if a step fails, so later tests are not
            // left with held work.
            ShadowPausedAsyncTask.reset();
        }
        // Waits for the three rows, then lets a second pass for late writes; a recount of three
        // rules out a duplicate save.
        Backend.waitFor(() -> Backend.find("Photo", mine).length() == 3);
        // Lets late writes land before the recount below.
        Backend.settle(1000);
        assertEquals(3, Backend.find("Photo", mine).length());
    }

    @Test
    public void videoPostUploadsVideoPreviewAndPhoto() throws Exception {
        signUp();
        NewPostVideoActivity a = Robolectric.buildActivity(NewPostVideoActivity.class).setup().get();
        a.findViewById(R.id.new_post_submit).performClick();
        // Without a picked video, submit only shows a toast.
        assertEquals("Select a video first.", toast());

        File video = file("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // The frame the shadow retriever gives for getFrameAtTime()
        ShadowMediaMetadataRetriever.addFrame(a, Uri.fromFile(video), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        pick(a, "video/*", video);
        assertEquals(320, waitForPicture(a).getWidth());

        shadowOf(a).clickMenuItem(R.id.action_post_new);
        tapCategory(a, 2);
        JSONObject row = submit(a);
        assertEquals("video", row.getString("postType"));
        assertEquals("15", row.getString("category"));
        // The video's own bytes are stored under its own name, next to a JPEG preview.
        assertFiles(row, video, "clip.mp4");
    }

    @Test
    public void videoUploadErrorIsReported() throws Exception {
        signUp();
        NewPostVideoActivity a = Robolectric.buildActivity(NewPostVideoActivity.class).setup().get();
        File video = file("gone.mp4", new byte[]{1, 2, 3});
        ShadowMediaMetadataRetriever.addFrame(a, Uri.fromFile(video), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        pick(a, "video/*", video);
        tapCategory(a, 0);
        // Deleting the file before submit makes the upload fail to read it.
        assertTrue(video.delete()); // removed before the upload reads it
        View submit = a.findViewById(R.id.new_post_submit);
        submit.performClick();
        Backend.waitFor(() -> a.getString(R.string.error_upload_task_create).equals(toast()));
        // After the failure, submit is enabled again so the user can retry, and no Photo row is
        // saved.
        assertTrue(submit.isEnabled());
        assertEquals(0, Backend.find("Photo", new JSONObject().put("userObjectId", ParseUser.getCurrentUser().getObjectId())).length());
    }

    @Test
    public void gifPostSavesTheGifAndItsFirstFrame() throws Exception {
        signUp();
        NewPostGifActivity a = Robolectric.buildActivity(NewPostGifActivity.class).setup().get();
        a.findViewById(R.id.new_post_submit).performClick();
        assertEquals("Select a GIF first.", toast());

        File gif = picture("funny.gif", "gif", 0);
        pick(a, "image/gif", gif);
        // The GIF is shown at its full 800 width, unlike an image post, which is resized to 612.
        assertEquals(800, waitForPicture(a).getWidth());
        shadowOf(a).clickMenuItem(R.id.action_post_new);
        tapCategory(a, 0);
        JSONObject row = submit(a);
        assertEquals("gif", row.getString("postType"));
        // Cell 0 is expected to save category "1" with subcategory "101".
        assertEquals("1", row.getString("category"));
        assertEquals("101", row.getString("subCategory"));
        assertFiles(row, gif, "funny.gif");

        // The feed offers it with the GIF controls.
        RecyclerView own = Robolectric.buildActivity(UserOwnAcivity.class).setup().get().findViewById(R.id.rv);
        Backend.waitFor(() -> own.getAdapter().getItemCount() == 1);
        // Lays the RecyclerView out so that it creates the row view to inspect; without layout it
        // has no children.
        own.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        own.layout(0, 0, 480, 2000);
        assertEquals(View.VISIBLE, own.getChildAt(0).findViewById(R.id.gif_url_play).getVisibility());
    }
}
