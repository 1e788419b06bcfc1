/*
 * Loads all regimens on the IO dispatcher, caches each by uuid while holding saveMutex, then
 * publishes the list to regimens on the caller's context.
 */
package app.settings

import androidx.lifecycle.MutableLiveData
import app.model.Regimen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun RegimenViewModel.downloadRegimensCoroutine() {
    val list = withContext(Dispatchers.IO) {
        val loaded = regimenRepository.getAll()
        saveMutex.withLock {
            // If a uuid repeats, the cache keeps the last loaded regimen.
            loaded.forEach { regimensById[it.uuid] = it }
        }
        loaded
    }
    (regimens as MutableLiveData<List<Regimen>>).value = list
}
