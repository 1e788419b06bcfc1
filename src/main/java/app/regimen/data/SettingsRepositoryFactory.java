/*
 * Injection Provider that creates a new SettingsRepository from the supplied Context on every get.
 * Each one has its own coroutine scope and LiveData, but all of them read the same "settings"
 * file.
 */
package app.regimen.data;

import android.content.Context;

import javax.inject.Provider;

public final class SettingsRepositoryFactory implements Provider {

    public SettingsRepositoryFactory(Provider<android.content.Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        return new SettingsRepository(context);
    }

    public final Provider<Context> contextProvider;
}
