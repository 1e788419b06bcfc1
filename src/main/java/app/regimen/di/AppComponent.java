package app.regimen.di;

import android.content.Context;

/**
 * The application's component. MedicationApp creates one per process through {@link Factory}.
 */
public interface AppComponent {
    RegimenRepository getRegimenRepository();

    /**
     * Gives the settings screen its component, whose parent holds the settings repository.
     */
    DaggerRegimenComponent.RegimenSettings createFragmentComponent();

    interface Factory {
        AppComponent create(Context context);
    }
}
