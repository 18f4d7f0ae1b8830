/* Stand-in for the rating prompt library, under the names the app calls it by (no registry serves
   it under them). */
package d.a.a;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** "Rate now": opens the app's store page and asks no more. */
public class a_2 implements DialogInterface.OnClickListener {

    private final e_2 rater;

    public a_2(e_2 rater) {
        this.rater = rater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = rater.b.getPackageName();
        try {
            rater.b.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            rater.b.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        rater.optOut();
    }
}
