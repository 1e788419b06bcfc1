/*
 * Replaces the current dialog with a suggestions prompt. Its OK button gets the suggestions string
 * read here from resources, and its "not now" button cancels the prompt and reports the dismissal.
 * The new dialog is shown before the old one is dismissed.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import ru.melsano.medicationregimen.R;

public class SuggestionsClickListener implements DialogInterface.OnClickListener {

    public final DialogMaker maker;

    public SuggestionsClickListener(DialogMaker maker) {
        this.maker = maker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String receipt = maker.context.getString(R.string.suggestions);
        AlertDialog.Builder builder = new AlertDialog.Builder(maker.context);
        builder.setTitle(R.string.what_wrong);
        builder.setPositiveButton(android.R.string.ok, new SuggestionsOkClickListener(maker, receipt));
        builder.setNegativeButton(R.string.not_now, new SuggestionsNotNowListener(maker));
        AlertDialog dialog = builder.create();
        dialog.show();
        dialogInterface.dismiss();
    }
}
