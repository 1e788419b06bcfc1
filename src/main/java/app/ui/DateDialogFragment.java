/*
 * Shows a date picker dialog seeded from a day-month-year string in the "date" argument. When the
 * positive button is pressed, formatDate formats the picked date the same way, and the dialog
 * passes it to the target fragment by calling its onActivityResult directly with the target
 * request code and RESULT_OK. The parse in onCreateDialog and formatDate must stay in step, so
 * that a string this dialog produces can be parsed by it again.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.TimeFormatter;
import ru.melsano.medicationregimen.R;

public class DateDialogFragment extends DialogFragment {

    public DatePicker datePicker;

    public static final int REQUEST_DATE = 0;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        String dateString = arguments.getString("date");
        // A missing argument bundle or "date" value, or a string without three dash-separated
        // integers, makes this parse throw.
        String[] pieces = dateString.split("-");
        int day = Integer.parseInt(pieces[0]);
        int month = Integer.parseInt(pieces[1]);
        int year = Integer.parseInt(pieces[2]);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_date, null);
        datePicker = v.findViewById(R.id.dialog_date_picker);
        // The month goes to the picker as parsed, and formatDate writes back getMonth() unchanged,
        // so month numbers in the string follow the picker's zero-based months.
        datePicker.init(year, month, day, null);
        if (Build.VERSION.SDK_INT < 21) {
            datePicker.setSpinnersShown(false);
            datePicker.setCalendarViewShown(true);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        builder.setTitle(R.string.choose_date);
        builder.setPositiveButton(R.string.ready, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String dateString = formatDate(
                        datePicker.getDayOfMonth(),
                        datePicker.getMonth(),
                        datePicker.getYear()
                );
                // When getTargetFragment() is null, the chosen date is dropped.
                if (getTargetFragment() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("com.example.medicationregimen.date", dateString);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        });
        return builder.create();
    }

    public static String formatDate(int dayOfMonth, int month, int year) {
        String day = TimeFormatter.padTwoDigits(dayOfMonth);
        return day + "-" + month + "-" + year;
    }
}
