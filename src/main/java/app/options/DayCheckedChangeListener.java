package app.options;

import android.view.View;
import android.widget.CompoundButton;

import app.regimen.schedule.DaySchedule;

/**
 * Stores a day box's state under DaySchedule.dayKeys[index] in the store's schedule. The dialog
 * layout is passed in but not needed for the write.
 */
public final class DayCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final OptionStore store;

    public DayCheckedChangeListener(int index, OptionStore store, View layout) {
        this.index = index;
        this.store = store;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        store.schedule.put(DaySchedule.dayKeys[index], isChecked);
    }
}
