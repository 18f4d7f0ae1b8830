/* Stand-in for the rating prompt library (no registry serves it). */
package rateprompt;

import android.content.DialogInterface;

/** A cancelled dialog counts as "Later". */
public class CancelListener implements DialogInterface.OnCancelListener {

    private final RatePrompt rater;

    public CancelListener(RatePrompt rater) {
        this.rater = rater;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        rater.later();
    }
}
