package app.options;

import android.app.Activity;
import android.widget.CheckBox;

import app.regimen.schedule.DaySchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the days dialog. schedule is the regimen's own DaySchedule, so the choices made in the
 * dialog are saved with the regimen.
 */
public final class OptionStore {
    public final Activity activity;
    public final HashMap<Integer, Boolean> schedule;
    public String[] options;
    public final List<CheckBox> boxes = new ArrayList<>();
    public List<CheckBox> throughBoxes;

    public OptionStore(Activity activity, Map<Integer, Boolean> schedule) {
        this.activity = activity;
        // Regimen.weekdays always holds a DaySchedule.
        this.schedule = (HashMap<Integer, Boolean>) schedule;
    }

    /** Remembers the two interval boxes ("in a day", "in two days"). */
    public void bindThroughBoxes(List<CheckBox> boxes) {
        this.throughBoxes = boxes;
    }

    /**
     * Sets each interval box from the map; the interval keys follow the seven weekdays in dayKeys.
     * setChecked does nothing when the state already matches, so only a box that differs fires
     * its listener, and that listener writes the value the map already holds.
     */
    public void updateBoxes(List<CheckBox> boxes) {
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setChecked(schedule.get(DaySchedule.dayKeys[7 + i]));
        }
    }
}
