/*
 * Builds a RegimenViewModel on each get call, taking a regimen repository and a settings
 * repository from the two providers it holds.
 */
package app.settings;

import app.model.Regimen;
import app.repository.RegimenRepository;
import app.repository.SettingsRepository;

import javax.inject.Provider;

/**
 * Implements the raw Provider, so get returns Object and callers must cast the result.
 */
public final class SettingsViewModelFactory implements Provider {
    public final Provider<RegimenRepository<Regimen>> regimenRepositoryProvider;
    public final Provider<SettingsRepository> settingsRepositoryProvider;

    @Override
    public Object get() {
        // Each get asks both providers again, so whether instances are shared depends on those
        // providers.
        RegimenRepository<Regimen> regimenRepository = this.regimenRepositoryProvider.get();
        SettingsRepository settingsRepository = this.settingsRepositoryProvider.get();
        return new RegimenViewModel(regimenRepository, settingsRepository);
    }

    public SettingsViewModelFactory(Provider<RegimenRepository<Regimen>> regimenRepositoryProvider, Provider<SettingsRepository> settingsRepositoryProvider) {
        this.regimenRepositoryProvider = regimenRepositoryProvider;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
    }
}
