package app.regimen.data

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TimeFormatLoader(
    private val liveData: MutableLiveData<Int>,
    private val source: SettingsRepository.TimeFormatSource
) {
    suspend fun load() {
        // Uses the preference's default value when the key is missing
        val format = withContext(Dispatchers.IO) {
            source.getIntPreference("time_format")
        }
        // Assigned after withContext returns to the caller's context; LiveData needs the main
        // thread here.
        liveData.value = format
    }
}
