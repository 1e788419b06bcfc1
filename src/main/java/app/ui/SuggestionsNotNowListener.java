/*
 * Cancels the suggestions prompt and reports the dismissal through the maker's callback, leaving
 * the shown preference untouched.
 */
package app.ui;

import android.content.DialogInterface;

public class SuggestionsNotNowListener implements DialogInterface.OnClickListener {
    public final DialogMaker maker;

    public SuggestionsNotNowListener(DialogMaker maker) {
        this.maker = maker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        maker.callback.onDismissed();
    }
}
