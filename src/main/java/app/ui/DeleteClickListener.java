/*
 * Handles the delete button on the regimen edit screen. When the edited regimen has a uuid, it
 * drops the view model's selected regimen from the cache and from storage, then restarts alarm
 * preparation. In every case it posts a DELETE button action to the view model.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModelKt;

import app.core.ActionType;
import app.model.Regimen;
import app.notifications.AlarmPreparationScheduler;
import app.settings.DeleteRegimenCoroutineKt;
import app.settings.RegimenViewModel;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public class DeleteClickListener implements View.OnClickListener {
    public final CreateRegimenFragment fragment;

    public DeleteClickListener(CreateRegimenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A null uuid skips the deletion and the alarm work; the DELETE action below is still
        // posted.
        if (fragment.regimen.uuid != null) {
            RegimenViewModel viewModel = fragment.viewModel;
            Context context = fragment.context;
            // The entry removed is the view model's selectedRegimen, not fragment.regimen; if none
            // is selected, nothing is removed but alarms are still rescheduled.
            Regimen current = viewModel.selectedRegimen;
            if (current != null) {
                // The cache entry is dropped first. The storage delete runs asynchronously, and
                // selectedRegimen is cleared without waiting for it.
                viewModel.regimensById.remove(current.uuid);
                // removes the regimen from storage in the view model's scope
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> DeleteRegimenCoroutineKt.deleteRegimenCoroutine(viewModel, current, continuation));
                viewModel.selectedRegimen = null;
            }
            // Cancelling and then scheduling restarts alarm preparation after the change.
            AlarmPreparationScheduler.cancel(context);
            AlarmPreparationScheduler.schedule(context);
        }
        fragment.viewModel.postButtonAction(ActionType.DELETE);
    }
}
