package app.settings;

import app.model.Regimen;
import app.repository.RegimenRepository;
import app.repository.SettingsRepository;

public final class SettingsViewModelFactory implements i.a.a {
    public final i.a.a<RegimenRepository<Regimen>> regimenRepositoryProvider;
    public final i.a.a<SettingsRepository> settingsRepositoryProvider;

    /**
     * Each call asks both providers again and builds a new RegimenViewModel from them.
     */
    @Override
    public Object get() {
        RegimenRepository<Regimen> regimenRepository = this.regimenRepositoryProvider.get();
        SettingsRepository settingsRepository = this.settingsRepositoryProvider.get();
        return new RegimenViewModel(regimenRepository, settingsRepository);
    }

    /**
     * Both providers are stored as given and only used when get() is called.
     */
    public SettingsViewModelFactory(i.a.a<RegimenRepository<Regimen>> regimenRepositoryProvider, i.a.a<SettingsRepository> settingsRepositoryProvider) {
        this.regimenRepositoryProvider = regimenRepositoryProvider;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
    }
}
