/*
 * Constructing it shows the empty-cell autofill tip unless the user turned it off or the language
 * is Kazakh.
 */
package app.dialog;

import android.content.Context;

import ru.melsano.medicationregimen.R;

public final class EndlessAutofillTipDialog extends TipDialog {
    public EndlessAutofillTipDialog(Context context) {
        super(context, "dont_show_endless_autofill_again", R.string.tip_empty_cell_fill);
    }
}
