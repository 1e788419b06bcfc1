/*
 * Reads the takes count on the IO dispatcher, then sets it on the LiveData back in the caller's
 * context, which the value setter requires be the main thread.
 */
package app.regimen.data

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TakesCountLoader(
    private val liveData: MutableLiveData<Int>,
    private val source: SettingsRepository.TakesCountSource
) {
    suspend fun load() {
        val count = withContext(Dispatchers.IO) {
            source.getTakesCount()
        }
        liveData.value = count
    }
}
