/*
 * Builds the LiveData behind SettingsRepository.dateFormatLive. invoke returns a new, empty
 * MutableLiveData and launches a coroutine on the repository's main-dispatcher scope. That
 * coroutine hands the same object to a DateFormatLoader, with getIntPreference as its reader.
 */
package app.regimen.data;

import androidx.lifecycle.MutableLiveData;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DateFormatFlow extends Lambda implements Function0 {
    public final MutableLiveData invoke() {
        MutableLiveData liveData = new MutableLiveData();
        // With CoroutineStart.DEFAULT the block is dispatched rather than run inline, so invoke
        // returns before the loader runs. The lazy holder therefore stores liveData first.
        BuildersKt.launch(settingsRepository.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new DateFormatLoader(liveData, settingsRepository::getIntPreference).load(continuation));
        return liveData;
    }

    public DateFormatFlow(SettingsRepository settingsRepository) {
        super(0);
        this.settingsRepository = settingsRepository;
    }
    public final SettingsRepository settingsRepository;
}
