/*
 * Constructing it shows the endless repetition tip unless the user turned it off or the language
 * is Kazakh.
 */
package app.dialog;

import android.content.Context;

import ru.melsano.medicationregimen.R;

public final class EndlessRepetitionTipDialog extends TipDialog {
    public EndlessRepetitionTipDialog(Context context) {
        super(context, "dont_show_endless_repetition_again", R.string.tip_endlessly_repetition);
    }
}
