package app.regimen.di;

/**
 * Holds the regimen screens' component, from which the activities and fragments take the shared
 * RegimenViewModel.
 */
public final class RegimenRepository {
    public final DaggerRegimenComponent.RegimenComponentImpl regimenComponent;

    public RegimenRepository(DaggerRegimenComponent.RegimenComponentImpl regimenComponent) {
        this.regimenComponent = regimenComponent;
    }
}
