/*
 * Builds an alert dialog around a TimePicker, starting from the "time" argument or from the
 * current time. On the positive button it sends the chosen time back to the target fragment
 * through onActivityResult with the target request code. The picker follows the 12- or 24-hour
 * setting that TimeFormatter reports. formatTime builds the string that the next opening parses
 * again.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import app.core.TimeFormatter;
import ru.melsano.medicationregimen.R;

/**
 * Time picker dialog. Times travel as "hour:minute" strings; an "empty" slot starts from the
 * current time.
 */
public class TimePickerDialogFragment extends DialogFragment {

    public TimePicker timePicker;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Callers must set the arguments Bundle. A missing "time" key is treated like "empty".
        String timeString = getArguments().getString("time");
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        if (timeString != null && !timeString.equals("empty")) {
            // Expects "hour:minute": "20:05" gives hour 20 and minute 5. A string without a colon,
            // or with non-numeric parts, throws.
            String[] pieces = timeString.split(":");
            hour = Integer.parseInt(pieces[0]);
            minute = Integer.parseInt(pieces[1]);
        }
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_time, null);
        timePicker = v.findViewById(R.id.dialog_time_picker);
        timePicker.setIs24HourView(TimeFormatter.is24HourFormat(getActivity()));
        // setHour and setMinute need API 23, and minSdk is 21.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        builder.setTitle(R.string.choose_time);
        builder.setPositiveButton(R.string.ready, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String timeString = formatTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                // When getTargetFragment() is null, the chosen time is dropped.
                if (getTargetFragment() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("com.example.medicationregimen.time", timeString);
                // The request code is the slot index.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        });
        return builder.create();
    }

    /**
     * Only the minute is padded: 9:05 becomes "9:05", read back with split(":").
     */
    public static String formatTime(int hour, int minute) {
        // Hour 20 and minute 5 give "20:05". Hour 0 and minute 5 give "0:05", with no leading zero
        // on the hour.
        return hour + ":" + TimeFormatter.padTwoDigits(minute);
    }
}
