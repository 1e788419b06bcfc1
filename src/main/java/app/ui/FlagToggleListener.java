/*
 * Flips the edited regimen's active flag on click and sets the repeat switch to the new value,
 * keeping model and switch in step.
 */
package app.ui;

import android.view.View;

public class FlagToggleListener implements View.OnClickListener {
    public final CreateRegimenFragment fragment;

    public FlagToggleListener(CreateRegimenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean flag = !fragment.regimen.active;
        fragment.regimen.active = flag;
        fragment.repeatSwitch.setChecked(flag);
    }
}
