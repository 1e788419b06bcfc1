/*
 * Mirrors the "never show" checkbox into the maker's neverShow field and writes the same value to
 * the "not_show_dialog" preference at once, so unchecking clears a flag that markAsShown may have
 * set.
 */
package app.ui;

import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.CompoundButton;

public class NeverShowCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final DialogMaker maker;

    public NeverShowCheckListener(DialogMaker maker) {
        this.maker = maker;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        maker.neverShow = b;

        Log.i("DialogMaker", "mNeverShow = " + maker.neverShow);

        PreferenceManager.getDefaultSharedPreferences(maker.context)
                .edit()
                .putBoolean(DialogMaker.HAS_SHOWN, maker.neverShow)
                .apply();
    }
}
