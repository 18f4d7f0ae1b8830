/* Stand-in for the rating prompt library (no registry serves it). */
package rateprompt;

import android.content.DialogInterface;

/** "No, thanks": asks no more. */
public class NoThanksListener implements DialogInterface.OnClickListener {

    private final RatePrompt rater;

    public NoThanksListener(RatePrompt rater) {
        this.rater = rater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        rater.optOut();
    }
}
