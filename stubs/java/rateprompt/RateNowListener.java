/* Stand-in for the rating prompt library (no registry serves it). */
package rateprompt;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** "Rate now": opens the app's store page and asks no more. */
public class RateNowListener implements DialogInterface.OnClickListener {

    private final RatePrompt rater;

    public RateNowListener(RatePrompt rater) {
        this.rater = rater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = rater.context.getPackageName();
        try {
            rater.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            rater.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        rater.optOut();
    }
}
