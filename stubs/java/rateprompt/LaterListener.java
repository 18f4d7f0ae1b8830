/* Stand-in for the rating prompt library (no registry serves it). */
package rateprompt;

import android.content.DialogInterface;

/** "Later": the count starts again from now. */
public class LaterListener implements DialogInterface.OnClickListener {

    private final RatePrompt rater;

    public LaterListener(RatePrompt rater) {
        this.rater = rater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        rater.later();
    }
}
