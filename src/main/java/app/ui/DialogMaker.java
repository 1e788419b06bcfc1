/*
 * Holds the context and dismissal callback shared by the rating and feedback dialog listeners,
 * plus a preference flag under the key "not_show_dialog" that markAsShown sets to true. The
 * context must implement DialogCallback, or the constructor throws ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

public class DialogMaker {

    static final String HAS_SHOWN = "not_show_dialog";

    public Context context;
    public DialogCallback callback;
    public boolean neverShow;

    public DialogMaker(Context context) {
        this.context = context;
        callback = (DialogCallback) context;
    }

    public static void markAsShown(DialogMaker maker) {
        PreferenceManager.getDefaultSharedPreferences(maker.context)
                .edit()
                .putBoolean(HAS_SHOWN, true)
                .apply();
        Log.i("DialogMaker", "Has show yet!");
    }

    public interface DialogCallback {
        void onDismissed();
    }
}
