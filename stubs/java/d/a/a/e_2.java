/* Stand-in for the rating prompt library, under the names the app calls it by (no registry serves
   it under them). */
package d.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Each construction records one launch. The state read by the app is kept in static fields:
 * i the install date, j the launches since install or the last "Later", k opted out, l the last
 * "Later" (the epoch when there was none), m the app's callback, n the dialog on show.
 */
public class e_2 {

    public static Date i;
    public static int j;
    public static boolean k;
    public static Date l;
    public static a_2 m;
    public static WeakReference<AlertDialog> n;

    /** The context, then the dialog's title, message, "Rate now", "No, thanks" and "Later". */
    public final Context b;
    public final String c = "Rate this app";
    public final String d = "If you enjoy this app, please take a moment to rate it. Thanks for your support!";
    public final String e = "Rate now";
    public final String f = "No, thanks";
    public final String g = "Later";

    public e_2(Context context) {
        b = context;
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("install_date")) {
            editor.putLong("install_date", new Date().getTime());
        }
        editor.putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
        i = new Date(prefs.getLong("install_date", 0));
        j = prefs.getInt("launch_times", 0);
        k = prefs.getBoolean("opt_out", false);
        l = new Date(prefs.getLong("ask_later_date", 0));
    }

    SharedPreferences prefs() {
        return b.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
    }

    void optOut() {
        prefs().edit().putBoolean("opt_out", true).apply();
        k = true;
    }

    /** The count starts again from now. */
    void later() {
        long now = new Date().getTime();
        prefs().edit().putInt("launch_times", 0).putLong("ask_later_date", now).apply();
        j = 0;
        l = new Date(now);
    }

    /** The app's callback. */
    public interface a_2 {
    }
}
