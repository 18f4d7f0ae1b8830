/* Stand-in for the rating prompt library, under the names the app calls it by (no registry serves
   it under them). */
package d.a.a;

import android.content.DialogInterface;

/** "No, thanks": asks no more. */
public class c_2 implements DialogInterface.OnClickListener {

    private final e_2 rater;

    public c_2(e_2 rater) {
        this.rater = rater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        rater.optOut();
    }
}
