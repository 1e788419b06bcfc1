package app.ui;

import android.content.Context;
import android.view.View;

import app.core.ActionType;
import app.model.Regimen;
import app.notifications.AlarmPreparationScheduler;
import app.settings.DeleteRegimenCoroutine;
import app.settings.RegimenViewModel;

/**
 * A saved regimen is removed and its alarms rescheduled; DELETE is posted below whether or not the
 * regimen was ever saved.
 */
public class DeleteClickListener implements View.OnClickListener {
    public final CreateRegimenFragment fragment;

    public DeleteClickListener(CreateRegimenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.regimen.id != null) {
            RegimenViewModel viewModel = fragment.viewModel;
            Context context = fragment.context;
            Regimen current = viewModel.currentRegimen;
            if (current != null) {
                // The cache entry is dropped first. The storage delete runs asynchronously, and
                // currentRegimen is cleared without waiting for it.
                viewModel.regimenMap.remove(current.id);
                // removes the regimen from storage in the view model's scope
                g.c.b.c.a.M(f.i.b.f_2.D(viewModel), null, 0,
                        new DeleteRegimenCoroutine(current, null, viewModel), 3, null);
                viewModel.currentRegimen = null;
            }
            AlarmPreparationScheduler.cancel(context);
            AlarmPreparationScheduler.schedule(context);
        }
        fragment.viewModel.postButtonAction(ActionType.DELETE);
    }
}
