/*
 * Robolectric tests of the app's extras: the ad splash screens opened from the main screen, the
 * free recharge tutorial prompt and its SQLite seen flag, the storage permission request and
 * answers, notifications posted through CustomApplication, and the two icon list items. Each test
 * builds its activities through main() or Robolectric directly and drives the paused main looper,
 * using Backend to wait for started activities and delayed work. tearDown runs Backend.reset after
 * every test, so pending callbacks, Parse static state and FileProvider's cached roots do not leak
 * into the next test.
 */
package com.velvitia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.materialdrawer.icons.MaterialDrawerFont;
import com.velvitia.generic.GenericIconItem;
import com.velvitia.generic.IconModel;
import com.velvitia.generic.RightGenericIconItem;
import com.velvitia.generic.RightIconModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * The ad splash screens, the tutorial prompt, the storage permission, notifications and
 * the icon item.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    /**
     * The one permission both checked in the recorded requests and passed back in the simulated
     * answers.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The cast holds only while the test application is CustomApplication; the notification test
     * calls its trigger, update and cancel methods.
     */
    private final CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();

    /**
     * Gives each test a fresh folder that is deleted afterwards; the notification test writes its
     * picture there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // Drains the looper until it is quiet for 300 ms, then clears Parse and FileProvider state
        // that would otherwise survive into the next test of this JVM.
        Backend.reset();
    }

    private static SampleActivity main(Intent intent) {
        // setup() runs the activity through create, start and resume and makes it visible; a null
        // intent leaves Robolectric to build a default one.
        return Robolectric.buildActivity(SampleActivity.class, intent).setup().get();
    }

    @Test
    public void splashScreensOpenFromTheMainScreenShowNoUnloadedAdAndCloseOnTime() throws Exception {
        SampleActivity a = main(null);
        for (int item : new int[]{R.id.first_category, R.id.fifth_category}) {
            // started drops any earlier starts first, so each click's own intent is the one
            // checked.
            Intent next = Backend.started(a, () -> a.findViewById(item).performClick());
            assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        }
        // showAd: LoadingCategory once a second has passed (not checked before: the ad SDK's
        // background retries call SystemClock.sleep, which moves Robolectric's clock on)
        SampleActivity b = main(new Intent(app, SampleActivity.class).putExtra("showAd", true));
        // Moves the looper clock a second ahead so the delayed start of LoadingCategory is due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each poll takes one intent off the started list; intents for other screens are consumed
        // and ignored until LoadingCategory's appears.
        Backend.waitFor(() -> {
            Intent next = shadowOf(b).getNextStartedActivity();
            return next != null && new ComponentName(app, LoadingCategory.class).equals(next.getComponent());
        });
        while (shadowOf(b).getNextStartedActivity() != null) ;

        // Wall-clock start for the finish times asserted at the end.
        long start = System.currentTimeMillis();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoadingCategory category = Robolectric.buildActivity(LoadingCategory.class).setup().get();
        assertFalse(loading.isFinishing());
        assertFalse(category.isFinishing());
        // the ad answers onError (no fill under Robolectric) and the 2.9 s check shows nothing
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        // The interstitial ads are static fields of each splash activity, so the loaded state is
        // read from the class.
        assertFalse(LoadingActivity.interstitialAd.isAdLoaded());
        assertFalse(LoadingCategory.interstitialAd.isAdLoaded());
        assertNull(shadowOf(loading).getNextStartedActivity()); // (one list for all activities)
        // waitFor keeps idling the main looper, which lets each screen's delayed finish run.
        Backend.waitFor(category::isFinishing);
        long categoryDone = System.currentTimeMillis() - start;
        Backend.waitFor(loading::isFinishing);
        long loadingDone = System.currentTimeMillis() - start;
        // Category must finish after at least 2000 ms and strictly before loading, which needs at
        // least 3000 ms; 2100 and 3050 pass, while equal times fail.
        assertTrue(categoryDone >= 2000 && categoryDone < loadingDone && loadingDone >= 3000);
    }

    @Test
    public void tutorialPromptShowsUntilDismissed() {
        SampleActivity a = main(null);
        // Set during onCreate while tutorial row 1 is still marked unseen.
        MaterialTapTargetPrompt prompt = a.mFreeRechargePrompt;
        assertNotNull(prompt);
        // The prompt is added to the window's view tree, so it is found by walking down from the
        // decor view.
        MaterialTapTargetPrompt.PromptView view = findPrompt(a.getWindow().getDecorView());
        assertSame(a.free_recharge_top_menu, view.getPromptOptions().getTargetView());
        assertEquals("Free Recharge Apps", view.getPromptOptions().getPrimaryText().toString());
        // Before dismissal the seen flag of tutorial row 1 still reads "no".
        assertEquals("no", new DatabaseHelper(a).getTutorialSeenInfo(1));
        // A second call while the prompt is showing keeps the same instance rather than making
        // another.
        a.showFreeRechargePrompt();
        assertSame(prompt, a.mFreeRechargePrompt);

        // Dismissal clears the field and stores "yes", after which a fresh activity makes no
        // prompt.
        prompt.dismiss();
        assertNull(a.mFreeRechargePrompt);
        assertEquals("yes", new DatabaseHelper(a).getTutorialSeenInfo(1));
        assertNull(main(null).mFreeRechargePrompt);

        // marked unseen again, through a where clause with its value bound: the prompt is back
        ContentValues unseen = new ContentValues();
        unseen.put("seen", "no");
        // UpdateData returns the number of changed rows; exactly one matches id 1.
        assertEquals(1, new DatabaseHelper(a).UpdateData("Tutorial", unseen, "id = ?", new String[]{"1"}));
        assertNotNull(main(null).mFreeRechargePrompt);
    }

    /**
     * Depth-first search returning the first PromptView found, or null; for a view that is not a
     * ViewGroup the instanceof in the loop condition ends the loop at once.
     */
    private static MaterialTapTargetPrompt.PromptView findPrompt(View v) {
        if (v instanceof MaterialTapTargetPrompt.PromptView) {
            return (MaterialTapTargetPrompt.PromptView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MaterialTapTargetPrompt.PromptView found = findPrompt(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void storagePermissionIsAskedAndGrantRestartsDenialExplains() throws Exception {
        // Category 12, sub category 1202 and post type image; the restart is expected to carry all
        // three back.
        Intent intent = new Intent(app, SampleActivity.class).putExtra("category", "12")
                .putExtra("sub_category", "1202").putExtra("post_type", "image");
        SampleActivity a = main(intent);
        // Opening with these extras makes onCreate ask for the write permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE}, asked.requestedPermissions);
        assertEquals(SampleActivity.REQUEST_ID_MULTIPLE_PERMISSIONS2, asked.requestCode);

        // Simulates a grant under request code 2; started waits until the activity launches its
        // replacement.
        Intent restart = Backend.started(a, () -> a.onRequestPermissionsResult(2, new String[]{WRITE},
                new int[]{PackageManager.PERMISSION_GRANTED}));
        assertTrue(a.isFinishing());
        assertEquals(SampleActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("1202", restart.getStringExtra("sub_category"));
        assertEquals("image", restart.getStringExtra("post_type"));
        assertEquals("12", restart.getStringExtra("category"));

        // denied: the rationale dialog, whose OK asks again
        SampleActivity b = main(intent);
        // With a rationale due, a denial shows the explaining dialog instead of the toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        b.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(b.isFinishing());
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(rationale).getMessage().toString().contains("access photos,media permission"));
        // Kept to prove by identity that OK makes a new request, not just leaves the old one.
        ShadowActivity.PermissionsRequest first = shadowOf(b).getLastRequestedPermission();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work started by the click run before the next request is read.
        shadowOf(getMainLooper()).idle();
        assertNotSame(first, shadowOf(b).getLastRequestedPermission());
        assertArrayEquals(new String[]{WRITE}, shadowOf(b).getLastRequestedPermission().requestedPermissions);

        // denied for good: the settings toast
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        b.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the rationale, so this denial opened none.
        assertSame(rationale, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void notificationsArePostedUpdatedAndCancelled() throws Exception {
        File png = tmp.newFile("picture.png");
        // A 64 by 32 black PNG, read back through its file URI as the notification picture.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = png.toURI().toString();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // This overload takes no channel argument and no picture URL, so the notification gets the
        // news channel and no big picture.
        app.triggerNotification(FreeRechatgeActivity.class, "Title", "Text", "Ticker", null, 1, false, R.drawable.app_icon);
        Notification n = nm.getNotification(1);
        assertEquals(app.getString(R.string.NEWS_CHANNEL_ID), n.getChannelId());
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ticker", n.tickerText.toString());
        assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
        assertNull(n.extras.get(Notification.EXTRA_PICTURE));
        // The tap intent wrapped in the notification's PendingIntent opens the given activity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FreeRechatgeActivity.class.getName(), tap.getComponent().getClassName());

        // The overload with a channel resource and a picture URL.
        app.triggerNotification(SampleActivity.class, "Pic", "With picture", "T2", url, 2, true,
                R.drawable.app_icon, R.string.NEWS_CHANNEL_ID);
        // The picture is fetched before posting, so id 2 appears only after the looper has been
        // run.
        Backend.waitFor(() -> nm.getNotification(2) != null);
        assertNotNull(nm.getNotification(2).extras.get(Notification.EXTRA_PICTURE));
        assertEquals("news", nm.getNotification(2).getChannelId());

        // tapped, it opens the screen above its parent (the manifest's parentActivityName)
        app.triggerNotificationWithBackStack(FreeRechatgeActivity.class, "Stack", "Back", "T3", null, 3, false,
                R.drawable.app_icon, R.string.NEWS_CHANNEL_ID);
        // With the back stack the PendingIntent holds two intents, the manifest parent first and
        // the target last.
        Intent[] stack = shadowOf(nm.getNotification(3).contentIntent).getSavedIntents();
        assertEquals(2, stack.length);
        assertEquals(SampleActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(FreeRechatgeActivity.class.getName(), stack[1].getComponent().getClassName());

        // Reuses id 1, so the first notification is replaced, now with a picture, rather than a
        // fourth one added.
        app.updateNotification(SampleActivity.class, "Updated", "Now with picture", "T4", 1, url, R.drawable.app_icon);
        Backend.waitFor(() -> "Updated".equals(nm.getNotification(1).extras.getString(Notification.EXTRA_TITLE)));
        assertNotNull(nm.getNotification(1).extras.get(Notification.EXTRA_PICTURE));
        // Ids 1, 2 and 3 are posted.
        assertEquals(3, nm.size());

        // Cancelling id 2 leaves only 1 and 3.
        app.cancelNotification(2);
        assertNull(nm.getNotification(2));
        assertEquals(2, nm.size());
    }

    @Test
    public void iconItemsShowTheirIconBesideTheName() {
        // The theme wrapper lets the item layouts resolve the app theme's attributes when
        // inflated.
        Context ctx = new ContextThemeWrapper(app, R.style.AppTheme);
        RecyclerView rv = new RecyclerView(ctx);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        ItemAdapter<GenericIconItem> items = new ItemAdapter<>();
        FastAdapter<GenericIconItem> adapter = FastAdapter.with(items);
        rv.setAdapter(adapter);
        // Right item at position 0 and plain item at position 1.
        items.add(new RightGenericIconItem(new RightIconModel(MaterialDrawerFont.Icon.mdf_person)),
                new GenericIconItem(new IconModel(MaterialDrawerFont.Icon.mdf_arrow_drop_down)));
        // An exact 480 by 800 measure and layout make the layout manager bind both rows so they
        // can be found by position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);

        // Each item class reports its own view type id.
        assertEquals(R.id.fastadapter_right_generic_icon_item_id, adapter.getItemViewType(0));
        assertEquals(R.id.fastadapter_generic_icon_item_id, adapter.getItemViewType(1));
        String[] names = {"mdf_person", "mdf_arrow_drop_down"};
        for (int i = 0; i < 2; i++) {
            View row = rv.getLayoutManager().findViewByPosition(i);
            IconicsImageView icon = row.findViewById(R.id.icon);
            TextView name = row.findViewById(R.id.name);
            // The view shows the very icon object held by the item's model.
            assertSame(items.getAdapterItem(i).getModel().icon, icon.getIcon().getIcon());
            // The name shown is the icon's name.
            assertEquals(names[i], name.getText().toString());
            // the right item puts its icon after the name, the generic one before it
            assertEquals(i == 0, icon.getLeft() > name.getLeft());
        }
    }
}
