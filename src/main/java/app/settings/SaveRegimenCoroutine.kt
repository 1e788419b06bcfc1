/*
 * Inserts the regimen when isNew is true, otherwise updates it, on the IO dispatcher.
 */
package app.settings

import app.model.Regimen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RegimenViewModel.saveRegimenCoroutine(regimen: Regimen, isNew: Boolean) = withContext(Dispatchers.IO) {
    if (isNew) regimenRepository.insert(regimen) else regimenRepository.update(regimen)
}
