/*
 * Builds the object graph by hand. The context becomes an instance provider, and the two
 * repository factories are wrapped in DoubleCheck, so each repository is built once, on first get.
 * The constructor then makes one RegimenComponentImpl and hands it to RegimenRepository. That
 * inner component's view model provider reads the outer repository providers, so those fields must
 * be set before it is created. createFragmentComponent returns a new RegimenSettings on each call,
 * and each one points back to this component.
 */
package app.regimen.di;

import android.content.Context;

import javax.inject.Provider;

import app.model.Regimen;
import app.regimen.data.RegimenRepositoryFactory;
import app.regimen.data.SettingsRepositoryFactory;
import app.repository.SettingsRepository;
import app.settings.RegimenViewModel;
import app.settings.SettingsViewModelFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

/**
 * Component graph written in the generated style. DoubleCheck keeps one regimen repository, one
 * settings repository and one RegimenViewModel for the component, and MedicationApp keeps one
 * component per process.
 */
public final class DaggerRegimenComponent implements AppComponent {
    public final Provider<Context> contextProvider;
    public final Provider<app.repository.RegimenRepository<Regimen>> regimenRepositoryProvider;
    public final Provider<SettingsRepository> localDataSourceProvider;
    public final RegimenRepository regimenRepository;

    private DaggerRegimenComponent(Context context) {
        contextProvider = InstanceFactory.create(context);
        regimenRepositoryProvider = DoubleCheck.provider(
                (Provider<app.repository.RegimenRepository<Regimen>>) new RegimenRepositoryFactory(contextProvider));
        localDataSourceProvider = DoubleCheck.provider(
                (Provider<SettingsRepository>) new SettingsRepositoryFactory(contextProvider));
        // Runs last because RegimenComponentImpl's constructor reads regimenRepositoryProvider and
        // localDataSourceProvider. Built any earlier, it would pass null in their place.
        regimenRepository = new RegimenRepository(new RegimenComponentImpl());
    }

    public static AppComponent.Factory factory() {
        return new Factory();
    }

    @Override
    public RegimenRepository getRegimenRepository() {
        return regimenRepository;
    }

    @Override
    public RegimenSettings createFragmentComponent() {
        return new RegimenSettings();
    }

    public static final class Factory implements AppComponent.Factory {
        @Override
        public AppComponent create(Context context) {
            return new DaggerRegimenComponent(context);
        }
    }

    public final class RegimenComponentImpl {
        public final Provider<RegimenViewModel> viewModelProvider;

        private RegimenComponentImpl() {
            // Wraps the factory so that every get on this component returns the same
            // RegimenViewModel, built from the two shared repository providers.
            viewModelProvider = DoubleCheck.provider((Provider<RegimenViewModel>) new SettingsViewModelFactory(
                    regimenRepositoryProvider, localDataSourceProvider));
        }
    }

    public final class RegimenSettings {
        public final DaggerRegimenComponent parent = DaggerRegimenComponent.this;
    }
}
