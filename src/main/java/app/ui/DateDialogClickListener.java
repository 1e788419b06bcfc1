/*
 * Opens the date picker dialog for the regimen being edited, passing its current date string as
 * the "date" argument and registering the fragment as target under request code 1004 to receive
 * the chosen date.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

public class DateDialogClickListener implements View.OnClickListener {
    public final CreateRegimenFragment fragment;

    public DateDialogClickListener(CreateRegimenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        args.putString("date", fragment.regimen.date);
        DateDialogFragment newFragment = new DateDialogFragment();
        newFragment.setArguments(args);
        newFragment.setTargetFragment(fragment, 1004);
        newFragment.show(fragment.getParentFragmentManager(), "DialogDate");
    }
}
