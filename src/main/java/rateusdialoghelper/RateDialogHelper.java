package rateusdialoghelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's sessions, for the rate-us dialog.
 */
public class RateDialogHelper {
    static final String PREFS = "rate_dialog";
    static final String SESSIONS = "sessions";

    /**
     * Records one more session (called once per app start).
     */
    public static void onNewSession(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(SESSIONS, prefs.getInt(SESSIONS, 0) + 1).apply();
    }
}
