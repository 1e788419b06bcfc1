/*
 * Replaces the current dialog with a rating prompt: OK goes to RateItClickListener and "not now"
 * to RateNotNowListener, both sharing the same maker. The new dialog is shown before the old one
 * is dismissed.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import ru.melsano.medicationregimen.R;

public class RateDialogClickListener implements DialogInterface.OnClickListener {
    public final DialogMaker maker;

    public RateDialogClickListener(DialogMaker maker) {
        this.maker = maker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(maker.context);
        builder.setTitle(R.string.rate_it);
        builder.setPositiveButton(android.R.string.ok, new RateItClickListener(maker));
        builder.setNegativeButton(R.string.not_now, new RateNotNowListener(maker));
        AlertDialog dialog = builder.create();
        dialog.show();
        dialogInterface.dismiss();
    }
}
