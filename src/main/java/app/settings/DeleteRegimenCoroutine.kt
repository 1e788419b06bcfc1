/*
 * Removes the given regimen through the view model's repository, running the call on the IO
 * dispatcher.
 */
package app.settings

import app.model.Regimen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RegimenViewModel.deleteRegimenCoroutine(regimen: Regimen) = withContext(Dispatchers.IO) {
    regimenRepository.delete(regimen)
}
