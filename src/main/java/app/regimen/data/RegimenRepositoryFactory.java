/*
 * Injection Provider that builds a new RegimenRepository from the supplied Context on each get.
 * All these repositories still share one database through RegimenDatabase.instance.
 */
package app.regimen.data;

import android.content.Context;

import javax.inject.Provider;

public final class RegimenRepositoryFactory implements Provider {

    public RegimenRepositoryFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        return new RegimenRepository(context);
    }

    public final Provider<Context> contextProvider;
}
