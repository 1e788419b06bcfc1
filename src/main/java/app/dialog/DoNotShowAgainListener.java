/*
 * On click, records that a tip should no longer appear, then closes the dialog.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

public final class DoNotShowAgainListener implements DialogInterface.OnClickListener {
    public final TipDialog tipDialog;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Storing false under the tip's key makes TipDialog's check, which defaults to true, skip
        // the dialog on later constructions.
        PreferenceManager.getDefaultSharedPreferences(tipDialog.context).edit().putBoolean(this.tipDialog.doNotShowAgainKey, false).apply();
        dialogInterface.dismiss();
    }

    public DoNotShowAgainListener(TipDialog tipDialog) {
        this.tipDialog = tipDialog;
    }
}
