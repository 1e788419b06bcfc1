/*
 * Builds the LiveData behind SettingsRepository.timeFormatLive. invoke returns a new, empty
 * MutableLiveData and launches a coroutine on the repository's main-dispatcher scope. That
 * coroutine hands the object to a TimeFormatLoader, with getIntPreference as its reader.
 */
package app.regimen.data;

import androidx.lifecycle.MutableLiveData;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TimeFormatFlow extends Lambda implements Function0 {
    public final MutableLiveData invoke() {
        MutableLiveData liveData = new MutableLiveData();
        // The lambda captures liveData, so the loader, the lazy holder and saveSettings all work
        // on the same instance.
        BuildersKt.launch(settingsRepository.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new TimeFormatLoader(liveData, settingsRepository::getIntPreference).load(continuation));
        return liveData;
    }

    public TimeFormatFlow(SettingsRepository settingsRepository) {
        super(0);
        this.settingsRepository = settingsRepository;
    }
    public final SettingsRepository settingsRepository;
}
