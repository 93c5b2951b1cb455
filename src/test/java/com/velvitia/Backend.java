package com.velvitia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.parse.ParseTestReset;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helper for the local Parse Server (server/start.sh): waits for Parse callbacks on the paused
 * main looper, and reads or writes rows with the master key for data only other programs write.
 */
public final class Backend {
    static final String URL = "http://127.0.0.1:1337/parse/";

    /** Runs the main looper until the condition holds (Parse delivers its callbacks there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** Runs the main looper for a while, moving its clock on, so that late answers and loads land. */
    public static void settle(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the action and returns the activity it starts (earlier starts are dropped). */
    public static Intent started(Activity a, Runnable action) throws Exception {
        ShadowActivity s = Shadows.shadowOf(a);
        while (s.getNextStartedActivity() != null) ;
        action.run();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = s.getNextStartedActivity()) != null);
        return next[0];
    }

    /** Sends a REST request with the master key; returns the answer's JSON. */
    public static JSONObject rest(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "velvitia");
        c.setRequestProperty("X-Parse-Master-Key", "velvitia-master");
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Creates a row of the class with the given fields; returns its objectId. */
    public static String create(String className, JSONObject fields) throws Exception {
        return rest("POST", "classes/" + className, fields).getString("objectId");
    }

    /** The rows of a class matching the where clause (a JSON object, or null for all). */
    public static JSONArray find(String className, JSONObject where) throws Exception {
        String q = where == null ? "" : "?where=" + java.net.URLEncoder.encode(where.toString(), "UTF-8");
        return rest("GET", "classes/" + className + q, null).getJSONArray("results");
    }

    /** Deletes every row of the class (users too, with "_User" given as "users"). */
    public static void clear(String className) throws Exception {
        String path = className.equals("_User") ? "users" : "classes/" + className;
        JSONArray rows = rest("GET", path + "?limit=1000&keys=objectId", null).optJSONArray("results");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            rest("DELETE", path + "/" + rows.getJSONObject(i).getString("objectId"), null);
        }
    }

    /**
     * Clears Parse's static state between tests, and FileProvider's cache of its roots, which would
     * hold the external storage folder of an earlier test of this JVM.
     */
    public static void reset() throws Exception {
        // answers still under way (counts and authors of the rows on screen) land now, while this
        // test's app is alive, and not in the next test's start
        long quiet = System.currentTimeMillis(), end = quiet + 3000;
        while (System.currentTimeMillis() - quiet < 300 && System.currentTimeMillis() < end) {
            if (!ShadowLooper.getShadowMainLooper().isIdle()) {
                ShadowLooper.idleMainLooper();
                quiet = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
        ParseTestReset.reset();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
