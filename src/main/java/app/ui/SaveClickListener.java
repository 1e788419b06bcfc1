package app.ui;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModelKt;

import app.core.ActionType;
import app.model.Regimen;
import app.notifications.AlarmPreparationScheduler;
import app.settings.RegimenViewModel;
import app.settings.SaveRegimenCoroutineKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import ru.melsano.medicationregimen.R;

/**
 * Copies the inputs into the regimen and saves it: a regimen the view model does not hold yet is
 * inserted, a known one updated. A regimen without a name is not saved.
 */
public class SaveClickListener implements View.OnClickListener {
    public final CreateRegimenFragment fragment;

    public SaveClickListener(CreateRegimenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Regimen regimen = fragment.regimen;
        regimen.title = fragment.nameInput.getText().toString();
        regimen.duration = fragment.durationInput.getText().toString();
        regimen.dose = fragment.doseInput.getText().toString();
        regimen.active = fragment.repeatSwitch.isChecked();
        if (regimen.title.isEmpty()) {
            fragment.nameLayout.setError(fragment.getString(R.string.name_required));
            return;
        }
        RegimenViewModel viewModel = fragment.viewModel;
        Context context = fragment.context;
        boolean isNew = !viewModel.regimensById.containsKey(regimen.uuid);
        // writes the regimen to storage in the view model's scope
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> SaveRegimenCoroutineKt.saveRegimenCoroutine(viewModel, regimen, isNew, continuation));
        viewModel.regimensById.put(regimen.uuid, regimen);
        viewModel.selectedRegimen = null;
        AlarmPreparationScheduler.cancel(context);
        AlarmPreparationScheduler.schedule(context);
        viewModel.postButtonAction(ActionType.SAVE);
    }
}
