/*
 * Builds the LiveData behind SettingsRepository.takesCountLive. invoke returns a new, empty
 * MutableLiveData and launches a coroutine on the repository's main-dispatcher scope. That
 * coroutine passes the object to a TakesCountLoader, with getTakesCount as its source.
 */
package app.regimen.data;

import androidx.lifecycle.MutableLiveData;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TakesCountFlow extends Lambda implements Function0 {
    public final MutableLiveData invoke() {
        MutableLiveData liveData = new MutableLiveData();
        // getTakesCount falls back to 5 for a missing key, whereas the format loaders read through
        // getIntPreference and fall back to 0.
        BuildersKt.launch(settingsRepository.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new TakesCountLoader(liveData, settingsRepository::getTakesCount).load(continuation));
        return liveData;
    }

    public TakesCountFlow(SettingsRepository settingsRepository) {
        super(0);
        this.settingsRepository = settingsRepository;
    }
    public final SettingsRepository settingsRepository;
}
