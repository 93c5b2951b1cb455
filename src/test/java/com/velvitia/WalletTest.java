/*
 * Exercises the free recharge wallet screen against a live Parse Server, through its navigation
 * links and through the rules that decide the form and the top-up. Each test gets its own unique
 * username and referral code. amount() writes the Rs10_* rows the screen adds up, and send() fills
 * the form, taps send and returns the message of the dialog that follows. Tests compare those
 * messages, the static TopUpFragment.user_amount and the Rs10_Recharge rows on the server.
 * rechargeRights rewrites that class's permissions to make reads or saves fail.
 */
package com.velvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The free recharge wallet (TopUpFragment in FreeRechatgeActivity) against the running
 * Parse Server; the Rs10_* rows are written by other programs, so the test puts them in with the
 * master key for a signed-in user of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * JUnit builds a new instance for each test, so each test signs in as its own fresh user.
     */
    private final String name = "wal" + System.nanoTime();
    /**
     * Derived from the username; tests store it as the user's user_code, so referral rows written
     * with my_code count toward this user.
     */
    private final String code = "code" + name;
    private static final String INSUFFICIENT = "You Do Not have sufficient Balance for minimum recharge.";
    private static final String NOT_SENT = "Top up request not sent. Please try again.";

    @After
    public void tearDown() throws Exception {
        Backend.reset();
    }

    /**
     * Rs10_PakageAmount and Rs10_Recharge rows are tied to the user by username; any other class
     * name, such as the two referral classes, is tied by my_code.
     */
    private void amount(String className, int amount) throws Exception {
        JSONObject row = new JSONObject().put("amount", amount);
        Backend.create(className, className.equals("Rs10_PakageAmount") || className.equals("Rs10_Recharge")
                ? row.put("username", name) : row.put("my_code", code));
    }

    private static void fill(Activity a, String name, String mobile, String amount, String operator) {
        ((EditText) a.findViewById(R.id.nameField)).setText(name);
        ((EditText) a.findViewById(R.id.mobileField)).setText(mobile);
        ((EditText) a.findViewById(R.id.amountField)).setText(amount);
        ((EditText) a.findViewById(R.id.operatorField)).setText(operator);
    }

    /** Fills the form, taps send and returns the message of the dialog that answers. */
    private static String send(Activity a, String name, String mobile, String amount, String operator) throws Exception {
        fill(a, name, mobile, amount, operator);
        // The dialog showing before the click is remembered, so the wait accepts only a dialog
        // that appears after it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.signupButton).performClick();
        // The one-element array lets the lambda hand back the last message it read. Because of
        // short-circuiting, the message is only read from a new dialog that is showing. The
        // "Please Wait..." progress text is passed over, so the result is the answer that replaces
        // it.
        String[] message = new String[1];
        Backend.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != before && d.isShowing()
                    && !"Please Wait...".equals(message[0] = shadowOf(d).getMessage().toString());
        });
        return message[0];
    }

    @Test
    public void toolbarButtonOpensTheWalletWhoseLinksAndBackLeadOn() throws Exception {
        SampleActivity main = Robolectric.buildActivity(SampleActivity.class).setup().get();
        Intent open = Backend.started(main, () -> main.free_recharge_top_menu.performClick());
        assertEquals(FreeRechatgeActivity.class.getName(), open.getComponent().getClassName());
        // Opening the wallet closes the main screen, which is why Back and Up below must start it
        // again.
        assertTrue(main.isFinishing());

        FreeRechatgeActivity a = Robolectric.buildActivity(FreeRechatgeActivity.class, open).setup().get();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(TopUpFragment.TAG) instanceof TopUpFragment);
        Intent signUp = Backend.started(a, () -> a.findViewById(R.id.signupLinkButton).performClick());
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        // Masking with both flags checks that NEW_TASK and CLEAR_TASK are both set and ignores any
        // other flags.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, signUp.getFlags() & flags);
        Intent rate = Backend.started(a, () -> a.findViewById(R.id.rateUsButton).performClick());
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ICSE1230", rate.getDataString());

        // Back and Up both start the main screen again, which had closed itself
        Intent back = Backend.started(a, a::onBackPressed);
        assertEquals(SampleActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // A fresh activity is built from the same intent because Back left the first one
        // finishing.
        FreeRechatgeActivity b = Robolectric.buildActivity(FreeRechatgeActivity.class, open).setup().get();
        Intent up = Backend.started(b, () -> shadowOf(b).clickMenuItem(android.R.id.home));
        assertEquals(SampleActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void walletSumDecidesTheFormAndTheTopUp() throws Exception {
        Backend.create("_User", new JSONObject().put("username", name).put("password", "pw")
                .put("name", "Wally").put("user_code", code));
        ParseUser.logIn(name, "pw");
        // 30 + 20 + 10 + 10 = 70, but only two Rs10_PakageAmount rows, which is what the later
        // "two apps" message answers.
        amount("Rs10_PakageAmount", 30);
        amount("Rs10_PakageAmount", 20);
        amount("Rs10_ReferralAmount", 10);
        amount("Rs10_ReferrenceAmount", 10);
        // 70: the form shows
        FreeRechatgeActivity a = Robolectric.buildActivity(FreeRechatgeActivity.class).setup().get();
        View form = a.findViewById(R.id.topup_layout);
        // Adding up the wallet is asynchronous, so the test polls until the form becomes visible.
        Backend.waitFor(() -> form.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.topup_insufficient_amount_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.topup_signup).getVisibility());

        assertEquals("Please make sure you enter a Name, Mobile, Amount and Operator", send(a, "Wally", "", "50", "Airtel"));
        String invalid = a.getString(R.string.invalid_mobile_number);
        // A 5-digit and a 14-digit number are both rejected, while the 6- and 13-digit numbers
        // used later get past this check.
        assertEquals(invalid, send(a, "Wally", "12345", "50", "Airtel"));
        assertEquals(invalid, send(a, "Wally", "12345678901234", "50", "Airtel"));
        // only two apps tried
        assertEquals("Please try atleast 3 apps to use your wallet amount for top up",
                send(a, "Wally", "123456", "50", "Airtel"));

        // a third app and an earlier recharge of 11: 80 - 11 = 69, below the minimum of 70; sent
        // at once, while the screen is still adding up the wallet, it is counted once all the same
        amount("Rs10_PakageAmount", 10);
        // Three package rows now: 30 + 20 + 10 + 10 + 10 = 80, and the earlier recharge of 11
        // leaves 69.
        amount("Rs10_Recharge", 11);
        FreeRechatgeActivity b = Robolectric.buildActivity(FreeRechatgeActivity.class).setup().get();
        assertEquals(INSUFFICIENT, send(b, "Wally", "9876543210123", "50", "Airtel"));
        // user_amount is static, so it shows the latest total computed by any instance; reaching
        // 69 confirms the recharge of 11 was subtracted only once.
        Backend.waitFor(() -> TopUpFragment.user_amount == 69);
        assertEquals(View.VISIBLE, b.findViewById(R.id.topup_insufficient_amount_layout).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.topup_layout).getVisibility());

        // 89: no top up of more than the wallet holds; one of 60 is asked for
        amount("Rs10_PakageAmount", 20);
        assertEquals(INSUFFICIENT, send(b, "Wally", "9876543210123", "90", "Airtel"));
        assertEquals("Thank You. Please Wait 48-72 hrs for Airtime to reflect on your Mobile Number",
                send(b, "Wally", "9876543210123", "60", "Airtel"));
        // Matches on username and an amount of 60, so the earlier recharge of 11 is not counted.
        JSONObject mine = new JSONObject().put("username", name).put("amount", 60);
        JSONArray rows = Backend.find("Rs10_Recharge", mine);
        assertEquals(1, rows.length());
        assertEquals("9876543210123", rows.getJSONObject(0).getString("top_up_mobile"));
        assertEquals("Wally", rows.getJSONObject(0).getString("name"));
        assertEquals("Airtel", rows.getJSONObject(0).getString("operator"));

        // the wallet refreshes to 29: no second top up
        Backend.waitFor(() -> TopUpFragment.user_amount == 29);
        assertEquals(INSUFFICIENT, send(b, "Wally", "9876543210", "50", "Airtel"));
        assertEquals(1, Backend.find("Rs10_Recharge", mine).length());
    }

    /**
     * Every call rewrites the full class-level permission set, opening every operation to everyone
     * ("*") except the named action. When that action is disallowed, it gets an empty object, so
     * only the master key may perform it. A call therefore also reopens whatever an earlier call
     * closed.
     */
    private static void rechargeRights(String action, boolean allowed) throws Exception {
        JSONObject all = new JSONObject().put("*", true);
        JSONObject rights = new JSONObject().put("find", all).put("count", all).put("get", all).put("create", all)
                .put("update", all).put("delete", all).put("addField", all);
        Backend.rest("PUT", "schemas/Rs10_Recharge", new JSONObject().put("classLevelPermissions",
                rights.put(action, allowed ? all : new JSONObject())));
    }

    @Test
    public void topUpsThatFailOrAreLeftAreNotMisreported() throws Exception {
        Backend.create("_User", new JSONObject().put("username", name).put("password", "pw").put("user_code", code));
        ParseUser.logIn(name, "pw");
        // 3 × 30 = 90, minus the recharge of 5, leaves 85, which is above the minimum and comes
        // from three apps, so only the permission changes can make these requests fail.
        for (int i = 0; i < 3; i++) amount("Rs10_PakageAmount", 30);
        amount("Rs10_Recharge", 5);
        FreeRechatgeActivity a = Robolectric.buildActivity(FreeRechatgeActivity.class).setup().get();
        JSONObject mine = new JSONObject().put("username", name).put("amount", 50);
        try {
            // earlier recharges that can't be read approve nothing; a request that can't be saved
            // says so and ends the wait
            rechargeRights("find", false);
            assertEquals(NOT_SENT, send(a, "Wally", "123456", "50", "Airtel"));
            // This call reopens "find" as well, so this send fails only because "create" is
            // denied.
            rechargeRights("create", false);
            assertEquals(NOT_SENT, send(a, "Wally", "123456", "50", "Airtel"));
        } finally {
            // Runs in finally so full rights come back even if an assertion fails, keeping later
            // requests and tests unaffected.
            rechargeRights("create", true);
        }
        // Neither refused request left a row behind.
        assertEquals(0, Backend.find("Rs10_Recharge", mine).length());

        // the screen is left while the request is under way: it is still sent
        ActivityController<FreeRechatgeActivity> left = Robolectric.buildActivity(FreeRechatgeActivity.class).setup();
        fill(left.get(), "Wally", "123456", "50", "Airtel");
        left.get().findViewById(R.id.signupButton).performClick();
        // The activity is torn down right after the click, before any answer can arrive, and the
        // request must still reach the server.
        left.pause().stop().destroy();
        Backend.waitFor(() -> Backend.find("Rs10_Recharge", mine).length() == 1);
        Backend.settle(1000);
    }
}
