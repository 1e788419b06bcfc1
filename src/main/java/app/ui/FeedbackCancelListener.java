/*
 * Cancels the dialog from a button press and then tells the maker's callback that the dialog was
 * dismissed.
 */
package app.ui;

import android.content.DialogInterface;

public class FeedbackCancelListener implements DialogInterface.OnClickListener {
    public final DialogMaker maker;
    public FeedbackCancelListener(DialogMaker maker) {
        this.maker = maker;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
        maker.callback.onDismissed();
    }
}
