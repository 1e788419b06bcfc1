package app.regimen.data

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DateFormatLoader(
    private val liveData: MutableLiveData<Int>,
    private val source: SettingsRepository.DateFormatSource
) {
    suspend fun load() {
        // Uses the preference's default value when the key is missing
        val format = withContext(Dispatchers.IO) {
            source.getIntPreference("date_format")
        }
        // Runs on the caller's context; LiveData.value must be set on the main thread.
        liveData.value = format
    }
}
