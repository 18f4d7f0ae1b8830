/* Stand-in for the rating prompt library (no registry serves it). */
package rateprompt;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Each construction records one launch. The state read by the app is kept in static fields:
 * launchTimes counts the launches since install or the last "Later", askLaterDate is the epoch
 * when there was no "Later", and dialogRef is set by the app when it shows the dialog.
 */
public class RatePrompt {

    public static Date installDate;
    public static int launchTimes;
    public static boolean optedOut;
    public static Date askLaterDate;
    public static Callback callback;
    public static WeakReference<AlertDialog> dialogRef;

    public final Context context;
    public final String title = "Rate this app";
    public final String message = "If you enjoy this app, please take a moment to rate it. Thanks for your support!";
    public final String rateNowText = "Rate now";
    public final String noThanksText = "No, thanks";
    public final String laterText = "Later";

    public RatePrompt(Context context) {
        this.context = context;
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("install_date")) {
            editor.putLong("install_date", new Date().getTime());
        }
        editor.putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
        installDate = new Date(prefs.getLong("install_date", 0));
        launchTimes = prefs.getInt("launch_times", 0);
        optedOut = prefs.getBoolean("opt_out", false);
        askLaterDate = new Date(prefs.getLong("ask_later_date", 0));
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
    }

    void optOut() {
        prefs().edit().putBoolean("opt_out", true).apply();
        optedOut = true;
    }

    /** The count starts again from now. */
    void later() {
        long now = new Date().getTime();
        prefs().edit().putInt("launch_times", 0).putLong("ask_later_date", now).apply();
        launchTimes = 0;
        askLaterDate = new Date(now);
    }

    /** The app's callback. */
    public interface Callback {
    }
}
