/*
 * Shows the start screen with two buttons that post CREATE or LIST button actions to the regimen
 * view model; the fragment does no navigation of its own.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.ActionType;
import app.settings.RegimenViewModel;
import ru.melsano.medicationregimen.MedicationApp;
import ru.melsano.medicationregimen.R;

public class FaceFragment extends Fragment {

    public RegimenViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is fetched through the application's component graph via
        // regimenComponent.viewModelProvider. The attaching context must be an Activity whose
        // application is a MedicationApp, or the casts throw.
        viewModel = ((MedicationApp) ((Activity) context)
                .getApplication())
                .getAppComponent()
                .getRegimenRepository()
                .regimenComponent
                .viewModelProvider
                .get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_face, container, false);
        Button createButton = root.findViewById(R.id.button_create);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.postButtonAction(ActionType.CREATE);
            }
        });
        Button listButton = root.findViewById(R.id.button_list);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.postButtonAction(ActionType.LIST);
            }
        });
        return root;
    }
}
