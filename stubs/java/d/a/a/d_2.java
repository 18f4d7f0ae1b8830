/* Stand-in for the rating prompt library, under the names the app calls it by (no registry serves
   it under them). */
package d.a.a;

import android.content.DialogInterface;

/** A cancelled dialog counts as "Later". */
public class d_2 implements DialogInterface.OnCancelListener {

    private final e_2 rater;

    public d_2(e_2 rater) {
        this.rater = rater;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        rater.later();
    }
}
