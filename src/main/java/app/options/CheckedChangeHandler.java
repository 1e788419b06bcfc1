/*
 * Handles a check-state change for one box of a pair by clearing the other box and recording both
 * states in the owner's schedule map under day keys 7 and 8. The mode picks which side of the pair
 * this listener serves, and the owner refreshes the boxes after every change.
 */
package app.options;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.regimen.schedule.DaySchedule;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps two check boxes mutually exclusive: checking one unchecks the other
 * and stores both states under their day keys in the owner's schedule.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 sets day key 7 and clears the box at index 1; 1 sets day key 8 and clears the box at index
     * 0.
     */
    public final int mode;
    /**
     * Cast to a List whose items at indices 0 and 1 are CheckBox objects.
     */
    public final Object boxes;
    /**
     * Cast to an OptionStore, whose schedule map receives the states.
     */
    public final Object owner;

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int mode = this.mode;
        Object boxes = this.boxes;
        Object owner = this.owner;
        if (mode != 0) {
            // Any mode other than 0 or 1 reaches throw null, which raises a NullPointerException.
            if (mode != 1) {
                throw null;
            } else {
                HashMap map;
                Integer key;
                // When checked, key 8 is stored true and the shared put below writes false at key
                // 7; when unchecked, only key 8 is set to false.
                if (isChecked) {
                    ((CheckBox)((List) boxes).get(0)).setChecked(false);
                    map = ((OptionStore) owner).schedule;
                    DaySchedule.Companion companion = DaySchedule.companion;
                    Integer[] dayKeys = DaySchedule.dayKeys;
                    Integer[] keys = DaySchedule.dayKeys;
                    map.put(keys[8], true);
                    map = ((OptionStore) owner).schedule;
                    key = keys[7];
                } else {
                    map = ((OptionStore) owner).schedule;
                    DaySchedule.Companion companion = DaySchedule.companion;
                    Integer[] dayKeys = DaySchedule.dayKeys;
                    key = DaySchedule.dayKeys[8];
                }

                map.put(key, false);
                ((OptionStore) owner).updateBoxes((List) boxes);
            }
        } else {
            HashMap map;
            Integer key;
            // Example: mode 0 checked unchecks box 1, stores key 7 true and key 8 false, then
            // refreshes the boxes.
            if (isChecked) {
                ((CheckBox)((List) boxes).get(1)).setChecked(false);
                map = ((OptionStore) owner).schedule;
                DaySchedule.Companion companion = DaySchedule.companion;
                Integer[] dayKeys = DaySchedule.dayKeys;
                Integer[] keys = DaySchedule.dayKeys;
                map.put(keys[7], true);
                map = ((OptionStore) owner).schedule;
                key = keys[8];
            } else {
                map = ((OptionStore) owner).schedule;
                DaySchedule.Companion companion = DaySchedule.companion;
                Integer[] dayKeys = DaySchedule.dayKeys;
                key = DaySchedule.dayKeys[7];
            }

            map.put(key, false);
            ((OptionStore) owner).updateBoxes((List) boxes);
        }
    }

    /**
     * The parameters come in the order owner, then boxes, unlike the field declarations.
     */
    public CheckedChangeHandler(int mode, Object owner, Object boxes) {
        this.mode = mode;
        this.owner = owner;
        this.boxes = boxes;
    }
}
