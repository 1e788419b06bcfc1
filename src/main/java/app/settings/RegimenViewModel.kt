/*
 * Backs the regimen screens with the regimen list, a uuid cache, the current page type and the
 * last button action. Construction starts a download that fills both regimens and regimensById.
 * loadRegimen checks the cache first and falls back to the repository, so it also works before the
 * download ends.
 */
package app.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.ActionType
import app.model.Regimen
import app.repository.RegimenRepository
import app.repository.SettingsRepository
import app.ui.PageType
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.util.Collections
import java.util.LinkedHashMap
import java.util.UUID

class RegimenViewModel(
    @JvmField val regimenRepository: RegimenRepository<Regimen>,
    @JvmField val settingsRepository: SettingsRepository
) : ViewModel() {

    val regimens: LiveData<List<Regimen>> = MutableLiveData()

    @JvmField val buttonAction: LiveData<ActionType> = MutableLiveData()

    @JvmField var fragmentType = PageType.NONE
    @JvmField var selectedRegimen: Regimen? = null

    /**
     * Each setting stream is fetched from the repository only on first access.
     */
    val takesCountSetting by lazy { settingsRepository.observeTakesCount() }
    val dateFormatSetting by lazy { settingsRepository.observeDateFormat() }
    val timeFormatSetting by lazy { settingsRepository.observeTimeFormat() }

    val saveMutex = Mutex()
    // Synchronized, because loadRegimen reads it on the main thread while the download fills it.
    @JvmField var regimensById: MutableMap<UUID, Regimen> = Collections.synchronizedMap(LinkedHashMap())

    init {
        // The download runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch { downloadRegimensCoroutine() }
    }

    // Cached regimen first, otherwise asks the repository
    fun loadRegimen(uuid: UUID?): Regimen? {
        // On a cache miss the repository is queried synchronously on the calling thread, and the
        // result, null included, is kept in selectedRegimen.
        selectedRegimen = regimensById[uuid] ?: regimenRepository.getByUuid(uuid)
        return selectedRegimen
    }

    fun setFragmentType(type: PageType) {
        fragmentType = type
    }

    fun postButtonAction(type: ActionType) {
        // For example, DELETE sets LIST_FRAGMENT before the action is published, so observers see
        // the matching page. Any unlisted action leaves fragmentType unchanged.
        when (type) {
            ActionType.CREATE, ActionType.ADD -> fragmentType = PageType.CREATE_FRAGMENT
            ActionType.SAVE, ActionType.LIST, ActionType.DELETE -> fragmentType = PageType.LIST_FRAGMENT
            else -> {}
        }
        (buttonAction as MutableLiveData<ActionType>).value = type
    }
}
