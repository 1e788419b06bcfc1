/*
 * Cancels the rating prompt and reports the dismissal through the maker's callback, without
 * touching the shown preference.
 */
package app.ui;

import android.content.DialogInterface;

public class RateNotNowListener implements DialogInterface.OnClickListener {
    public final DialogMaker maker;

    public RateNotNowListener(DialogMaker maker) {
        this.maker = maker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        maker.callback.onDismissed();
    }
}
