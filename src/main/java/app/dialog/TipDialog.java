/*
 * Shows a tip dialog straight from the constructor, keyed by a preference that records whether to
 * keep showing it. The OK button hands this object to DoNotShowAgainListener, which reads its
 * context and key to store false. The remind button only dismisses, so the tip returns the next
 * time one is constructed.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

import androidx.preference.PreferenceManager;

import java.util.Locale;

import ru.melsano.medicationregimen.R;

/** Диалог-подсказка. Показывается, пока пользователь не отказался от повторного показа
 * (для казахского языка не показывается)
 **/
public abstract class TipDialog {
    public final Context context;
    public final int messageResId;
    public final String doNotShowAgainKey;

    public TipDialog(Context context, final String doNotShowAgainPreferenceConst, int messageResId) {
        this.context = context;
        this.doNotShowAgainKey = doNotShowAgainPreferenceConst;
        this.messageResId = messageResId;
        // A missing key reads as true, so a new tip shows until OK is pressed once.
        boolean showAgain = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(doNotShowAgainPreferenceConst, true);
        if (showAgain) {
            Locale locale = Locale.getDefault();
            // Compares the default locale's three-letter ISO 639-2 language code.
            boolean notKaz = !"kaz".equals(locale.getISO3Language());
            if (notKaz) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle(R.string.tip);
                dialogBuilder.setMessage(messageResId);
                dialogBuilder.setPositiveButton(R.string.it_is_ok, new DoNotShowAgainListener(this));
                dialogBuilder.setNegativeButton(R.string.remind, DismissClickListener.instance);
                dialogBuilder.create().show();
            }
        }
    }
}
